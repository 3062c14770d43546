// Stand-in for AppLovin MAX's MaxAd: the ad a listener callback is about.
package com.applovin.mediation;

/**
 * Declares only two of the getters of the MAX interface.
 */
public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();
}
