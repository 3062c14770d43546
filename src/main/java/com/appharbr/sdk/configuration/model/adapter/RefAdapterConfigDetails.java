package com.appharbr.sdk.configuration.model.adapter;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One "adapters" entry of the remote config, parsed by Gson:
 * {"ad_format": "BANNER", "adapters": {"adapter class name": "lower-case sdk name", ...}}.
 */
public class RefAdapterConfigDetails {
    @SerializedName("ad_format")
    private AdFormat adFormat;

    @SerializedName("adapters")
    private Map<String, String> adapters;

    public AdFormat getAdFormat() {
        return adFormat;
    }

    /**
     * The SDK listed for this adapter class name; NONE when it is not listed.
     */
    public AdSdk getAdSdkByAdapterName(String adapterName) {
        // An adapter name not in the map gives null, which valueFrom turns into NONE.
        return AdSdk.valueFrom(adapters.get(adapterName));
    }
}
