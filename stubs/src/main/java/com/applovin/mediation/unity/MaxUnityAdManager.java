// Stand-in for the AppLovin MAX Unity plugin's MaxUnityAdManager: owns the ads per ad unit id and records the callbacks it receives.
package com.applovin.mediation.unity;

import android.graphics.Point;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxUnityAdManager implements MaxAdViewAdListener, MaxRewardedAdListener, MaxAdRevenueListener, MaxAdReviewListener {
    private final Map<String, MaxAdView> adViews = new HashMap<>();
    private final Map<String, String> adViewPositions = new HashMap<>();
    private final Map<String, Point> adViewOffsets = new HashMap<>();
    private final Map<String, MaxInterstitialAd> interstitials = new HashMap<>();
    private final Map<String, MaxRewardedAd> rewardedAds = new HashMap<>();

    /** Each callback received, as "callbackName:adUnitId". */
    public final List<String> receivedCallbacks = new ArrayList<>();

    /**
     * Unlike the plugin's manager, which forwards each callback to the game, this stub only
     * appends "name:adUnitId" to receivedCallbacks.
     */
    private void record(String callback, String adUnitId) {
        receivedCallbacks.add(callback + ":" + adUnitId);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        record("onAdLoaded", ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        record("onAdDisplayed", ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        record("onAdHidden", ad.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        record("onAdClicked", ad.getAdUnitId());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        record("onAdLoadFailed", adUnitId);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        record("onAdDisplayFailed", ad.getAdUnitId());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        record("onAdExpanded", ad.getAdUnitId());
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        record("onAdCollapsed", ad.getAdUnitId());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        record("onUserRewarded", ad.getAdUnitId());
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        record("onAdRevenuePaid", ad.getAdUnitId());
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        record("onCreativeIdGenerated", ad.getAdUnitId());
    }
}
