package p.haeg.ads

import com.appharbr.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

/**
 * A network reader that also gives the poller and reflective-search details of its format.
 */
interface AdNetworkConfig {
    /**
     * Both may return null when the config lacks that detail.
     */
    fun dynamicPollerDetails(): RefDynamicPollerConfigAdNetworksDetails?

    fun genericDetails(): RefGenericConfigAdNetworksDetails?
}
