package com.appharbr.sdk.engine;

/**
 * Why the SDK blocked an ad; a blocked ad's event carries its reasons.
 */
public enum AdBlockReason {
}
