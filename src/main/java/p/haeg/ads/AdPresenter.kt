package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Finds a loaded Mintegral banner's ad id, ad type and network version in the ad object. The
 * adapter's settings name, for each, the field that holds it and how deep to search:
 * {"ad_id": {"key", "md"}, "ad_type": {"key", "md"}, "network_version": {"key", "md"}}.
 */
class AdPresenter(
    private val adapter: MintegralBannerAdapter?,
    val mediatorSdk: AdSdk,
    val adFormat: AdFormat,
    private val adIdentifiers: AdIdentifiers,
) : AdDataProvider<Any> {

    private var foundAdId: String? = null
    private var foundAdType: String? = null
    private var foundNetworkVersion: String? = null

    fun onAdLoaded(ad: WeakReference<Any>) {
        // A cleared reference returns early and keeps the values found earlier.
        val adObject = ad.get() ?: return
        foundAdId = find(adObject, "ad_id")
        foundAdType = find(adObject, "ad_type")
        foundNetworkVersion = find(adObject, "network_version")
    }

    /**
     * Null when there is no adapter, no settings for the name, or no matching field within md
     * levels of the ad object.
     */
    private fun find(adObject: Any, name: String): String? =
        adapter?.details(name)?.let { ReflectionUtils.findFieldValue(adObject, it.key, it.md)?.getValue() }

    fun getAdId(): String? = foundAdId

    fun getAdType(): String? = foundAdType

    fun getNetworkVersion(): String? = foundNetworkVersion

    /**
     * Forgets what was found.
     */
    fun release() {
        foundAdId = null
        foundAdType = null
        foundNetworkVersion = null
    }

    /**
     * Destroying does only what release does.
     */
    fun destroy() {
        release()
    }
}
