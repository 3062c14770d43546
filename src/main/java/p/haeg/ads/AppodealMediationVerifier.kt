/*
 * Verifies Appodeal-mediated interstitial ads and tracks when they are displayed. verifyAd first
 * lets the base class run. It then either reports a not-verified reason, or builds a
 * MediatorExtraData, passes it to AdNetworkParamsFactory and keeps the resulting ad network in
 * adNetwork. notifyDisplayed later forwards the display to that stored network, so it does nothing
 * unless verifyAd created one first.
 */
package p.haeg.ads

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

internal class AppodealMediationVerifier(
    mediationParams: MediationParams,
) : BaseMediationVerifier(mediationParams) {

    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<*, *>?,
        mediationEvent: MediationEventListener?,
    ): VerificationStatus {
        super.verifyAd(
            adObject,
            adContent,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            mediationEvent,
        )
        // A known reason ends verification here, and the caller is told not to wait for diagnosis.
        if (reportIfNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT
        }

        // A null mediation unit id becomes an empty string.
        val mediatorExtraData = createExtraData(adObject, mediationUnitId ?: "", adContent)

        mediatorExtraData.setAdContent(adContent)
        // The ad network's cid wins, and the mediation cid is used only when that one is null.
        mediatorExtraData.setMediationCid(adNetworkCid ?: mediationCid)
        mediatorExtraData.setAdNetworkData(extraData, bidRequest)
        mediatorExtraData.setAdNetworkUnitId(adNetworkUnitId)
        mediatorExtraData.setAdNetworkSdk(adNetworkSdk)

        val adNetworkResult = AdNetworkParamsFactory.create(
            createAdNetworkParams(adObject, mediatorExtraData, mediationEvent)
        )
        val adNetworkAd = adNetworkResult?.getAdNetwork()
        // This is stored even when null, so a failed lookup clears any network kept from an
        // earlier verification.
        adNetwork = adNetworkAd

        adNetworkAd?.let {
            it.onAdLoaded(adNetworkResult?.getParams()?.getAdObject())
            // The network's own status is returned here, so the DO_NOT_WAIT below is reached only
            // when no network was created.
            return it.isAdNetworkDiagnosingOnlyOnDisplay
        }

        return VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Returns true whenever getNotVerifyReason gives a reason, even if no mediationListener is
     * set. The report always uses the interstitial format and the current wall-clock time.
     */
    fun reportIfNotVerified(
        adNetworkSdk: AdSdk,
        adObject: Any,
    ): Boolean {
        val reason = getNotVerifyReason(adNetworkSdk)
        reason?.let {
            mediationListener?.onAdNotVerified(
                adObject,
                AdFormat.INTERSTITIAL,
                reason,
                adNetworkSdk.id,
                adNetworkSdk.getName(),
                System.currentTimeMillis(),
            )
            return true
        }
        return false
    }

    override fun notifyDisplayed(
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
        super.notifyDisplayed(
            adObject,
            adContent,
            adNetworkSdk,
            mediationUnitId,
            adNetworkUnitId,
            mediationCid,
            adNetworkCid,
            extraData,
            displayMediationEvent,
        )
        adNetwork?.onAdDisplayed(adObject)
    }

    fun createExtraData(
        view: Any,
        unitId: String?,
        excludedData: Any?
    ): MediatorExtraData =
        MediatorExtraData(
            AdSdk.APPODEAL,
            view,
            AdFormat.INTERSTITIAL,
            unitId
        )
}
