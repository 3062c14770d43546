package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter

/**
 * Ad network wrapper for AppLovin rewarded ads from AppLovin SDK or mediated through other networks.
 */
class AppLovinRewardedAdNetwork(override val adNetworkParams: AdNetworkParams) : AdNetworkResult() {

    /**
     * Creates the ad-specific handler for AppLovin rewarded ads.
     */
    override fun createAdHandler(): AdNetworkAd = AppLovinRewardedAdHandler().createHandler(adNetworkParams)

    /**
     * Resolves the AppLovin SDK object based on the mediated SDK context.
     */
    override fun getSdkAdObject(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        // These mediators wrap AppLovin inside an adapter, so the object must be resolved. Other
        // mediators pass the raw ad object through.
        AdSdk.ADMOB, AdSdk.GAM, AdSdk.ADMOST -> resolveAppLovinObject()
        AdSdk.IRONSOURCE -> resolveIronSourceObject()
        else -> adNetworkParams.adObject
    }

    /**
     * Resolves the AppLovin object for AdMob, GAM and AdMost mediation.
     */
    private fun resolveAppLovinObject(): Any? {
        // Requires both a matching adapter class name and the adapter class at runtime before
        // searching the ad object for an AppLovinMediationAdapter instance.
        return if (adNetworkParams.adapterClassName.contains("AppLovinMediationAdapter") &&
            AdUtils.isClassAvailable("com.google.ads.mediation.applovin.AppLovinMediationAdapter")
        ) {
            ReflectiveFinder.findByClass(
                AppLovinMediationAdapter::class.java,
                adNetworkParams.adObject, 7,
            )
        } else if (AdUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk") && AppHarbr.getContext() != null) {
            AppLovinSdk.getInstance(AppHarbr.getContext())
        } else {
            null
        }
    }

    /**
     * Resolves no object for IronSource mediation.
     */
    private fun resolveIronSourceObject(): Any? = null

    override fun getEmptyVersion(): Void? = null
}
