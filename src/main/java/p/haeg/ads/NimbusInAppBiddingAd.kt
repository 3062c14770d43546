/*
 * Presents a Nimbus in-app bidding result as an ad holder. The creative id, network id, ad type
 * and bid response come from the data extractor. Unit id, placement, container, size and mediation
 * SDK come from the optional mediator data. Without that data they fall back to an empty string,
 * null, a banner-size default and AdSdk.NONE. onAdLoaded gives the extractor a weak reference to
 * the bidding object, and release also releases the mediator data.
 */
package p.haeg.ads

import android.view.ViewGroup

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding

import java.lang.ref.WeakReference

class NimbusInAppBiddingAd(
    private val inAppBidding: InAppBidding,
    private val dataExtractor: InAppBiddingDataExtractor,
    private val mediatorExtraData: MediatorExtraData? = null,
    private val nativeFormatClass: AdExtractionInfo? = null
) : AbstractWeakAdHolder(), AdWrapper {

    /**
     * The argument is ignored; the extractor's search content is returned.
     */
    override fun getCreativeId(objectToSearch: Any?): String {
        return dataExtractor.getSearchContent()
    }

    override fun getAdInfo(): AdExtractionInfo? {
        return nativeFormatClass
    }

    override fun getNetworkId(): String? {
        return dataExtractor.getNetworkId()
    }

    override fun getAdNetworkSdk(): AdSdk {
        return AdSdk.NIMBUS
    }

    override fun getAdType(): AdType {
        return dataExtractor.getAdType()
    }

    override fun getAdUnitId(): String {
        return mediatorExtraData?.adUnitId ?: ""
    }

    override fun getMediatorPlacement(): String? {
        return mediatorExtraData?.mediatorPlacement
    }

    /**
     * Replaces the base holder's weak view with the mediator's ad view, which is null if that view
     * is not a ViewGroup.
     */
    override fun getContainerView(): ViewGroup? {
        return mediatorExtraData?.adView as? ViewGroup
    }

    override fun getBidResponse(): String? {
        return dataExtractor.getBidResponse()
    }

    override fun getAdSize(): AdSize {
        return mediatorExtraData?.getAdSize(AdFormat.BANNER) ?: AdSize(AdFormat.BANNER)
    }

    override fun getMediationSdk(): AdSdk {
        return mediatorExtraData?.mediatorSdk ?: AdSdk.NONE
    }

    override fun onAdLoaded(data: Any?) {
        // Passed weakly so the extractor does not strongly hold the bidding object.
        dataExtractor.attachInAppBidding(WeakReference(inAppBidding))
    }

    override fun getDataExtractor(): InAppBiddingDataExtractor {
        return dataExtractor
    }

    override fun release() {
        super.release()
        mediatorExtraData?.release()
    }

    override fun onAdClosed() {}

    override fun getAdView(): Void? {
        return null
    }
}
