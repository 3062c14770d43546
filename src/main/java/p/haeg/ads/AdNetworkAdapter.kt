package p.haeg.ads

import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import java.lang.ref.WeakReference

/**
 * The handler of one fullscreen ad of a network: it holds the ad in its adHolder and passes the
 * ad's events to its loader's EventBus.
 */
abstract class AdNetworkAdapter(
    private val adNetworkParams: AdNetworkParams,
    private val adLoader: ActivityAdLoader,
    diagnosingOnlyOnDisplay: Boolean,
) : AdNetworkAd {

    /**
     * True gives WAIT_FOR_DISPLAY; false gives DO_NOT_WAIT.
     */
    override val isAdNetworkDiagnosingOnlyOnDisplay: VerificationStatus =
        if (diagnosingOnlyOnDisplay) VerificationStatus.WAIT_FOR_DISPLAY else VerificationStatus.DO_NOT_WAIT

    /**
     * attachAdView must set this before onAdLoaded or onDestroy is called, or they throw.
     */
    lateinit var adHolder: AdWrapper

    val webViewInspector = WebViewInspector()

    init {
        // Starts the loader, so that the events passed to its EventBus reach its handlers.
        adLoader.create {}
    }

    /**
     * The ad content and its data are not passed by any caller yet; the holder is built from the
     * ad and its extra data.
     */
    fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?, adContent: String?, adData: Any?) {
        attachAdView(adView, mediatorExtraData)
    }

    abstract fun attachAdView(adView: Any?, mediatorExtraData: MediatorExtraData?)

    fun adLoader(): ActivityAdLoader = adLoader

    fun adNetworkParams(): AdNetworkParams = adNetworkParams

    fun eventDispatcher(): EventBus = adLoader.eventBus

    override fun onAdLoaded(adNetworkView: Any?) {
        adHolder.onAdLoaded(adNetworkView)
    }

    override fun onAdDisplayed(view: Any?) {}

    override fun onDestroy() {
        // The loader is released before the holder.
        adLoader.releaseResources()
        adHolder.release()
    }
}

/**
 * Keeps the WebView found in a displayed ad, weakly, for the checks of the ad's content.
 */
class WebViewInspector {
    var webViewRef: WeakReference<WebView>? = null
        private set

    fun inspect(webView: WebView?) {
        // Passing null clears the reference.
        webViewRef = webView?.let { WeakReference(it) }
    }
}
