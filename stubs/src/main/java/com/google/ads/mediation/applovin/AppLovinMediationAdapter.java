// Stand-in for the Google Mobile Ads AppLovin adapter's AppLovinMediationAdapter: the adapter object found inside a mediated ad.
package com.google.ads.mediation.applovin;

public class AppLovinMediationAdapter {
    public AppLovinMediationAdapter() {
    }
}
