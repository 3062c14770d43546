package p.haeg.ads

import org.json.JSONObject

/**
 * The one base of the per-network readers: the section under [key] of a network's settings JSON.
 * A missing JSON or section reads as empty.
 */
open class AdConfigBase(json: JSONObject?, key: String) {
    val data: JSONObject = json?.optJSONObject(key) ?: JSONObject()
}

typealias AdMobFormatData = AdConfigBase

typealias AdData = AdConfigBase

object AdConfigKey {
    const val GAM_REWARDED_INTERSTITIAL_CID = "rewarded_interstitial"
}
