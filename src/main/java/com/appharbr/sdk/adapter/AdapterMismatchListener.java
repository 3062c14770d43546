package com.appharbr.sdk.adapter;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.AdSdk;

/**
 * Told, when a config is applied, of each network adapter whose version is outside the supported
 * range.
 */
public interface AdapterMismatchListener {
    void onAdapterVersionMismatch(@NonNull AdSdk adSdk, @NonNull String adapterVersion, @NonNull String supportedVersions);
}
