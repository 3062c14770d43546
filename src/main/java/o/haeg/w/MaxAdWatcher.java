/*
 * Wires ads of the MAX Unity plugin into AppHarbr by reading the plugin manager's private maps,
 * keyed by ad unit id, through ReflectiveFieldReader with the field names of the bound manager
 * setup. Each watch method leaves an id that already has an ad alone. Otherwise it creates the ad,
 * points revenue and review callbacks at the manager, passes the manager to the matching AppHarbr
 * add call and sets the returned listener, then puts the ad into the manager's map. stopWatching
 * looks ads up in the same maps and hands them to AppHarbr's remove calls without taking them out
 * of the maps.
 */
package o.haeg.w;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.AppHarbr;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.unity.mediation.AHUnityMediators;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public final class MaxAdWatcher {

    /**
     * Offsets arrive in dp and are cast to int before conversion, so 10.7 becomes 10 dp, which
     * dpToPx then scales by screen density; tablets get the LEADER format, others BANNER. Without
     * an activity, or before AppHarbr is initialized, nothing happens.
     */
    public static void showTopLeftBanner(@NonNull String adId, float xOffset, float yOffset)
    {
        var activity = UnityPlayer.currentActivity;

        if (activity == null)
            return;

        if (!IAppHarbrUnity.get().isAppHarbrInitialized)
            return;

        watchBanner(adId,
                AppLovinSdkUtils.isTablet(UnityPlayer.currentActivity) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER,
                "top_left",
                new Point(
                        AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, (int) xOffset),
                        AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, (int) yOffset)
                ));
    }


    public static void watchRewardedAd(@NonNull String adId)
    {
        if(!IAppHarbrUnity.get().isAppHarbrInitialized)
            return;

        try
        {
            var maxUnityAdManager = IAppHarbrUnity.get().managerSetup.getMaxAdManager();

            // Map.class is raw, so the value types are unchecked; a map holding something other
            // than MaxRewardedAd fails with ClassCastException when get's result is assigned
            // below, and the catch logs code 1003.
            Map<String, MaxRewardedAd> mRewardedAds = ReflectiveFieldReader.readField(maxUnityAdManager, IAppHarbrUnity.get().managerSetup.rewardedAdsFieldName, Map.class);
            if(mRewardedAds == null)
            {
                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.e("AppHarbrUnityPackage", "[1002] Couldn't Watch MAX RewardedAd: " + adId);
                return;
            }

            MaxRewardedAd rewardedAd = mRewardedAds.get(adId);
            // An ad already under this id, including one this method stored on an earlier call, is
            // left as it is, so repeated calls register it with AppHarbr only once.
            if(rewardedAd != null)
                return;

            var sdkReference = IAppHarbrUnity.get().managerSetup.sdkReference;
            // A missing or cleared sdkReference passes a null SDK rather than stopping.
            rewardedAd = MaxRewardedAd.getInstance(adId, sdkReference != null ? sdkReference.get() : null, UnityPlayer.currentActivity);
            rewardedAd.setRevenueListener(IAppHarbrUnity.get().managerSetup.getMaxAdManager());
            rewardedAd.setAdReviewListener(IAppHarbrUnity.get().managerSetup.getMaxAdManager());
            // The manager is passed to AppHarbr and the listener it returns is set, so ad
            // callbacks reach the manager through what AppHarbr returns; the ad is stored only
            // after this, so a failure here keeps it out of the map.
            rewardedAd.setListener(AppHarbr.addRewardedAd(AdSdk.MAX, rewardedAd, IAppHarbrUnity.get().managerSetup.getMaxAdManager(), AHUnityMediators.ahAnalyze));
            mRewardedAds.put(adId, rewardedAd);

            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.i("AppHarbrUnityPackage", "AppHarbr is watching MAX Rewarded Ad: " + adId);
        }
        catch (Exception e)
        {
            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.e("AppHarbrUnityPackage", "[1003] Couldn't Watch MAX RewardedAd: " + adId);
        }
    }


    public static void watchInterstitial(@NonNull String adId)
    {
        if(!IAppHarbrUnity.get().isAppHarbrInitialized)
            return;

        try
        {
            var maxUnityAdManager = IAppHarbrUnity.get().managerSetup.getMaxAdManager();

            // Same flow as watchRewardedAd with codes 1000 and 1001: a missing map, an existing
            // entry, or an exception before the put leaves the map unchanged.
            Map<String, MaxInterstitialAd> mInterstitials = ReflectiveFieldReader.readField(maxUnityAdManager, IAppHarbrUnity.get().managerSetup.interstitialsFieldName, Map.class);
            if(mInterstitials == null)
            {
                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.e("AppHarbrUnityPackage", "[1000] Couldn't Watch MAX Interstitial: " + adId);
                return;
            }

            MaxInterstitialAd interstitial = mInterstitials.get(adId);
            if(interstitial != null)
                return;

            var sdkReference = IAppHarbrUnity.get().managerSetup.sdkReference;
            interstitial = new MaxInterstitialAd(adId, sdkReference != null ? sdkReference.get() : null, UnityPlayer.currentActivity);
            interstitial.setRevenueListener(IAppHarbrUnity.get().managerSetup.getMaxAdManager());
            interstitial.setAdReviewListener(IAppHarbrUnity.get().managerSetup.getMaxAdManager());
            interstitial.setListener(AppHarbr.addInterstitial(AdSdk.MAX, interstitial, IAppHarbrUnity.get().managerSetup.getMaxAdManager(), AHUnityMediators.ahAnalyze));
            mInterstitials.put(adId, interstitial);

            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.i("AppHarbrUnityPackage", "AppHarbr is watching MAX Interstitial: " + adId);
        }
        catch (Exception e)
        {
            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.e("AppHarbrUnityPackage", "[1001] Couldn't Watch MAX Interstitial: " + adId);
        }
    }


    public static void stopWatching(@NonNull AdFormat adType, @NonNull String adId)
    {
        if(!IAppHarbrUnity.get().isAppHarbrInitialized)
            return;

        // Arrow cases do not fall through, and any other AdFormat does nothing. With no try/catch
        // here, an exception from getMaxAdManager or readField, for example when the manager is
        // null and getClass is called on it, goes to the caller.
        switch (adType)
        {
            case BANNER -> {
                var maxUnityAdManager = IAppHarbrUnity.get().managerSetup.getMaxAdManager();

                Map<String, MaxAdView> mAdViews = ReflectiveFieldReader.readField(maxUnityAdManager, IAppHarbrUnity.get().managerSetup.adViewsFieldName, Map.class);
                if(mAdViews == null)
                    return;

                var banner = mAdViews.get(adId);
                // The entry stays in the map; only AppHarbr stops tracking it, and the debug log
                // below is written even when no banner was found.
                if(banner != null)
                    AppHarbr.removeBannerView(banner);

                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.i("AppHarbrUnityPackage", "AppHarbr is stop watching MAX Banner Ad: " + adId);
            }

            case INTERSTITIAL -> {
                var maxUnityAdManager = IAppHarbrUnity.get().managerSetup.getMaxAdManager();

                Map<String, MaxInterstitialAd> mInterstitials = ReflectiveFieldReader.readField(maxUnityAdManager, IAppHarbrUnity.get().managerSetup.interstitialsFieldName, Map.class);
                if(mInterstitials == null)
                    return;

                var interstitial = mInterstitials.get(adId);
                if(interstitial != null)
                    AppHarbr.removeInterstitial(interstitial);

                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.i("AppHarbrUnityPackage", "AppHarbr is stop watching MAX Interstitial Ad: " + adId);
            }
            case REWARDED -> {
                var maxUnityAdManager = IAppHarbrUnity.get().managerSetup.getMaxAdManager();

                Map<String, MaxRewardedAd> mRewardedAds = ReflectiveFieldReader.readField(maxUnityAdManager, IAppHarbrUnity.get().managerSetup.rewardedAdsFieldName, Map.class);
                if(mRewardedAds == null)
                    return;

                var rewarded = mRewardedAds.get(adId);
                if(rewarded != null)
                    AppHarbr.removeRewardedAd(rewarded);

                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.i("AppHarbrUnityPackage", "AppHarbr is stop watching MAX Rewarded Ad: " + adId);
            }
        }
    }


    public static void watchBanner(@NonNull String adId, @NonNull MaxAdFormat adFormat, @Nullable String position, @NonNull Point offset)
    {
        try
        {
            var maxUnityAdManager = IAppHarbrUnity.get().managerSetup.getMaxAdManager();

            // All three maps are read and checked before anything is created or stored, so a
            // missing map (codes 1004 to 1006) leaves none of them changed.
            Map<String, MaxAdView> mAdViews = ReflectiveFieldReader.readField(maxUnityAdManager, IAppHarbrUnity.get().managerSetup.adViewsFieldName, Map.class);
            if(mAdViews == null)
            {
                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.e("AppHarbrUnityPackage", "[1004] Couldn't Watch MAX Banner: " + adId);
                return;
            }

            Map<String, String> mAdViewPositions = ReflectiveFieldReader.readField(IAppHarbrUnity.get().managerSetup.getMaxAdManager(), IAppHarbrUnity.get().managerSetup.adViewPositionsFieldName, Map.class);
            if(mAdViewPositions == null)
            {
                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.e("AppHarbrUnityPackage", "[1005] Couldn't Watch MAX Banner: " + adId);
                return;
            }

            Map<String, Point> mAdViewOffsets = ReflectiveFieldReader.readField(IAppHarbrUnity.get().managerSetup.getMaxAdManager(), IAppHarbrUnity.get().managerSetup.adViewOffsetsFieldName, Map.class);
            if(mAdViewOffsets == null)
            {
                if (AHUnityMediators.isPublisherRunOnDebug)
                    Log.e("AppHarbrUnityPackage", "[1006] Couldn't Watch MAX Banner: " + adId);
                return;
            }

            var banner = mAdViews.get(adId);
            // An existing banner for this id also keeps its stored position and offset, since the
            // puts below are skipped.
            if(banner != null)
                return;

            var sdkReference = IAppHarbrUnity.get().managerSetup.sdkReference;
            // adFormat sets the view size; showTopLeftBanner passes LEADER on tablets.
            banner = new MaxAdView(adId, adFormat, sdkReference != null ? sdkReference.get() : null, UnityPlayer.currentActivity);
            banner.setRevenueListener(IAppHarbrUnity.get().managerSetup.getMaxAdManager());
            banner.setAdReviewListener(IAppHarbrUnity.get().managerSetup.getMaxAdManager());
            banner.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

            if (!TextUtils.isEmpty(position))
            {
                // Inserts an underscore between a lowercase letter and the uppercase run after it,
                // then lowercases everything: "TopLeft" becomes "top_left", "bottomCenter" becomes
                // "bottom_center", and "top_left" stays as is; a null or empty position is stored
                // unchanged.
                position = position.replaceAll("([a-z])([A-Z]+)", "$1_$2").toLowerCase();
            }
            mAdViewPositions.put(adId, position);
            mAdViewOffsets.put(adId, offset);

            // The banner goes into mAdViews last, after its position and offset, so an exception
            // in addBannerView leaves those two entries stored without a view and logs code 1007.
            banner.setListener(AppHarbr.addBannerView(AdSdk.MAX, banner, IAppHarbrUnity.get().managerSetup.getMaxAdManager(), AHUnityMediators.ahAnalyze));
            mAdViews.put(adId, banner);

            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.i("AppHarbrUnityPackage", "AppHarbr is watching MAX Banner: " + adId);
        }
        catch (Exception e)
        {
            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.e("AppHarbrUnityPackage", "[1007] Couldn't Watch MAX Banner: " + adId);
        }
    }
}
