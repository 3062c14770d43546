package com.appharbr.sdk.engine.adnetworks.inappbidding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * The bid objects the app hands the SDK for in-app bidding, kept per ad format and ad unit.
 */
public class InAppBidding {
    private final Map<String, Object> amazonObjects = new HashMap<>();

    public void addAmazonObject(@NonNull AdFormat adFormat, @NonNull String adUnitId, @NonNull Object bidObject) {
        amazonObjects.put(adFormat + "/" + adUnitId, bidObject);
    }

    @Nullable
    public Object getAmazonObject(@NonNull AdFormat adFormat, @NonNull String adUnitId) {
        return amazonObjects.get(adFormat + "/" + adUnitId);
    }
}
