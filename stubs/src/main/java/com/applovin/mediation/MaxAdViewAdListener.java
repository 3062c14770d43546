// Stand-in for AppLovin MAX's MaxAdViewAdListener: ad callbacks plus a banner's expand and collapse.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
