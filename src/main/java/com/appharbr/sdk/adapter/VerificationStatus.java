package com.appharbr.sdk.adapter;

/**
 * Whether the mediation waits for the SDK's verdict on an ad before it is displayed.
 */
public enum VerificationStatus {
    /**
     * AdNetworkAdapter maps its boolean here: true gives WAIT_FOR_DISPLAY, false gives
     * DO_NOT_WAIT.
     */
    DO_NOT_WAIT,
    WAIT_FOR_DISPLAY
}
