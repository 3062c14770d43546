package p.haeg.ads

/**
 * A network's config for the ad (when it has one) and how the ad is processed.
 */
data class MediationRequest(
    val customConfig: AdNetworkConfig?,
    val adParams: AdProcessingParams,
)
