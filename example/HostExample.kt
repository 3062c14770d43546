package p.haeg.ads.example

import android.app.Activity
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.AppHarbr
import com.applovin.mediation.unity.MaxUnityPlugin
import com.unity3d.player.UnityPlayer
import o.haeg.w.IAppHarbrUnity
import o.haeg.w.MaxAdWatcher
import o.haeg.w.ReflectiveFieldReader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p.haeg.ads.AdConfigManager
import p.haeg.ads.SdkConfiguration
import p.haeg.ads.SdkState
import server.ConfigServer

/**
 * The host's part: Unity's for the MAX bridge, the app's for the SDK's config.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        // Unity: the game's activity, the MAX plugin started, then the bridge.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = activity
        MaxUnityPlugin.initialize(activity)
        IAppHarbrUnity.start(activity)
        MaxAdWatcher.watchInterstitial("interstitial-unit")
        MaxAdWatcher.watchRewardedAd("rewarded-unit")
        MaxAdWatcher.showTopLeftBanner("banner-unit", 10f, 20f)
        MaxAdWatcher.stopWatching(AdFormat.INTERSTITIAL, "interstitial-unit")
        val manager = MaxUnityPlugin.getAdManager()
        for (map in listOf("interstitials", "rewardedAds", "adViews", "adViewPositions", "adViewOffsets")) {
            println("$map: ${ReflectiveFieldReader.readField(manager, map, Map::class.java)}")
        }

        // The app: the SDK started with the address of its server (here the stand-in, serving this
        // config), then, once the config has arrived, two networks' formats.
        val server = ConfigServer(
            """{"remote": {"native_ad_support": {"admob": [{"ad_ver": "24.0.0", "sdk_ver": "2.0.0"}]},
                           "ad_supported": {"unity": false}}}""",
        )
        // AppHarbr.initialize keeps the last configuration given, so this call, made after the
        // bridge's start, is the one whose configuration stands.
        AppHarbr.initialize(activity, SdkConfiguration(listOf(AdFormat.INTERSTITIAL, AdFormat.BANNER), server.url()))
        // Waits at most 10 s, checking every 10 ms, and stops as soon as the SDK state is no
        // longer a fresh install.
        val end = System.currentTimeMillis() + 10_000
        while (SdkState.isFreshInstall() && System.currentTimeMillis() < end) Thread.sleep(10)
        // Closed only after the wait, so that a load still in progress can finish.
        server.close()
        // Prints false when the 10 s ran out before the config came.
        println("Config arrived: ${!SdkState.isFreshInstall()}")
        val configManager = AdConfigManager.getInstance()
        println("AdMob banner supported: ${configManager.isFormatSupported(AdSdk.ADMOB, AdFormat.BANNER)}")
        println("Unity interstitial supported: ${configManager.isFormatSupported(AdSdk.UNITY, AdFormat.INTERSTITIAL)}")
    }
}
