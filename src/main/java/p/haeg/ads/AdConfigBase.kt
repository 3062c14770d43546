package p.haeg.ads

import org.json.JSONObject

/**
 * The one base of the per-network readers: the section under [key] of a network's settings JSON.
 * A missing JSON or section reads as empty.
 */
open class AdConfigBase(json: JSONObject?, key: String) {
    /**
     * optJSONObject gives null for a section that is missing or is not an object, so both read as
     * empty.
     */
    val data: JSONObject = json?.optJSONObject(key) ?: JSONObject()

    /** The search details {"key", "md"} under [name] in the section; null when missing. */
    fun details(name: String): SearchDetails? =
        data.optJSONObject(name)?.let { SearchDetails(it.optString("key"), it.optInt("md")) }
}

/** What a reflective search looks for ([key]) and how deep it goes ([md]). */
class SearchDetails(val key: String, val md: Int)

object AdConfigKey {
    /**
     * The same section name that AdMobRewardedInterstitialAdapter reads.
     */
    const val GAM_REWARDED_INTERSTITIAL_CID = "rewarded_interstitial"
}
