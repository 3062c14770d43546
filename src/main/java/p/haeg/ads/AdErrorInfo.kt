package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * The ad an error report concerns.
 */
data class AdErrorInfo @JvmOverloads constructor(
    val adUnitId: String,
    val adSdk: AdSdk,
    var adFormat: AdFormat? = null,
)
