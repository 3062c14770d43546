package p.haeg.ads

import com.appharbr.sdk.adapter.VerificationStatus

/**
 * The handler of a GAM ad other than a banner: a fullscreen ad, diagnosed on display.
 */
class AdNetworkRequest(params: AdNetworkParams) : AdNetworkHandler(VerificationStatus.WAIT_FOR_DISPLAY) {
    /**
     * Stores the given params on this handler, which waits for display before diagnosing.
     */
    init {
        this.params = params
    }
}
