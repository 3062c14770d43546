package com.appharbr.sdk.configuration.model.adnetworks;

/**
 * The maximum depth (md) of a network's reflective search.
 */
public class RefGenericConfigAdNetworksDetails {
    private final int md;

    public RefGenericConfigAdNetworksDetails(int md) {
        this.md = md;
    }

    public int getMd() {
        return md;
    }
}
