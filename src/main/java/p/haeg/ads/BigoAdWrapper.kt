/*
 * Wraps a Bigo ad behind the AdWrapper interface and holds the ad only through a weak reference.
 * Creative, type and markup data come from the extractor, while placement, size and unit data come
 * from the mediator extra data.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class BigoAdWrapper(
    ad: Any,
    val adFormat: AdFormat,
    val mediatorExtraData: MediatorExtraData,
    val extractor: AdExtractor<Any>,
) : AbstractWeakAdHolder(), AdWrapper {

    init {
        viewRef = WeakReference(ad)
    }

    /**
     * The objectToSearch argument is ignored, and the creative id is the extractor's typeName.
     */
    override fun getCreativeId(objectToSearch: Any?): String = extractor.typeName

    override fun getAdType(): AdType = extractor.adType

    override fun getAdInfo(): AdExtractionInfo? = extractor.nativeType

    /**
     * Markup is returned only when the extractor's data is a String; data of any other type gives
     * null.
     */
    override fun getAdMarkup(): String? = extractor.getData() as? String

    override fun getAdNetworkSdk(): AdSdk = AdSdk.BIGO_ADS

    override fun getAdIdentifier(): String = ""

    override val adProperty: String?
        get() = extractor.getAdPropertyValue()

    override fun getContainerView(): ViewGroup? =
        mediatorExtraData.adView as? ViewGroup

    override fun getMediatorPlacement(): String? =
        mediatorExtraData.mediatorPlacement

    override fun getAdSize(): AdSize =
        mediatorExtraData.getAdSize(adFormat)

    override fun getMediationSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdUnitId(): String = mediatorExtraData.adUnitId

    override fun onAdLoaded(data: Any?) {
        // Does nothing once release has cleared viewRef.
        viewRef?.let { extractor.bindAdView(it) }
    }

    override fun release() {
        super.release()
        viewRef?.clear()
        viewRef = null
        mediatorExtraData.release()
        // reset clears the extractor's state here, while dispose is left to destroyExtractor.
        extractor.reset()
    }

    override fun destroyExtractor() {
        extractor.dispose()
    }
}
