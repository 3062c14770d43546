// Stand-in for AppLovin MAX's MaxInterstitialAd: an interstitial for one ad unit that keeps the listeners set on it.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final AppLovinSdk sdk;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener adReviewListener;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        this.adUnitId = adUnitId;
        this.sdk = sdk;
        this.activity = activity;
    }

    /**
     * Unlike the SDK's interstitial, this stub never calls the listener; it only stores it.
     */
    public void setListener(MaxAdListener listener) {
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

    public MaxAdListener getListener() {
        return listener;
    }

    public MaxAdRevenueListener getRevenueListener() {
        return revenueListener;
    }

    public MaxAdReviewListener getAdReviewListener() {
        return adReviewListener;
    }
}
