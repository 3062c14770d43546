package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

object AdNetworkParamsFactory {
    /**
     * The result for the ad network and format in the params' mediator data: AdMob and GAM
     * banners, other GAM ads and AppLovin rewarded ads; null for the rest.
     */
    fun create(params: AdNetworkParams): AdNetworkResult? {
        val adNetworkSdk = params.mediatorExtraData.adNetworkSdk
        val adFormat = params.mediatorExtraData.adFormat
        return when {
            (adNetworkSdk == AdSdk.ADMOB || adNetworkSdk == AdSdk.GAM) && adFormat == AdFormat.BANNER -> AdMobBannerNetwork(params)
            adNetworkSdk == AdSdk.GAM -> GamAdLoader(params)
            // Other AppLovin formats fall through to null.
            adNetworkSdk == AdSdk.APPLOVIN && adFormat == AdFormat.REWARDED -> AppLovinRewardedAdNetwork(params)
            else -> null
        }
    }
}
