package p.haeg.ads

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Where a directly mediated ad network handler reports an ad it does not verify.
 */
fun interface DirectMediationReporter {
    /**
     * A fun interface, so a lambda can be passed, as createAdNetworkParams does.
     */
    fun reportNotVerified(
        ad: Any?,
        adFormat: AdFormat,
        adSdk: AdSdk,
        adUnitId: String,
        notVerifyReason: DirectMediationAdNotVerifyReason,
        listenerType: String,
        caller: String,
    )
}
