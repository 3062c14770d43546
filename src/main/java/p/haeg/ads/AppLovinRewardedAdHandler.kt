package p.haeg.ads

import com.appharbr.sdk.adapter.VerificationStatus

/**
 * A rewarded ad is fullscreen and shown after it loads, so its diagnosis waits for display.
 */
class AppLovinRewardedAdHandler : AdNetworkHandler(VerificationStatus.WAIT_FOR_DISPLAY) {
    /**
     * Returns this same handler, now holding the params, not a new one.
     */
    fun createHandler(params: AdNetworkParams): AdNetworkAd = apply { this.params = params }
}
