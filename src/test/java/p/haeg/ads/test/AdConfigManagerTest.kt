/*
 * Checks that AdConfigManager turns the JSON held by ConfigProvider into per-network ad objects,
 * format handlers, support answers, SDK resolution, timing settings and version checks. Each test
 * writes a config through setConfig. It then either builds a new manager with load, which clears
 * the singleton first, or calls reload on an existing manager so it reads the config again.
 * Looked-up objects are expected to stay cached until reload. setUp pins the Mobile Ads version to
 * 23.2.0, and every version and mismatch expectation below is measured against it.
 */
package p.haeg.ads.test

import com.appharbr.sdk.configuration.model.AdapterStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VersionInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import p.haeg.ads.AdConfigManager
import p.haeg.ads.AdMobBannerAdapter
import p.haeg.ads.AdMobSdkAdapter
import p.haeg.ads.AdSdkResolver
import p.haeg.ads.ConfigProvider
import p.haeg.ads.ErrorReporter
import p.haeg.ads.MyTargetInterstitialAdapter2
import p.haeg.ads.RewardedFormatHandler
import p.haeg.ads.YandexBannerAdapter

@RunWith(RobolectricTestRunner::class)
class AdConfigManagerTest {
    /**
     * One BANNER entry that maps three adapter class names to network keys; resolveAdSdk looks
     * names up in it.
     */
    private val adapters = """[{"ad_format":"BANNER","adapters":{"x.Gam":"gam","x.AdMob":"admob","x.Vungle":"vungle"}}]"""
    /**
     * Three AdMob version pairs. Against the pinned 23.2.0 the tests expect an ad range of 22.0.0
     * - 23.1.0, an SDK range of 2.0.0 - 3.0.0, and a version mismatch.
     */
    private val admobVersions =
        """[{"ad_ver":"22.0.0","sdk_ver":"2.0.0"},{"ad_ver":"23.1.0","sdk_ver":"2.5.0"},{"ad_ver":"24.0.0","sdk_ver":"3.0.0"}]"""

    /**
     * Wraps remote as the body of the "remote" object and appends rest verbatim as further
     * top-level keys, so a non-empty rest must begin with a comma. For example,
     * setConfig("\"spl\":[\"x\"]") sets {"remote":{"spl":["x"]}}.
     */
    private fun setConfig(remote: String, rest: String = "") =
        ConfigProvider.setConfig(JSONObject("""{"remote":{$remote}$rest}"""))

    private fun load(remote: String, rest: String = ""): AdConfigManager {
        setConfig(remote, rest)
        // Clearing the singleton makes getInstance build its state from the config just set, not
        // hand back a manager made for an earlier one.
        AdConfigManager.instance = null
        return AdConfigManager.getInstance()
    }

    @Before
    fun setUp() {
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), null)
        MobileAds.setVersion(VersionInfo(23, 2, 0))
    }

    @Test
    fun buildsCachesAndReloadsFromConfig() {
        // The admob banner settings carry v = 1 here, so the reloaded adapter below can be told
        // apart by v = 2.
        val manager = load(""""adapters":$adapters""", ""","networks":{"admob":{"settings":{"banner":{"v":1}}}}""")
        val banner = manager.getAdObject(AdSdk.ADMOB, AdFormat.BANNER) as AdMobBannerAdapter
        // A second lookup for the same network and format returns the identical cached object.
        assertSame(banner, manager.getAdObject(AdSdk.ADMOB, AdFormat.BANNER))
        val handler = manager.getFormatHandler(AdSdk.ADMOB, AdFormat.BANNER)
        assertSame(handler, manager.getFormatHandler(AdSdk.ADMOB, AdFormat.BANNER))

        // The new config drops the adapters list and only changes the banner setting.
        setConfig("", ""","networks":{"admob":{"settings":{"banner":{"v":2}}}}""")
        manager.reload()
        val reloaded = manager.getAdObject(AdSdk.ADMOB, AdFormat.BANNER) as AdMobBannerAdapter
        // Reload discards the cached objects, so the next lookup builds a new adapter that reads v
        // = 2.
        assertNotSame(banner, reloaded)
        assertEquals(2, reloaded.data.getInt("v"))
        assertNotSame(handler, manager.getFormatHandler(AdSdk.ADMOB, AdFormat.BANNER))
        // The adapters map keeps the entry the new config no longer has.
        assertEquals(AdSdk.VUNGLE, manager.resolveAdSdk(AdSdk.MAX, "x.Vungle", AdFormat.BANNER))
    }

    @Test
    fun isFormatSupportedFollowsSupportEntriesAndVersions() {
        val manager = load(
            """"ad_supported":{"vungle":false},
            "native_ad_support":{"vungle":[{}],"admob":[{"ad_ver":"23.10.0","sdk_ver":"2.20.1"}]}""",
        )
        // An explicit false under ad_supported makes the format unsupported, even though a
        // native_ad_support entry exists for vungle.
        assertFalse(manager.isFormatSupported(AdSdk.VUNGLE, AdFormat.BANNER))
        // FYBER appears in neither support section, and that is expected to mean unsupported.
        assertFalse(manager.isFormatSupported(AdSdk.FYBER, AdFormat.BANNER))
        // Version parts compare as numbers: 23.2.0 counts as below the listed 23.10.0, though it
        // sorts above it as text, so it passes. No AD_NETWORK_NOT_SUPPORTED report may be logged
        // for it.
        assertTrue(manager.isFormatSupported(AdSdk.ADMOB, AdFormat.BANNER))
        assertTrue(ShadowLog.getLogsForTag(ErrorReporter.TAG).none { it.msg.contains("AD_NETWORK_NOT_SUPPORTED") })

        MobileAds.setVersion(VersionInfo(23, 11, 0))
        // 23.11.0 is above the only listed ad_ver, 23.10.0, so the check now fails. Exactly one
        // report is logged, naming the network and the version.
        assertFalse(manager.isFormatSupported(AdSdk.ADMOB, AdFormat.BANNER))
        val report = ShadowLog.getLogsForTag(ErrorReporter.TAG).single { it.msg.contains("AD_NETWORK_NOT_SUPPORTED") }
        assertTrue(report.msg.contains("Do not support Ad Network: AdMob\nWith Version: 23.11.0"))
    }

    @Test
    fun resolveAdSdkMapsAdapterNamesAndKeepsAdMobOrGam() {
        val manager = load(""""adapters":$adapters""")
        // When the caller is ADMOB or GAM and the adapter maps to the other of the two, the
        // caller's SDK is kept instead of the mapped one.
        assertEquals(AdSdk.ADMOB, manager.resolveAdSdk(AdSdk.ADMOB, "x.Gam", AdFormat.BANNER))
        assertEquals(AdSdk.GAM, manager.resolveAdSdk(AdSdk.GAM, "x.AdMob", AdFormat.BANNER))
        assertEquals(AdSdk.VUNGLE, manager.resolveAdSdk(AdSdk.ADMOB, "x.Vungle", AdFormat.BANNER))
        // An empty adapter name gives NONE, and so does a format with no entry in the adapters
        // list.
        assertEquals(AdSdk.NONE, manager.resolveAdSdk(AdSdk.ADMOB, "", AdFormat.BANNER))
        assertEquals(AdSdk.NONE, manager.resolveAdSdk(AdSdk.ADMOB, "x.Vungle", AdFormat.NATIVE))
    }

    @Test
    fun adObjectsReadTheirNetworkSettings() {
        // Gives Yandex two keyed banner settings and MyTarget a poller plus a generic interstitial
        // setting. GAM gets a config object with no per-format settings.
        val manager = load(
            "",
            ""","networks":{
            "yandex":{"settings":{"banner":{"structure_data":{"key":"s","md":3},"banner_data":{"key":"b","md":4}}}},
            "mytarget":{"settings":{"interstitial":{"dynamic_poller":{"initial_delay_ms":100,"interval_ms":50,"times_to_poll":4},"generic":{"md":6}}}},
            "gam":{"config":{"c":1}}}""",
        )
        val yandex = manager.getAdObject(AdSdk.YANDEX, AdFormat.BANNER) as YandexBannerAdapter
        assertEquals(listOf("s", 3, "b", 4), yandex.getStructureDataDetails()!!.let { listOf(it.key, it.md) } +
            yandex.getBannerDataDetails()!!.let { listOf(it.key, it.md) })

        val myTarget = manager.getAdObject(AdSdk.MYTARGET, AdFormat.INTERSTITIAL) as MyTargetInterstitialAdapter2
        val (initialDelayMs, intervalMs, timesToPoll) = myTarget.dynamicPollerDetails()!!
        // The expected timeout of 200 equals interval_ms × times_to_poll here (50 × 4).
        assertEquals("100 50 4 200", "$initialDelayMs $intervalMs $timesToPoll ${myTarget.dynamicPollerDetails()!!.getTimeoutMS()}")
        assertEquals(6, myTarget.genericDetails()!!.md)

        // Amazon has no settings in this config, so no ad object is returned and none is stored in
        // adObjects.
        assertNull(manager.getAdObject(AdSdk.AMAZON, AdFormat.INTERSTITIAL))
        assertNull(manager.adObjects[AdSdk.AMAZON])
        // A GAM rewarded-interstitial lookup yields a RewardedFormatHandler that carries the
        // network's top-level config object.
        val handler = manager.getFormatHandler(AdSdk.GAM, AdFormat.REWARDED_INTERSTITIAL) as RewardedFormatHandler
        assertEquals(1, handler.config.getInt("c"))
    }

    @Test
    fun settingsDurationsMaxStatsAndSpl() {
        var manager = load(""""spl":["ab+c","xyz"]""", ""","settings":{"cache_duration_hours":2,"expiry_days":3}""")
        // 2 hours is 2 × 3,600,000 = 7,200,000 ms, and 3 days is 3 × 86,400,000 = 259,200,000 ms.
        // maxStats is 5 although the config sets nothing for it.
        assertEquals("7200000 259200000 5", "${manager.cacheDurationMs} ${manager.expiryMs} ${manager.maxStats}")
        // The spl entries become a regex, so ab+c matches abbbc.
        assertTrue(manager.splPattern!!.matcher("abbbc").matches())
        // With no spl key in the config, the pattern is null.
        manager = load("")
        assertNull(manager.splPattern)
    }

    @Test
    fun versionRangeAndMismatchListener() {
        val manager = load(""""native_ad_support":{"admob":$admobVersions}""")
        val adapter = AdMobSdkAdapter()
        // Each call checks one adapter version against the list. 22.5.0 and 23.1.0 stay COMPLETE,
        // while 23.2.0 lies outside the asserted ad range 22.0.0 - 23.1.0 and becomes
        // VERSION_MISMATCH.
        val statuses = listOf("22.5.0", "23.1.0", "23.2.0").map { adapter.updateVersionRange(it); adapter.adapterStatus }
        assertEquals(listOf(AdapterStatus.COMPLETE, AdapterStatus.COMPLETE, AdapterStatus.VERSION_MISMATCH), statuses)
        assertEquals("2.0.0 - 3.0.0 / 22.0.0 - 23.1.0", adapter.sdkVersionRange + " / " + adapter.adVersionRange)

        val heard = mutableListOf<String>()
        // On reload the listener hears one mismatch, carrying the SDK name, the pinned 23.2.0 and
        // the ad range.
        manager.setMismatchListener { sdk, version, range -> heard += "$sdk $version $range" }
        manager.reload()
        assertEquals(listOf("ADMOB 23.2.0 22.0.0 - 23.1.0"), heard)
    }

    @Test
    fun adaptersAreCheckedAgainstTheNativeSupportBeingApplied() {
        val heard = mutableListOf<String>()
        // The listener is set on a manager built with no version data, so it hears nothing until
        // the config below is applied.
        load("").setMismatchListener { sdk, version, range -> heard += "$sdk $version $range" }
        setConfig(""""native_ad_support":{"admob":$admobVersions}""")
        AdConfigManager.getInstance().reload()
        AdConfigManager.instance = null
        AdConfigManager.getInstance()
        // There are two reports: one from reload on the existing manager and one from building a
        // new manager after clearing the singleton. So the listener set earlier also hears the
        // checks run while a later manager is constructed.
        assertEquals(List(2) { "ADMOB 23.2.0 22.0.0 - 23.1.0" }, heard)
    }

    @Test
    fun emptyVersionListIsNoVersionData() {
        // An admob entry with an empty version list still lets reload go on and apply the rest of
        // the config, here the spl pattern.
        val manager = load(""""native_ad_support":{"admob":[]}""")
        setConfig(""""native_ad_support":{"admob":[]},"spl":["x"]""")
        manager.reload()
        assertTrue(manager.splPattern!!.matcher("x").matches())
    }

    @Test
    fun eachConfigIsCheckedFromTheAdaptersStartingState() {
        val manager = load(""""native_ad_support":{"admob":[{"ad_ver":"23.0.0","sdk_ver":"2.0.0"},{"ad_ver":"24.0.0","sdk_ver":"2.0.0"}]}""")
        val heard = mutableListOf<String>()
        manager.setMismatchListener { sdk, version, range -> heard += "$sdk $version $range" }
        // The first config spans 23.0.0 to 24.0.0, so 23.2.0 raises no report on this reload.
        manager.reload()
        setConfig(""""native_ad_support":{"admob":[{"ad_ver":"24.0.0","sdk_ver":"3.0.0"}]}""")
        manager.reload()
        // Only the second config, whose single entry starts at 24.0.0, is reported, and its report
        // carries an empty range part.
        assertEquals(listOf("ADMOB 23.2.0 "), heard)
    }

    @Test
    fun adSdkResolverUsesNamesThenAliases() {
        // A network's own name resolves directly, and aliases map other spellings (crosspromotion
        // to IRONSOURCE, unityads to UNITY). Anything unknown gives NONE.
        assertEquals(
            listOf(AdSdk.VUNGLE, AdSdk.IRONSOURCE, AdSdk.UNITY, AdSdk.NONE),
            listOf("Vungle", "crosspromotion", "unityads", "other").map(AdSdkResolver::resolveAdSdk),
        )
    }
}
