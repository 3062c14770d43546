// Stand-in for AppLovin MAX's MaxAdRevenueListener: told when an ad has earned revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
