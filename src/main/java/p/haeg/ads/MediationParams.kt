package p.haeg.ads

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

/**
 * What a mediation verifier is set up with: the mediation's ad format, the publisher's listener,
 * the bid request and the scope its handlers work in.
 */
class MediationParams(
    val adFormat: AdFormat,
    val mediationListener: AdQualityListener?,
    val bidRequest: String?,
    val coroutineScope: CoroutineScope,
)
