// Stand-in for AppLovin MAX's MaxRewardedAd: one rewarded ad per ad unit id that keeps the listeners set on it.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private final AppLovinSdk sdk;
    private final Activity activity;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener adReviewListener;

    private MaxRewardedAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        this.adUnitId = adUnitId;
        this.sdk = sdk;
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        return instances.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, sdk, activity));
    }

    /**
     * Unlike the SDK's rewarded ad, this stub never calls the listener; it only stores it for
     * getListener.
     */
    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AppLovinSdk getSdk() {
        return sdk;
    }

    public Activity getActivity() {
        return activity;
    }

    public MaxRewardedAdListener getListener() {
        return listener;
    }

    public MaxAdRevenueListener getRevenueListener() {
        return revenueListener;
    }

    public MaxAdReviewListener getAdReviewListener() {
        return adReviewListener;
    }
}
