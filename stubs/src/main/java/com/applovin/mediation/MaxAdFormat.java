// Stand-in for AppLovin MAX's MaxAdFormat: the banner-type ad formats.
package com.applovin.mediation;

/**
 * Only banner-type formats here; the MAX class also has INTERSTITIAL and REWARDED.
 */
public enum MaxAdFormat {
    BANNER, LEADER, MREC
}
