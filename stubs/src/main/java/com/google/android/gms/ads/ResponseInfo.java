// Stand-in for Google Mobile Ads' ResponseInfo: the mediation adapter that served an ad and the responses of every adapter tried.
package com.google.android.gms.ads;

import java.util.List;

public class ResponseInfo {
    private final String mediationAdapterClassName;
    private final List<AdapterResponseInfo> adapterResponses;

    public ResponseInfo(String mediationAdapterClassName, List<AdapterResponseInfo> adapterResponses) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.adapterResponses = adapterResponses;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
