package com.appharbr.sdk.engine.adnetworks.inappbidding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * The bid objects the app hands the SDK for in-app bidding: Amazon's kept per ad format and ad
 * unit, and the bid response of the Nimbus ad shown.
 */
public class InAppBidding {
    private final Map<String, Object> amazonObjects = new HashMap<>();
    private String nimbusResponse;

    public void addAmazonObject(@NonNull AdFormat adFormat, @NonNull String adUnitId, @NonNull Object bidObject) {
        // Key is the format name, a slash and the unit, as in "BANNER/unit-1". Adding again for
        // the same pair replaces the earlier object.
        amazonObjects.put(adFormat + "/" + adUnitId, bidObject);
    }

    @Nullable
    public Object getAmazonObject(@NonNull AdFormat adFormat, @NonNull String adUnitId) {
        return amazonObjects.get(adFormat + "/" + adUnitId);
    }

    /**
     * The bid response JSON Nimbus returned for the ad the app shows.
     */
    public void setNimbusResponse(@Nullable String nimbusResponse) {
        // Passing null clears the response.
        this.nimbusResponse = nimbusResponse;
    }

    @Nullable
    public String getNimbusResponse() {
        return nimbusResponse;
    }
}
