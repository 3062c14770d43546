/*
 * Adapts a BidMachine ad to the AdWrapper contract. The ad object is held only through a weak
 * reference. Identity and placement details come from MediatorExtraData, while content, type and
 * creative id come from the extractor. onAdLoaded binds the extractor to that weak reference, and
 * release tears down the base holder, the extractor and the extra data in that order.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class BidMachineAdWrapper(
    adObject: Any,
    val adFormat: AdFormat,
    val mediatorExtraData: MediatorExtraData,
    val extractor: AdExtractor<Any>,
) : AbstractWeakAdHolder(), AdWrapper {

    init {
        viewRef = WeakReference(adObject)
    }

    override fun getAdNetworkSdk(): AdSdk {
        return AdSdk.BID_MACHINE
    }

    override fun getAdType(): AdType {
        return extractor.adType
    }

    override fun getAdUnitId(): String {
        return mediatorExtraData.adUnitId
    }

    override fun getMediationCid(): String? {
        return mediatorExtraData.mediationCid
    }

    override fun getDataExtractor(): AdDataProvider<*> {
        return extractor
    }

    override fun load() {
        extractor.load()
    }

    override fun getAdInfo(): AdExtractionInfo? {
        return extractor.nativeType
    }

    override fun getAdData(): String? {
        // Gives the same value as getAdContent, and any non-String result from the extractor
        // becomes null.
        return extractor.getData() as? String
    }

    override fun getContainerView(): ViewGroup? {
        return mediatorExtraData.adView as? ViewGroup
    }

    override fun release() {
        super.release()
        extractor.reset()
        mediatorExtraData.release()
    }

    override fun getAdContent(): String? {
        return extractor.getData() as? String
    }

    override fun getAdRequestId(): Nothing? {
        // No request id is tracked, so this is always null.
        return null
    }

    override fun getCreativeId(objectToSearch: Any?): String {
        // The argument is not consulted, and the id comes only from the extractor.
        return extractor.getCreativeId()
    }

    override fun getMediationSdk(): AdSdk {
        return mediatorExtraData.mediatorSdk
    }

    override fun getAdSize(): AdSize {
        return mediatorExtraData.getAdSize(adFormat)
    }

    override fun onAdLoaded(data: Any?) {
        viewRef?.let {
            extractor.bindAdView(it)
        }
    }

}
