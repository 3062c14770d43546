package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the config JSON the SDK's server sends and serves its sections: "remote" (the remote
 * config), "settings", "networks" (per network lower-case name, its "config" and "settings"),
 * "bl" and "sdk".
 */
object ConfigProvider {
    /**
     * Starts empty, so every section reads as missing until setConfig is called.
     */
    private var config = JSONObject()

    val settings = SdkSettings()

    fun setConfig(json: JSONObject) {
        // settings is replaced by the new section, or emptied when that section is missing, so
        // earlier settings never carry over.
        config = json
        settings.json = json.optJSONObject("settings") ?: JSONObject()
        // Init counts as done once any config is set.
        SdkState.initState = InitState.DONE
    }

    fun getRemoteConfig() = ConfigSection(config.optJSONObject("remote"))

    fun getNetworkConfigs() = NetworkConfigs(config.optJSONObject("networks") ?: JSONObject())

    fun blConfig() = ConfigSection(config.optJSONObject("bl"))

    fun sdkConfig() = ConfigSection(config.optJSONObject("sdk"))
}

/**
 * One section of the config; a missing section reads as empty.
 */
class ConfigSection(json: JSONObject?) {
    private val json = json ?: JSONObject()

    /** Throws JSONException when the key is missing or not an object. */
    fun getObject(key: String): JSONObject = json.getJSONObject(key)

    fun getArray(key: String): JSONArray = json.optJSONArray(key) ?: JSONArray()

    fun getInt(key: String, defaultValue: Int): Int = json.optInt(key, defaultValue)

    fun getValue(key: String): Any? = json.opt(key)
}

class SdkSettings {
    var json = JSONObject()

    /**
     * When the settings lack a key, these defaults apply: 24 hours, 7 days and 100 entries.
     */
    fun getCacheDurationHours(): Long = json.optLong("cache_duration_hours", 24)

    fun getExpiryDays(): Long = json.optLong("expiry_days", 7)

    fun getCacheSize(): Int = json.optInt("cache_size", 100)
}

class NetworkConfigs(private val networks: JSONObject) {
    fun getNetworkConfig(adSdk: AdSdk): JSONObject = section(adSdk, "config")

    fun getNetworkSettings(adSdk: AdSdk): JSONObject = section(adSdk, "settings")

    /**
     * A network missing from the config gives an empty object rather than null.
     */
    private fun section(adSdk: AdSdk, name: String): JSONObject =
        networks.optJSONObject(adSdk.lowerCaseName)?.optJSONObject(name) ?: JSONObject()
}
