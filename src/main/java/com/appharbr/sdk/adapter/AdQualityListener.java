package com.appharbr.sdk.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.adformat.AdFormat;

/**
 * The publisher's listener for the ads of a mediation: told of each ad the SDK does not verify.
 */
public interface AdQualityListener {
    /**
     * ad may be null, so a listener must check it before use.
     */
    void onAdNotVerified(@Nullable Object ad, @NonNull AdFormat adFormat, @NonNull DirectMediationAdNotVerifyReason reason,
                         int adSdkId, @NonNull String adSdkName, long timestamp);
}
