package com.appharbr.sdk.configuration.model;

/**
 * Whether an installed adapter's version is inside the supported range.
 */
public enum AdapterStatus {
    COMPLETE,
    VERSION_MISMATCH
}
