// Stand-in for Google Mobile Ads' AdapterResponseInfo: one adapter's class name and the credentials it was given.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdapterResponseInfo {
    private final String adapterClassName;
    private final Bundle credentials;

    public AdapterResponseInfo(String adapterClassName, Bundle credentials) {
        this.adapterClassName = adapterClassName;
        this.credentials = credentials;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public Bundle getCredentials() {
        return credentials;
    }
}
