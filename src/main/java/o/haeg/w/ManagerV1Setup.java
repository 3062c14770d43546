/*
 * Binds to the running MAX Unity plugin by reading two static fields of MaxUnityPlugin through
 * reflection, using the names given to the base constructor, and keeps weak references to the ad
 * manager and SDK it finds. The manager is stored first, so a missing SDK leaves
 * adManagerReference set and sdkReference unchanged. Every failure is swallowed.
 */
package o.haeg.w;

import android.util.Log;

import com.appharbr.unity.mediation.AHUnityMediators;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ManagerV1Setup extends ManagerSetupBase
{
    public ManagerV1Setup()
    {
        super("sAdManager", "sSdk", "mAdViews", "mAdViewPositions", "mAdViewOffsets", "mInterstitials", "mRewardedAds");
    }


    @Override
    public final void bind()
    {
        try
        {
            MaxUnityAdManager maxUnityAdManager;
            try
            {
                Field adManagerField = MaxUnityPlugin.class.getDeclaredField(adManagerFieldName);
                adManagerField.setAccessible(true);
                // The null receiver works only for a static field; a non-static one makes get
                // throw NullPointerException, which only the outer catch absorbs.
                Object value = adManagerField.get(null);
                // isInstance is false for null too, so an empty field, a wrong type and a missing
                // field all end in the early return below.
                maxUnityAdManager = MaxUnityAdManager.class.isInstance(value) ? (MaxUnityAdManager) value : null;
            }
            catch (NoSuchFieldException | IllegalAccessException | ClassCastException e)
            {
                maxUnityAdManager = null;
            }
            if(maxUnityAdManager == null)
                return;

            adManagerReference = new WeakReference<>(maxUnityAdManager);

            AppLovinSdk maxSdk = null;
            try
            {
                Field sdkField = MaxUnityPlugin.class.getDeclaredField(sdkFieldName);
                sdkField.setAccessible(true);
                Object value = sdkField.get(null);
                if (AppLovinSdk.class.isInstance(value))
                    maxSdk = (AppLovinSdk) value;
            }
            catch (NoSuchFieldException | IllegalAccessException | ClassCastException e)
            {
            }
            if(maxSdk == null)
                return;

            sdkReference = new WeakReference<>(maxSdk);

            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.i("AppHarbrUnityPackage", "AppHarbr is using V1 Setup");
        }
        catch (Exception ignored)
        {
        }
    }
}
