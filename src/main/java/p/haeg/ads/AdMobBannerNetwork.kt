/*
 * Supplies the SDK ad object and handler for AdMob banners. Under GAM, AdMob or MAX mediation, the
 * raw ad object is passed with the banner format to AdObjectProvider.resolveAdObject; under any
 * other mediator it is returned unchanged.
 */
package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Handles AdMob banner ads, resolving the correct ad object based on the mediation SDK.
 */
class AdMobBannerNetwork(
    override val adNetworkParams: AdNetworkParams,
) : AdNetworkResult() {

    override fun getSdkAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.GAM,
            AdSdk.ADMOB,
            AdSdk.MAX,
            ->
                AdObjectProvider.resolveAdObject(
                    AdFormat.BANNER,
                    adNetworkParams.adObject,
                )

            else -> adNetworkParams.adObject
        }
    }

    /**
     * Each call builds a new handler from the same params.
     */
    override fun createAdHandler(): AdMobBannerHandler = AdMobBannerHandler(adNetworkParams)

    override fun getEmptyVersion(): Void? = null
}
