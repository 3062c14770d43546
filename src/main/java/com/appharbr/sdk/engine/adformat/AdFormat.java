/*
 * Five ad formats; Gson maps a config's "ad_format" value by constant name.
 */
package com.appharbr.sdk.engine.adformat;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    REWARDED_INTERSTITIAL,
    NATIVE
}
