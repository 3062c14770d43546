// Stand-in for AppLovin MAX's MaxAdView: a banner view for one ad unit that keeps its listeners and extra parameters.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final AppLovinSdk sdk;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener adReviewListener;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, AppLovinSdk sdk, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.sdk = sdk;
    }

    /**
     * Unlike the SDK's MaxAdView, which calls its listeners on ad events, this stub only stores
     * them for the getters.
     */
    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public String getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    public AppLovinSdk getSdk() {
        return sdk;
    }

    public MaxAdViewAdListener getListener() {
        return listener;
    }

    public MaxAdRevenueListener getRevenueListener() {
        return revenueListener;
    }

    public MaxAdReviewListener getAdReviewListener() {
        return adReviewListener;
    }
}
