package p.haeg.ads

import com.appharbr.sdk.adapter.VerificationStatus

/**
 * The handler of one ad of an ad network: it hears the ad's load and display, and tells whether
 * the network's ads are only diagnosed on display.
 */
interface AdNetworkAd {
    /**
     * WAIT_FOR_DISPLAY means the ad is diagnosed on onAdDisplayed, not on onAdLoaded.
     */
    val isAdNetworkDiagnosingOnlyOnDisplay: VerificationStatus

    fun onAdLoaded(adNetworkView: Any?)

    fun onAdDisplayed(view: Any?)

    fun onDestroy()
}
