package p.haeg.ads

import com.appharbr.sdk.adapter.VerificationStatus

/**
 * A banner shows as it loads, so its diagnosis does not wait for display.
 */
class AdMobBannerHandler(params: AdNetworkParams) : AdNetworkHandler(VerificationStatus.DO_NOT_WAIT) {
    init {
        // params is lateinit in AdNetworkHandler and is set here, so it is ready from
        // construction.
        this.params = params
    }
}
