package p.haeg.ads

import com.appharbr.sdk.adapter.AdapterMismatchListener
import com.appharbr.sdk.configuration.model.AdapterStatus
import com.appharbr.sdk.engine.AdSdk
import org.json.JSONArray
import org.json.JSONObject

/**
 * Knows the SDK adapter of each network and keeps the native_ad_support config their version
 * ranges are checked against.
 */
object AdapterUtils {
    /** New adapters on each read, so every config is checked from an adapter's starting state. */
    private val adapters: Map<AdSdk, SdkAdapter> get() = mapOf(AdSdk.ADMOB to AdMobSdkAdapter())

    /**
     * Replaced on every applyConfig, even by null, which makes getSupportedVersions return null
     * for every network.
     */
    private var nativeAdSupport: JSONObject? = null

    private var mismatchListener: AdapterMismatchListener? = null

    fun setMismatchListener(listener: AdapterMismatchListener) {
        mismatchListener = listener
    }

    /** The installed adapter version of the network; empty for a network without an adapter here. */
    fun getAdapterVersion(adSdk: AdSdk): String = adapters[adSdk]?.queryAdapterVersion() ?: ""

    /** The native_ad_support entries of the network, or null when it has none. */
    fun getSupportedVersions(adSdk: AdSdk): JSONArray? =
        nativeAdSupport?.optJSONArray(adSdk.lowerCaseName)?.takeIf { it.length() > 0 }

    /**
     * Keeps the config, then, unless [empty] says there are no support entries, checks each
     * available adapter of an enabled network and tells the listener of those found
     * VERSION_MISMATCH.
     */
    fun applyConfig(nativeAdSupport: JSONObject?, adSupport: JSONObject?, empty: Boolean) {
        this.nativeAdSupport = nativeAdSupport
        // The config is stored before this return, so version lookups see it even when the check
        // is skipped.
        if (empty) return
        for (adapter in adapters.values) {
            if (!adapter.isAvailable()) continue
            // A network missing from adSupport counts as enabled; only an explicit false skips it.
            if (adSupport?.optBoolean(adapter.getSdk().lowerCaseName, true) == false) continue
            val version = adapter.queryAdapterVersion()
            // Sets adapterStatus, which the next line reads; without this call the status stays at
            // the adapter's starting state.
            adapter.updateVersionRange(version)
            if (adapter.adapterStatus == AdapterStatus.VERSION_MISMATCH) {
                mismatchListener?.onAdapterVersionMismatch(adapter.getSdk(), version, adapter.adVersionRange)
            }
        }
    }
}
