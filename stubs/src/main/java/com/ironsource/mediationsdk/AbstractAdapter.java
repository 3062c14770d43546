// Stand-in for ironSource's AbstractAdapter: the base of network adapters, named by their provider.
package com.ironsource.mediationsdk;

public abstract class AbstractAdapter {
    private final String providerName;

    public AbstractAdapter(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }
}
