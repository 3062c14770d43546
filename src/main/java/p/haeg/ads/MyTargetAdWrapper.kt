/*
 * Wraps a MyTarget ad for the SDK. The ad is held weakly in the inherited viewRef. The mediation
 * SDK and the ad unit come from the mediator's extra data, and the size comes from the format
 * alone. On load, that same weak reference goes to the extractor, which tells the ad's type from
 * it.
 */
package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MyTargetAdWrapper(
    adView: Any,
    val adFormat: AdFormat,
    val extraData: MediatorExtraData,
    val metaDataExtractor: MyTargetMetaDataExtractor,
) : AbstractWeakAdHolder(), AdWrapper {

    init {
        viewRef = WeakReference(adView)
    }

    override fun getAdNetworkSdk(): AdSdk = AdSdk.MYTARGET

    override fun getMediationSdk(): AdSdk = extraData.mediatorSdk

    override fun getAdUnitId(): String = extraData.adUnitId

    override fun getAdSize(): AdSize = AdSize(adFormat)

    override fun getDataExtractor(): AdDataProvider<*> = metaDataExtractor

    override fun onAdLoaded(data: Any?) {
        // The extractor reads the held ad; nothing is bound once release() has dropped it.
        viewRef?.let { metaDataExtractor.bindAdView(it) }
    }
}
