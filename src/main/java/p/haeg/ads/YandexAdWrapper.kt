/*
 * Adapts a Yandex ad to the AdWrapper contract, keeping the ad only through a weak reference and
 * leaving content, type and ids to the extractor and MediatorExtraData. onAdLoaded binds the
 * extractor to the weak reference. Because release sets that reference to null, a load after
 * release binds nothing.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class YandexAdWrapper(
    ad: Any,
    val adFormat: AdFormat,
    val mediatorExtraData: MediatorExtraData,
    val extractor: AdExtractor<Any>,
) : AbstractWeakAdHolder(), AdWrapper {

    init {
        viewRef = WeakReference(ad)
    }

    override fun getAdNetworkSdk(): AdSdk {
        return AdSdk.YANDEX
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


    override fun load() {
        extractor.load()
    }

    override fun getAdInfo(): AdExtractionInfo? {
        return extractor.nativeType
    }

    override fun getDataExtractor(): AdDataProvider<Any> {
        return extractor
    }

    override fun getAdData(): String? {
        return extractor.getData() as? String
    }

    override fun release() {
        // Clears and drops the weak reference here itself rather than through the base class
        // release.
        viewRef?.clear()
        viewRef = null
        mediatorExtraData.release()
        extractor.reset()
    }

    override fun getContainerView(): ViewGroup? {
        return mediatorExtraData.adView as? ViewGroup
    }

    override fun getAdContent(): String? {
        return extractor.getData() as? String
    }

    override fun getAdRequestId(): String {
        // No request id is tracked, so callers get an empty string rather than null.
        return ""
    }

    override fun getCreativeId(objectToSearch: Any?): String {
        // An empty extractor id falls back to the mediator's id for this mediation and Yandex
        // pair, and a null result there becomes an empty string.
        return extractor.getCreativeId().ifEmpty { mediatorExtraData.getCreativeId(getMediationSdk(), getAdNetworkSdk()) ?: "" }
    }

    override fun getMediationSdk(): AdSdk {
        return mediatorExtraData.mediatorSdk
    }

    override fun getAdSize(): AdSize {
        return AdSize(adFormat)
    }

    override fun onAdLoaded(data: Any?) {
        viewRef?.let {
            extractor.bindAdView(it)
        }
    }

}
