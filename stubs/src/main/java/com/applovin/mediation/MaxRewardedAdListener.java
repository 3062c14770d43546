// Stand-in for AppLovin MAX's MaxRewardedAdListener: ad callbacks plus the reward callback.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
