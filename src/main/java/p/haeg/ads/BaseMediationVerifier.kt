package p.haeg.ads

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk

/**
 * The shared part of the verifiers of a mediation that hands the SDK its ads directly.
 */
abstract class BaseMediationVerifier(private val mediationParams: MediationParams) {
    /**
     * Read once from the params at construction.
     */
    val mediationListener: AdQualityListener? = mediationParams.mediationListener

    val bidRequest: String? = mediationParams.bidRequest

    /** The handler of the last verified ad; null when none was built. */
    var adNetwork: AdNetworkAd? = null

    /**
     * The default returns DO_NOT_WAIT without inspecting the ad; subclasses override it to verify.
     */
    open fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        mediationEvent: MediationEventListener?,
    ): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun notifyDisplayed(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        displayMediationEvent: AdQualityListener?,
    ) {
    }

    /**
     * Why the ads of this network are not verified: the network is disabled, or its adapter does
     * not support the mediation's format; null when they are verified.
     */
    fun getNotVerifyReason(adNetworkSdk: AdSdk): DirectMediationAdNotVerifyReason? {
        // The config manager is read on each call, so the current config decides.
        val adConfigManager = AdConfigManager.getInstance()
        // Checked in this order, so a disabled network is reported as disabled even when its
        // format is also unsupported.
        return when {
            !adConfigManager.isNetworkEnabled(adNetworkSdk) -> DirectMediationAdNotVerifyReason.AD_NETWORK_DISABLED
            !adConfigManager.isFormatSupported(adNetworkSdk, mediationParams.adFormat) ->
                DirectMediationAdNotVerifyReason.AD_FORMAT_NOT_SUPPORTED
            else -> null
        }
    }

    /**
     * The params a network handler is built from; what it reports not verified goes to the
     * mediation listener.
     */
    fun createAdNetworkParams(
        adObject: Any,
        mediatorExtraData: MediatorExtraData,
        mediationEvent: MediationEventListener?,
    ): AdNetworkParams = AdNetworkParams(
        adObject,
        mediatorExtraData,
        "",
        null,
        mediationParams.coroutineScope,
        mediationEvent,
        { ad, adFormat, adSdk, _, notVerifyReason, _, _ ->
            mediationListener?.onAdNotVerified(ad, adFormat, notVerifyReason, adSdk.id, adSdk.getName(), System.currentTimeMillis())
        },
        AdQualityListener::class.java.simpleName,
        javaClass.simpleName,
    )
}
