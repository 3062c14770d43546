/*
 * Robolectric tests of the Unity bridge to MAX. Before each test, start() builds an activity,
 * initializes MaxUnityPlugin, starts IAppHarbrUnity and takes the plugin's ad manager. The tests
 * then drive MaxAdWatcher and check the manager's private ad maps, which map() reads by field
 * name. Listeners are checked by calling them and reading the manager's receivedCallbacks. The
 * analyze listener is checked by identity through AppHarbr.getAnalyzeListener. The tests share
 * static state in UnityPlayer, AHUnityMediators and the IAppHarbrUnity singleton.
 */
package o.haeg.w.test;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Point;

import com.appharbr.sdk.engine.AdAnalyzeListener;
import com.appharbr.sdk.engine.AppHarbr;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.unity.mediation.AHUnityMediators;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;

import o.haeg.w.IAppHarbrUnity;
import o.haeg.w.ManagerSetupBase;
import o.haeg.w.ManagerV1Setup;
import o.haeg.w.ManagerV2Setup;
import o.haeg.w.MaxAdWatcher;
import o.haeg.w.ReflectiveFieldReader;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MaxAdWatcherTest {
    /**
     * An empty listener, compared only by identity to see that it is attached to each ad and
     * removed on stop.
     */
    private final AdAnalyzeListener analyze = new AdAnalyzeListener() {};
    private MaxUnityAdManager manager;

    @Before
    public void start() {
        // The activity must exist before the plugin and the bridge start, since both are given it;
        // the bridge's context is then checked against its application context.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxUnityPlugin.initialize(UnityPlayer.currentActivity);
        AHUnityMediators.ahAnalyze = analyze;
        IAppHarbrUnity.start(UnityPlayer.currentActivity);
        // Read after the bridge has started; startGivesContextAndBindsV2Setup checks that the
        // bridge holds this same instance.
        manager = MaxUnityPlugin.getAdManager();
    }

    /**
     * Reads the manager's field of that name as a Map, unchecked, so T is only what the caller
     * claims, as in the explicit type arguments below.
     */
    @SuppressWarnings("unchecked")
    private <T> Map<String, T> map(String name) {
        return ReflectiveFieldReader.readField(manager, name, Map.class);
    }

    /**
     * A MaxAd carrying only the unit id, which the manager records after the callback's name, e.g.
     * "onAdLoaded:inter".
     */
    private static MaxAd ad(String adUnitId) {
        return new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
            public MaxAdFormat getFormat() { return null; }
        };
    }

    /**
     * start binds a V2 setup, so tests that need V1 build and bind one here.
     */
    private static ManagerSetupBase boundV1() {
        ManagerSetupBase setup = new ManagerV1Setup();
        setup.bind();
        return setup;
    }

    @Test
    public void startGivesContextAndBindsV2Setup() {
        assertSame(UnityPlayer.currentActivity.getApplicationContext(), AppHarbr.getContext());
        assertTrue(IAppHarbrUnity.get().isAppHarbrInitialized);
        assertTrue(IAppHarbrUnity.get().managerSetup instanceof ManagerV2Setup);
        assertSame(manager, IAppHarbrUnity.get().managerSetup.getMaxAdManager());
    }

    /**
     * One call of each entry point. After its second use in callsBeforeStartDoNothing nothing is
     * asserted, so there it only shows that none of the calls throws.
     */
    private void watchAndStopEach() {
        MaxAdWatcher.watchInterstitial("i");
        MaxAdWatcher.watchRewardedAd("r");
        MaxAdWatcher.showTopLeftBanner("b", 1, 1);
        MaxAdWatcher.stopWatching(AdFormat.BANNER, "b");
        MaxAdWatcher.stopWatching(AdFormat.INTERSTITIAL, "i");
    }

    @Test
    public void callsBeforeStartDoNothing() throws Exception {
        // Clearing the flag is enough for all of the calls to leave the three maps empty.
        IAppHarbrUnity.get().isAppHarbrInitialized = false;
        watchAndStopEach();
        assertTrue(map("interstitials").isEmpty() && map("rewardedAds").isEmpty() && map("adViews").isEmpty());

        // A start before the plugin has set up its manager leaves the bridge closed.
        Field adManager = MaxUnityPlugin.class.getDeclaredField("sAdManager");
        adManager.setAccessible(true);
        // set(null, null) clears the static field; the first argument is the receiver, ignored for
        // statics.
        adManager.set(null, null);
        IAppHarbrUnity.start(UnityPlayer.currentActivity);
        assertFalse(IAppHarbrUnity.get().isAppHarbrInitialized);
        watchAndStopEach();
    }

    @Test
    public void watchInterstitialCreatesTrackedAdPassingCallbacksToManager() {
        MaxAdWatcher.watchInterstitial("inter");
        // The explicit type argument is needed because map's T appears only in its return type.
        MaxInterstitialAd ad = this.<MaxInterstitialAd>map("interstitials").get("inter");
        assertSame(MaxUnityPlugin.getSdk(), ad.getSdk());
        assertSame(UnityPlayer.currentActivity, ad.getActivity());
        assertSame(manager, ad.getRevenueListener());
        assertSame(manager, ad.getAdReviewListener());
        assertSame(analyze, AppHarbr.getAnalyzeListener(ad));
        // Calling the ad's listener shows that the watcher's listener forwards to the manager,
        // which records the callback.
        ad.getListener().onAdLoaded(ad("inter"));
        assertEquals("onAdLoaded:inter", manager.receivedCallbacks.get(0));

        // With the V1 names the stand-in's maps can't be read.
        IAppHarbrUnity.get().managerSetup = boundV1();
        // The static flag is raised just around the call and lowered again, so later tests run
        // without it.
        AHUnityMediators.isPublisherRunOnDebug = true;
        MaxAdWatcher.watchInterstitial("other");
        AHUnityMediators.isPublisherRunOnDebug = false;
        assertTrue(ShadowLog.getLogsForTag("AppHarbrUnityPackage").get(0).msg.startsWith("[1000]"));
    }

    @Test
    public void watchRewardedAdCreatesTrackedAdPassingCallbacksToManager() {
        MaxAdWatcher.watchRewardedAd("rew");
        MaxRewardedAd ad = this.<MaxRewardedAd>map("rewardedAds").get("rew");
        assertSame(MaxUnityPlugin.getSdk(), ad.getSdk());
        assertSame(manager, ad.getRevenueListener());
        assertSame(analyze, AppHarbr.getAnalyzeListener(ad));
        ad.getListener().onUserRewarded(ad("rew"), null);
        assertEquals("onUserRewarded:rew", manager.receivedCallbacks.get(0));
    }

    @Test
    public void adUnitAlreadyInMapIsNotReplaced() {
        // An ad is already stored under the unit id, with no listener. After watching, the same
        // instance remains and still has none.
        MaxInterstitialAd existing = new MaxInterstitialAd("inter", null, null);
        this.<MaxInterstitialAd>map("interstitials").put("inter", existing);
        MaxAdWatcher.watchInterstitial("inter");
        assertSame(existing, map("interstitials").get("inter"));
        assertNull(existing.getListener());
    }

    @Test
    public void showTopLeftBannerCreatesTrackedBanner() {
        // At xhdpi a dp is 2 px. 10.7 and 5 give the offset (20, 10) rather than 21, so the
        // fraction is dropped before scaling.
        MaxAdWatcher.showTopLeftBanner("ban", 10.7f, 5f);
        MaxAdView banner = this.<MaxAdView>map("adViews").get("ban");
        assertEquals(MaxAdFormat.BANNER, banner.getAdFormat());
        assertEquals(new Point(20, 10), map("adViewOffsets").get("ban"));
        assertEquals("true", banner.getExtraParameter("allow_pause_auto_refresh_immediately"));
        assertSame(manager, banner.getAdReviewListener());
        assertSame(analyze, AppHarbr.getAnalyzeListener(banner));
        banner.getListener().onAdExpanded(ad("ban"));
        assertEquals("onAdExpanded:ban", manager.receivedCallbacks.get(0));

        // One unreadable map and nothing is created.
        IAppHarbrUnity.get().managerSetup.adViewOffsetsFieldName = "missing";
        MaxAdWatcher.showTopLeftBanner("other", 0, 0);
        assertFalse(map("adViews").containsKey("other") || map("adViewPositions").containsKey("other"));
    }

    @Test
    public void positionIsStoredInSnakeCase() {
        // "topLeft" becomes "top_left", and an empty position stays empty.
        MaxAdWatcher.watchBanner("a", MaxAdFormat.BANNER, "topLeft", new Point());
        MaxAdWatcher.watchBanner("b", MaxAdFormat.BANNER, "", new Point());
        assertEquals("top_left", map("adViewPositions").get("a"));
        assertEquals("", map("adViewPositions").get("b"));
    }

    @Test
    public void stopWatchingUntracksAdsLeftInMaps() {
        MaxAdWatcher.watchInterstitial("i");
        MaxAdWatcher.watchRewardedAd("r");
        MaxAdWatcher.watchBanner("b", MaxAdFormat.BANNER, null, new Point());
        MaxAdWatcher.stopWatching(AdFormat.INTERSTITIAL, "i");
        MaxAdWatcher.stopWatching(AdFormat.REWARDED, "r");
        MaxAdWatcher.stopWatching(AdFormat.BANNER, "b");
        // An unknown unit id and a NATIVE stop must not throw.
        MaxAdWatcher.stopWatching(AdFormat.INTERSTITIAL, "unknown");
        MaxAdWatcher.stopWatching(AdFormat.NATIVE, "i");
        for (String name : new String[]{"interstitials", "rewardedAds", "adViews"}) {
            // Stopping leaves each ad in its map but without its analyze listener, so each map
            // still yields an ad to check.
            Object ad = map(name).values().iterator().next();
            assertNull(AppHarbr.getAnalyzeListener(ad));
        }
    }

    @Test
    public void setupsBindPluginManagerAndSdk() {
        // boundV1 makes only a V1 setup, so a V2 setup is bound here; both must reach the same
        // manager and SDK.
        ManagerSetupBase v2 = new ManagerV2Setup();
        v2.bind();
        for (ManagerSetupBase setup : new ManagerSetupBase[]{boundV1(), v2}) {
            assertSame(manager, setup.adManagerReference.get());
            assertSame(MaxUnityPlugin.getSdk(), setup.sdkReference.get());
        }
    }

    @Test
    public void v1WithoutSdkFieldLeavesSdkUnset() {
        ManagerSetupBase setup = new ManagerV1Setup();
        setup.sdkFieldName = "missing";
        // A missing SDK field still lets bind take the manager, but leaves sdkReference null
        // rather than a reference to null.
        setup.bind();
        assertSame(manager, setup.adManagerReference.get());
        assertNull(setup.sdkReference);
    }
}
