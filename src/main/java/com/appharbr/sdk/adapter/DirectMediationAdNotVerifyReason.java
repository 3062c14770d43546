package com.appharbr.sdk.adapter;

/**
 * Why an ad is not verified.
 */
public enum DirectMediationAdNotVerifyReason {
    AD_VALIDATED_ON_DISPLAY,
    AD_NETWORK_DISABLED,
    AD_FORMAT_NOT_SUPPORTED
}
