/*
 * Robolectric tests of three paths in the ad code. First, each network result picks which object
 * to inspect from the mediator it was built with. Second, the Appodeal verifier either reports a
 * reason to the quality listener or keeps a handler for the ad, depending on the remote config.
 * Third, the response parser copies adapter credentials and the AdMob bid winner into
 * MediatorExtraData. The config is global: config() replaces it and clears the cached
 * AdConfigManager, so every check runs against the config set just before it.
 */
package p.haeg.ads.test

import android.os.Bundle
import android.widget.FrameLayout
import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.ResponseInfo
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p.haeg.ads.AdConfigManager
import p.haeg.ads.AdMobBannerHandler
import p.haeg.ads.AdMobBannerNetwork
import p.haeg.ads.AdNetworkParams
import p.haeg.ads.AdNetworkRequest
import p.haeg.ads.AdNetworkResult
import p.haeg.ads.AppLovinRewardedAdHandler
import p.haeg.ads.AppLovinRewardedAdNetwork
import p.haeg.ads.AppodealMediationVerifier
import p.haeg.ads.ConfigProvider
import p.haeg.ads.GamAdLoader
import p.haeg.ads.MediationParams
import p.haeg.ads.MediationResponseParser
import p.haeg.ads.MediatorExtraData

@RunWith(RobolectricTestRunner::class)
class NetworkResultsTest {
    /**
     * Wrapper with one field; tests expect some results to dig its inner value out and others to
     * take the wrapper itself.
     */
    class Holder(val inner: Any)
    /**
     * The field name matches the key used in the bids JSON; buyer() passes the JSON string in
     * through this field.
     */
    class Label(val external_label: String)

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The same object serves as the ad and as the MediatorExtraData object, with banner format and
     * unit "u"; the adapter class name defaults to empty and the other arguments are null or
     * empty.
     */
    private fun params(ad: Any, mediator: AdSdk, adapter: String = "") = AdNetworkParams(
        ad, MediatorExtraData(mediator, ad, AdFormat.BANNER, "u"), adapter, null, MainScope(), null, null, "", "",
    )

    /**
     * Gives null when the result has no params.
     */
    private fun inspected(result: AdNetworkResult) = result.getParams()?.adObject

    /**
     * Under MAX the banner result expects the FrameLayout inside the holder, and under APPODEAL
     * the holder itself.
     */
    @Test
    fun eachResultInspectsTheObjectItsMediatorCallsFor() {
        val view = FrameLayout(app)
        val ad = Holder(view)
        assertSame(view, inspected(AdMobBannerNetwork(params(ad, AdSdk.MAX))))
        assertSame(ad, inspected(AdMobBannerNetwork(params(ad, AdSdk.APPODEAL))))
        // GAM unwraps the holder, while the same GAM loader under ADMOB keeps it.
        assertSame(view, inspected(GamAdLoader(params(ad, AdSdk.GAM))))
        assertSame(ad, inspected(GamAdLoader(params(ad, AdSdk.ADMOB))))
        val adapter = AppLovinMediationAdapter()
        val mediated = Holder(adapter)
        // Under ADMOST, an adapter name ending in AppLovinMediationAdapter makes the rewarded
        // result unwrap the holder to the adapter it contains.
        assertSame(adapter, inspected(AppLovinRewardedAdNetwork(params(mediated, AdSdk.ADMOST, "x.AppLovinMediationAdapter"))))
        // AppHarbr is initialized before the GAM case, which expects the AppLovinSdk instance of
        // the application rather than anything inside the ad.
        AppHarbr.initialize(app, null)
        assertSame(AppLovinSdk.getInstance(app), inspected(AppLovinRewardedAdNetwork(params(mediated, AdSdk.GAM, "x.Other"))))
        assertNull(inspected(AppLovinRewardedAdNetwork(params(mediated, AdSdk.IRONSOURCE))))
        assertSame(mediated, inspected(AppLovinRewardedAdNetwork(params(mediated, AdSdk.MAX))))

        // Each result's handler must hold this very params object, not an equal copy.
        val p = params(ad, AdSdk.GAM)
        assertSame(p, (AdMobBannerNetwork(p).getAdNetwork() as AdMobBannerHandler).params)
        assertSame(p, (GamAdLoader(p).getAdNetwork() as AdNetworkRequest).params)
        assertSame(p, (AppLovinRewardedAdNetwork(p).getAdNetwork() as AppLovinRewardedAdHandler).params)
    }

    /**
     * The fragment is wrapped as {"remote":{fragment}}, so config("") gives {"remote":{}}.
     */
    private fun config(remote: String) {
        ConfigProvider.setConfig(JSONObject("""{"remote":{$remote}}"""))
        // Clears the manager instance so none built from an earlier config is left set.
        AdConfigManager.instance = null
    }

    @Test
    fun verifyAdReportsAReasonOrHandsTheAdToItsHandler() {
        val heard = mutableListOf<List<Any?>>()
        // Keeps the first five callback arguments and drops the sixth.
        val listener = AdQualityListener { ad, format, reason, id, name, _ -> heard += listOf(ad, format, reason, id, name) }
        val verifier = AppodealMediationVerifier(MediationParams(AdFormat.INTERSTITIAL, listener, "bid", MainScope()))
        val ad = Any()
        fun verify(sdk: AdSdk) = verifier.verifyAd(ad, "content", sdk, "u", "nu", "mc", "nc", null, null)

        // With GAM marked false under ad_supported, the verifier does not wait and reports
        // AD_NETWORK_DISABLED.
        config(""""ad_supported":{"gam":false}""")
        assertEquals(VerificationStatus.DO_NOT_WAIT, verify(AdSdk.GAM))
        // An empty remote config leaves VUNGLE with AD_FORMAT_NOT_SUPPORTED for this interstitial.
        config("")
        assertEquals(VerificationStatus.DO_NOT_WAIT, verify(AdSdk.VUNGLE))
        assertEquals(
            listOf(
                listOf(ad, AdFormat.INTERSTITIAL, DirectMediationAdNotVerifyReason.AD_NETWORK_DISABLED, AdSdk.GAM.id, "GAM"),
                listOf(ad, AdFormat.INTERSTITIAL, DirectMediationAdNotVerifyReason.AD_FORMAT_NOT_SUPPORTED, AdSdk.VUNGLE.id, "VUNGLE"),
            ),
            heard,
        )
        // A refused ad leaves no handler behind.
        assertNull(verifier.adNetwork)

        // Once a native_ad_support entry exists for GAM, the verifier waits for display and keeps
        // a handler inspecting the same ad object.
        config(""""native_ad_support":{"gam":[{"sdk_ver":"1"}],"vungle":[{"sdk_ver":"1"}]}""")
        assertEquals(VerificationStatus.WAIT_FOR_DISPLAY, verify(AdSdk.GAM))
        val handler = verifier.adNetwork as AdNetworkRequest
        assertSame(ad, handler.inspectedObject)
        // mediatorSdk is APPODEAL, the verifier's own mediator, while adNetworkSdk is the network
        // passed to verifyAd.
        val data = handler.params.mediatorExtraData
        assertEquals(
            listOf(AdSdk.APPODEAL, AdFormat.INTERSTITIAL, "u", "content", "nc", "bid", "nu", AdSdk.GAM),
            listOf(data.mediatorSdk, data.adFormat, data.adUnitId, data.adContent, data.mediationCid, data.bidRequest, data.adNetworkUnitId, data.adNetworkSdk),
        )
        val shown = Any()
        // Display swaps the handler's inspected object to the shown one.
        verifier.notifyDisplayed(shown, null, AdSdk.GAM, null, null, null, null, null, null)
        assertSame(shown, handler.inspectedObject)

        // VUNGLE still does not wait even with its own entry, and the handler is dropped; heard
        // stays at 2, so no reason is reported this time.
        assertEquals(VerificationStatus.DO_NOT_WAIT, verify(AdSdk.VUNGLE))
        assertNull(verifier.adNetwork)
        assertEquals(2, heard.size)
    }

    @Test
    fun credentialsOfTheMediationAdapterReachTheData() {
        val first = Bundle()
        // Two responses name "x.Won"; only the first one's bundle is expected to be used.
        val responses = listOf(AdapterResponseInfo("x.Other", Bundle()), AdapterResponseInfo("x.Won", first), AdapterResponseInfo("x.Won", Bundle()))
        val data = MediatorExtraData(AdSdk.ADMOB, null, AdFormat.BANNER, "u")
        // "x.None" matches no adapter response, so no credentials are set.
        MediationResponseParser.applyMediationCredentials(ResponseInfo("x.None", responses), data)
        assertNull(data.credentials)
        MediationResponseParser.applyMediationCredentials(ResponseInfo("x.Won", responses), data)
        assertSame(first, data.credentials)
    }

    /**
     * Each call builds a fresh MediatorExtraData, so earlier calls leave nothing behind; the
     * default adapter name is the AdMob adapter.
     */
    private fun buyer(label: String, adapter: String = "com.google.ads.mediation.admob.AdMobAdapter") =
        MediatorExtraData(AdSdk.ADMOB, null, AdFormat.BANNER, "u")
            .also { MediationResponseParser.reportAdmobBidWin(Holder(Label(label)), it, adapter) }.buyerNetworkId

    @Test
    fun admobBidWinnerReachesTheData() {
        val bids = """{"bidding_data":[{"external_label":"lost","buyer_network_id":"1"},{"external_label":"WON","buyer_network_id":"2"},{"external_label":"won","buyer_network_id":"3"}]}"""
        // Expects "2", the entry labelled WON, which comes before the lower-case won with id 3.
        assertEquals("2", buyer(bids))
        // A non-AdMob adapter name gives no buyer, even for bids that would match.
        assertNull(buyer(bids, "x.MaxAdapter"))
        assertNull(buyer("""{"other":1}"""))
        // Malformed JSON gives null rather than a thrown error.
        assertNull(buyer("{oops"))
        assertNull(buyer("""{"bidding_data":[{"external_label":"lost","buyer_network_id":"1"}]}"""))
    }
}
