package p.haeg.ads

/**
 * One ad of an ad network as the mediation handed it over: which object of it to inspect, and the
 * handler its load and display go to.
 */
abstract class AdNetworkResult {
    abstract val adNetworkParams: AdNetworkParams

    /**
     * Built on first read and kept, so createAdHandler runs at most once for this result.
     */
    private val adHandler: AdNetworkAd? by lazy { createAdHandler() }

    /** The handler of this ad, built once. */
    fun getAdNetwork(): AdNetworkAd? = adHandler

    /** The params with the object to inspect as their ad object; null when there is none. */
    fun getParams(): AdNetworkParams? = getSdkAdObject()?.let {
        // Copies every param except the ad object, which becomes the resolved object to inspect.
        with(adNetworkParams) {
            AdNetworkParams(it, mediatorExtraData, adapterClassName, inAppBidding, coroutineScope, eventListener,
                directMediationReporter, listenerType, caller)
        }
    }

    abstract fun createAdHandler(): AdNetworkAd

    /** The object to inspect, resolved from the ad object by the mediator. */
    abstract fun getSdkAdObject(): Any?

    abstract fun getEmptyVersion(): Void?
}
