/*
 * Looks up an Amazon DTB bid response. Both entry points unwrap their inputs down to
 * getAmazonBidResponse, and a null input at any step yields null.
 */
package p.haeg.ads

import com.amazon.device.ads.DTBAdResponse
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding

object DtbBidResponseProvider {

    fun getBidResponse(
        inAppBidding: InAppBidding?,
        mediatorExtraData: MediatorExtraData?,
    ): DTBAdResponse? = mediatorExtraData?.let { extra ->
        getAmazonBidResponse(
            inAppBidding,
            extra.adFormat,
            extra.adUnitId,
        )
    }

    fun getBidResponseForParams(
        adNetworkParams: AdNetworkParams?,
    ): DTBAdResponse? = adNetworkParams?.let { params ->
        getBidResponse(
            params.inAppBidding,
            params.mediatorExtraData,
        )
    }

    fun getAmazonBidResponse(
        inAppBidding: InAppBidding?,
        adFormat: AdFormat,
        mediationAdUnitId: String,
    ): DTBAdResponse? {
        // The class check keeps the DTBAdResponse cast from running when that class is not
        // available. An object of another type also gives null through the safe cast.
        return if (AdUtils.isClassAvailable("com.amazon.device.ads.DTBAdResponse")) {
            inAppBidding?.getAmazonObject(
                adFormat,
                mediationAdUnitId,
            ) as? DTBAdResponse
        } else {
            null
        }
    }
}
