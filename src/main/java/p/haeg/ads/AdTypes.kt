package p.haeg.ads

import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * An ad's format and, when known, its laid-out size in pixels (0 when unknown).
 */
data class AdSize @JvmOverloads constructor(val adFormat: AdFormat, val width: Int = 0, val height: Int = 0)

/**
 * The unit id is required; the content and the creative id may be null.
 */
data class AdResponseData(val adFormat: AdFormat, val adUnitId: String, val adContent: String?, val cid: String?)

enum class AdType { UNKNOWN, NORMAL, MRAID, VIDEO }

enum class AdExtractionInfo { NATIVE_BANNER_AD }
