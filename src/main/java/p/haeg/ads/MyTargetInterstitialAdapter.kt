/*
 * Adapts MyTarget interstitials. The companion builds a loader that watches for MyTarget's
 * activity. That loader gets a mediation request whose custom config is a single interstitial
 * config shared by all instances. The config is fetched when the companion first loads and again
 * on every onDestroy. When the ad is displayed, the holder gets the activity and events are
 * posted. If the shared config has poller details, a poller searches the ad for its MRAID WebView
 * and hands it to the inspector. After load, the direct mediation reporter is told the ad will be
 * checked at display time.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class MyTargetInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    AdNetworkAdapter(adNetworkParams, MyTargetAdFactory.createAdLoader(adNetworkParams), false) {

    init {
        bindAd(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null,
            null
        )
    }

    companion object MyTargetAdFactory {

        /**
         * Null when the manager has no MyTarget interstitial object or that object is not an
         * AdNetworkConfig; the poller and WebView lookup then do nothing.
         */
        private var sharedInterstitial: AdNetworkConfig? = null

        /**
         * Companion initialization runs on first use, which is the createAdLoader call in the
         * superclass arguments, so the config is set before the first loader is built.
         */
        init {
            loadSharedInterstitial()
        }

        fun loadSharedInterstitial() {
            sharedInterstitial =
                AdConfigManager.getInstance().getAdObject(
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL
                ) as? AdNetworkConfig
        }

        fun buildMediationRequest(adNetworkParams: AdNetworkParams): MediationRequest {
            // The ad is marked uncacheable, and its I/O work runs on Dispatchers.Default.
            return MediationRequest(
                customConfig = sharedInterstitial,
                adParams = AdProcessingParams(
                    adSdk = AdSdk.MYTARGET,
                    adFormat = AdFormat.INTERSTITIAL,
                    adSubFormat = AdSubFormat.MRAID,
                    coroutineScope = adNetworkParams.coroutineScope,
                    adIdentifier = AdIdentifiers.UNCACHEABLE,
                    ioDispatcher = kotlinx.coroutines.Dispatchers.Default,
                    mainDispatcher = kotlinx.coroutines.Dispatchers.Main,
                    originAdapterClassName = MyTargetInterstitialAdapter::class.java.name,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

        fun createAdLoader(adNetworkParams: AdNetworkParams): ActivityAdLoader {
            return ActivityAdLoader(
                ActivityAdLoaderParams(
                    adNetworkParams.eventListener,
                    adNetworkParams.coroutineScope,
                    AdSdk.MYTARGET,
                    listOf("com.my.target.common.MyTargetActivity"),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    buildMediationRequest(adNetworkParams)
                )
            )
        }
    }

    override fun attachAdView(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both arguments must be non-null; otherwise the holder is left as it was.
        if (adView == null) return
        if (mediatorExtraData == null) return
        adHolder = MyTargetAdWrapper(
            adView = adView,
            adFormat = AdFormat.INTERSTITIAL,
            extraData = mediatorExtraData,
            metaDataExtractor = adLoader().metaDataExtractor() as MyTargetMetaDataExtractor
        )
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        // The displayed view may be the activity itself; otherwise the current activity is used,
        // which may be null.
        val activity = when (view) {
            is Activity -> view
            else -> ActivityProvider.currentActivity()
        }
        adHolder.attachActivity(activity)
        // This event is posted even when no activity was found.
        eventDispatcher().post(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)

        if (activity != null) {
            (adHolder.getDataExtractor() as? MyTargetMetaDataExtractor)?.let {
                val adType = it.getAdType()
                // Player data is announced only for video ads and only when an activity is
                // present.
                if (adType == AdType.VIDEO) {
                    eventDispatcher().post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
                }
            }
        }
        if (view != null) {
            setupWebViewCallback(view)
        }
    }

    fun setupWebViewCallback(view: Any?) {
        // No poller starts if the shared config is null or has no dynamic poller details.
        sharedInterstitial?.let { customConfig ->
            customConfig.dynamicPollerDetails()?.let { adPollerConfig ->
                PollerManager.start(
                    PollerConfig(
                        initialDelayMS = adPollerConfig.getInitialDelayMS(),
                        pollerTimeoutMS = adPollerConfig.getTimeoutMS(),
                        pollerDelayMultiplier = adPollerConfig.getDelayMultiplier(),
                        coroutineScope = adNetworkParams().coroutineScope,
                        pollerName = MyTargetInterstitialAdapter::class.java.simpleName,
                        pollerOwner = MyTargetInterstitialAdapter::class.java.simpleName
                    ),
                    MyTargetWebViewProvider(view),
                    { wv ->
                        webViewInspector.inspect(wv)
                    }
                )
            }
        }
    }

    /**
     * The poller calls this on each round to find the first WebView under the ad that matches the
     * MRAID identifier, using the shared config's md details.
     */
    private class MyTargetWebViewProvider(private val adView: Any?) : () -> WebView? {
        override fun invoke(): WebView? {
            return ReflectiveFinder.findFirst(
                AdIdentifiers.MYTARGET_INTERSTITIAL_MRAID_WV,
                WebView::class.java,
                adView,
                sharedInterstitial?.genericDetails()?.getMd()
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Refreshes the shared config so the next instance uses the current settings.
        loadSharedInterstitial()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Skipped when no reporter is set; the reason given is that validation happens on display.
        adNetworkParams().directMediationReporter?.reportNotVerified(
            ad = adNetworkParams().mediatorExtraData.adView,
            adFormat = AdFormat.INTERSTITIAL,
            adSdk = AdSdk.MYTARGET,
            adUnitId = adNetworkParams().mediatorExtraData.adUnitId,
            notVerifyReason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
            listenerType = adNetworkParams().listenerType,
            caller = adNetworkParams().caller
        )
    }
}
