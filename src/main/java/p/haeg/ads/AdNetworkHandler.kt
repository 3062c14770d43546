package p.haeg.ads

import com.appharbr.sdk.adapter.VerificationStatus

/**
 * The shared part of the ad network handlers: the params of the ad and the object to inspect, the
 * loaded one and then the displayed one.
 */
abstract class AdNetworkHandler(
    override val isAdNetworkDiagnosingOnlyOnDisplay: VerificationStatus,
) : AdNetworkAd {
    lateinit var params: AdNetworkParams

    /**
     * Replaced by the displayed view on display, and dropped on destroy.
     */
    var inspectedObject: Any? = null

    override fun onAdLoaded(adNetworkView: Any?) {
        inspectedObject = adNetworkView
    }

    override fun onAdDisplayed(view: Any?) {
        inspectedObject = view
    }

    override fun onDestroy() {
        inspectedObject = null
    }
}
