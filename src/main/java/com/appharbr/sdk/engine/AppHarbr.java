package com.appharbr.sdk.engine;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

import p.haeg.ads.ActivityProvider;
import p.haeg.ads.ConfigLoader;
import p.haeg.ads.InitState;
import p.haeg.ads.ReflectiveFinder;
import p.haeg.ads.SdkConfiguration;
import p.haeg.ads.SdkState;

/**
 * The SDK's facade: its start, and the ads it is asked to watch.
 */
public final class AppHarbr {
    private static Context context;
    /** The ads being watched, each with the listener for the SDK's verdicts on it; held weakly. */
    private static final Map<Object, AdAnalyzeListener> trackedAds = new WeakHashMap<>();

    /**
     * Keeps the application context, records the publisher's configuration, builds the shared
     * search cache, starts following the app's resumed activity and loads the config from the
     * address the configuration gives.
     */
    public static void initialize(@NonNull Context context, @Nullable SdkConfiguration configuration) {
        AppHarbr.context = context.getApplicationContext();
        SdkState.INSTANCE.setConfiguration(configuration);
        // Only moves the state forward from NOT_STARTED, so a second call does not reset a later
        // state.
        if (SdkState.INSTANCE.getInitState() == InitState.NOT_STARTED) {
            SdkState.INSTANCE.setInitState(InitState.IN_PROGRESS);
        }
        ReflectiveFinder.init();
        // Unregistering first means that repeated calls leave a single registration; otherwise
        // every callback would come twice and the started count would double.
        if (AppHarbr.context instanceof Application) {
            ((Application) AppHarbr.context).unregisterActivityLifecycleCallbacks(ActivityProvider.INSTANCE);
            ((Application) AppHarbr.context).registerActivityLifecycleCallbacks(ActivityProvider.INSTANCE);
        }
        // Without a configuration or URL nothing is loaded, as with the bridge's start.
        if (configuration != null && configuration.getConfigUrl() != null) {
            new ConfigLoader(configuration.getConfigUrl()).load();
        }
    }

    @Nullable
    public static Context getContext() {
        // Null until initialize has run.
        return context;
    }

    /**
     * Tracks the interstitial and returns the listener to set on it, which passes every callback
     * on to the given listener.
     */
    @NonNull
    public static MaxAdListener addInterstitial(@NonNull AdSdk adSdk, @NonNull MaxInterstitialAd ad, @NonNull MaxAdListener listener, @Nullable AdAnalyzeListener analyzeListener) {
        return track(ad, analyzeListener, MaxAdListener.class, listener);
    }

    @NonNull
    public static MaxRewardedAdListener addRewardedAd(@NonNull AdSdk adSdk, @NonNull MaxRewardedAd ad, @NonNull MaxRewardedAdListener listener, @Nullable AdAnalyzeListener analyzeListener) {
        return track(ad, analyzeListener, MaxRewardedAdListener.class, listener);
    }

    @NonNull
    public static MaxAdViewAdListener addBannerView(@NonNull AdSdk adSdk, @NonNull MaxAdView ad, @NonNull MaxAdViewAdListener listener, @Nullable AdAnalyzeListener analyzeListener) {
        return track(ad, analyzeListener, MaxAdViewAdListener.class, listener);
    }

    public static void removeInterstitial(@NonNull MaxInterstitialAd ad) {
        trackedAds.remove(ad);
    }

    public static void removeRewardedAd(@NonNull MaxRewardedAd ad) {
        trackedAds.remove(ad);
    }

    public static void removeBannerView(@NonNull MaxAdView ad) {
        trackedAds.remove(ad);
    }

    /** The verdict listener kept with a tracked ad; null once the ad is no longer tracked. */
    @Nullable
    public static AdAnalyzeListener getAnalyzeListener(@NonNull Object ad) {
        return trackedAds.get(ad);
    }

    private static <T> T track(Object ad, AdAnalyzeListener analyzeListener, Class<T> listenerType, T listener) {
        // WeakHashMap keys are weak, so an ad the app no longer references drops out without a
        // remove call.
        trackedAds.put(ad, analyzeListener);
        // The proxy forwards every method, including equals, hashCode and toString, to the wrapped
        // listener.
        return listenerType.cast(Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType}, (proxy, method, args) -> {
            try {
                return method.invoke(listener, args);
            } catch (InvocationTargetException e) {
                // Rethrows the listener's own exception, so the caller sees it and not the
                // reflection wrapper.
                throw e.getCause();
            }
        }));
    }
}
