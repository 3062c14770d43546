package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

/**
 * What an ActivityAdLoader watches: the network's fullscreen ad, shown in one of the listed
 * activities, and the request it is processed with.
 */
data class ActivityAdLoaderParams(
    val eventListener: MediationEventListener?,
    val scope: CoroutineScope,
    val adNetwork: AdSdk,
    val activityClassNames: List<String>,
    val adFormat: AdFormat,
    val mediatorSdk: AdSdk,
    val adUnitId: String,
    val request: MediationRequest,
)
