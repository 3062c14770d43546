package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk

/**
 * One loaded ad of a network, as the SDK reads it. A wrapper answers what its network exposes;
 * the rest keeps these defaults.
 */
interface AdWrapper : MetaDataBridge {
    fun getAdNetworkSdk(): AdSdk

    fun getMediationSdk(): AdSdk

    fun getAdUnitId(): String

    fun getAdSize(): AdSize

    fun onAdLoaded(data: Any?)

    fun getAdInfo(): AdExtractionInfo? = null

    /**
     * getCreativeId and getAdIdentifier default to an empty string, not null, so callers need no
     * null check for them.
     */
    fun getCreativeId(objectToSearch: Any?): String = ""

    fun getDataExtractor(): AdDataProvider<*>? = null

    fun getMediatorPlacement(): String? = null

    fun getMediationCid(): String? = null

    fun getAdIdentifier(): String = ""

    fun getNetworkId(): String? = null

    fun getAdRequestId(): String? = null

    fun getAdData(): String? = null

    fun getAdContent(): String? = null

    fun getAdMarkup(): String? = null

    fun getBidResponse(): String? = null

    val adProperty: String? get() = null

    fun getAdView(): Any? = null

    /**
     * load, onAdClosed and destroyExtractor do nothing unless a wrapper overrides them.
     */
    fun load() {}

    fun onAdClosed() {}

    fun destroyExtractor() {}
}
