package o.haeg.w;

import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

/**
 * What a setup finds in the MAX Unity plugin: the field names of the plugin's manager, SDK and ad
 * maps, and weak references to the manager and SDK once bound.
 */
public abstract class ManagerSetupBase
{
    public String adManagerFieldName;
    public String sdkFieldName;
    public String adViewsFieldName;
    public String adViewPositionsFieldName;
    public String adViewOffsetsFieldName;
    public String interstitialsFieldName;
    public String rewardedAdsFieldName;

    /**
     * Held weakly, so a bound manager or SDK can still be collected.
     */
    public WeakReference<MaxUnityAdManager> adManagerReference;
    public WeakReference<AppLovinSdk> sdkReference;

    protected ManagerSetupBase(String adManagerFieldName, String sdkFieldName, String adViewsFieldName, String adViewPositionsFieldName, String adViewOffsetsFieldName, String interstitialsFieldName, String rewardedAdsFieldName)
    {
        this.adManagerFieldName = adManagerFieldName;
        this.sdkFieldName = sdkFieldName;
        this.adViewsFieldName = adViewsFieldName;
        this.adViewPositionsFieldName = adViewPositionsFieldName;
        this.adViewOffsetsFieldName = adViewOffsetsFieldName;
        this.interstitialsFieldName = interstitialsFieldName;
        this.rewardedAdsFieldName = rewardedAdsFieldName;
    }

    /** The bound manager; null when the setup found none. */
    public MaxUnityAdManager getMaxAdManager()
    {
        // Null before bind and once the manager has been collected.
        return adManagerReference != null ? adManagerReference.get() : null;
    }

    /** Finds the plugin's manager and SDK and sets the references. */
    public abstract void bind();
}
