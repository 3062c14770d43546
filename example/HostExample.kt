package p.haeg.ads.example

import android.app.Activity
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.applovin.mediation.unity.MaxUnityPlugin
import com.unity3d.player.UnityPlayer
import o.haeg.w.IAppHarbrUnity
import o.haeg.w.MaxAdWatcher
import o.haeg.w.ReflectiveFieldReader
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p.haeg.ads.AdConfigManager
import p.haeg.ads.ConfigProvider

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

        // The app: the config the SDK's server would send, then two networks' formats.
        ConfigProvider.setConfig(
            JSONObject(
                """{"remote": {"native_ad_support": {"admob": [{"ad_ver": "24.0.0", "sdk_ver": "2.0.0"}]},
                               "ad_supported": {"unity": false}}}""",
            ),
        )
        val configManager = AdConfigManager.getInstance()
        println("AdMob banner supported: ${configManager.isFormatSupported(AdSdk.ADMOB, AdFormat.BANNER)}")
        println("Unity interstitial supported: ${configManager.isFormatSupported(AdSdk.UNITY, AdFormat.INTERSTITIAL)}")
    }
}
