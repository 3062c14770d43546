package p.haeg.ads

import com.appharbr.sdk.configuration.model.AdapterStatus
import com.appharbr.sdk.engine.AdSdk
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap

/**
 * Base class for SDK adapters.
 *
 * Checks the current adapter version against the supported version ranges of its SDK.
 */
abstract class SdkAdapter {

    abstract fun queryAdapterVersion(): String

    var adapterStatus = AdapterStatus.VERSION_MISMATCH

    var sdkVersionRange: String = ""

    var adVersionRange: String = ""

    /**
     * Computed once, on the first getAdapterVersion() call. The version range update runs as a side
     * effect of that first access.
     */
    private val lazyVersion: Lazy<String> = lazy {
        queryAdapterVersion().also {
            updateVersionRange(it)
        }
    }

    /**
     * Gets the SDK type.
     *
     * @return The mediation SDK type
     */
    abstract fun getSdk(): AdSdk

    /**
     * Gets the adapter's version.
     *
     * @return The adapter's version
     */
    fun getAdapterVersion() = lazyVersion.value

    /**
     * Checks if the adapter is available.
     *
     * @return true if the adapter is available, false otherwise
     */
    abstract fun isAvailable(): Boolean

    /**
     * Checks if the adapter is enabled; by default the same as [isAvailable].
     *
     * @return true if the adapter is enabled, false otherwise
     */
    open fun isEnabled(): Boolean = isAvailable()

    fun updateVersionRange(currentAdapterVersion: String) {
        // Without supported-version data, adapterStatus keeps its current value, which is
        // VERSION_MISMATCH by default.
        val jsonObject = AdapterUtils.getSupportedVersions(getSdk()) ?: return
        val versionsList =
            GsonBuilder()
                .create()
                .fromJson(
                    jsonObject.toString(),
                    ArrayList::class.java,
                )
                as ArrayList<LinkedTreeMap<String, String>>

        // Entries are sorted by "ad_ver", and a missing value compares as "0".
        val sortedItems =
            versionsList.sortedWith { a, b ->
                VersionComparator.compare(a["ad_ver"] ?: "0", b["ad_ver"] ?: "0")
            }

        // Uses the "sdk_ver" values of the lowest and highest "ad_ver" entries. For example,
        // entries (ad 1.0, sdk 2.0) and (ad 1.2, sdk 2.5) give "2.0 - 2.5".
        sdkVersionRange = "" + sortedItems.first()["sdk_ver"] + " - " + sortedItems.last()["sdk_ver"]

        // Keeps only entries whose "sdk_ver" is at most "2.20.1". If none remain, adVersionRange
        // and adapterStatus are left untouched.
        val supportedItems = sortedItems.filter {
            VersionComparator.compare("2.20.1", it["sdk_ver"] ?: "0") >= 0
        }

        if (supportedItems.isNotEmpty()) {
            val minAdapterVersion = supportedItems.first()["ad_ver"]
            val maxAdapterVersion = supportedItems.last()["ad_ver"]
            adVersionRange = "" + minAdapterVersion + " - " + maxAdapterVersion

            // The range is inclusive at both ends. With a range of 1.0 - 1.2, version 1.1 gives
            // COMPLETE and 1.3 gives VERSION_MISMATCH.
            val startVerCond = VersionComparator.compare(
                currentAdapterVersion,
                minAdapterVersion ?: "0",
            ) >= 0
            val endVerCond = VersionComparator.compare(
                currentAdapterVersion,
                maxAdapterVersion ?: "0",
            ) <= 0
            adapterStatus = if (startVerCond && endVerCond) {
                AdapterStatus.COMPLETE
            } else {
                AdapterStatus.VERSION_MISMATCH
            }
        }
    }
}
