/*
 * Checks how loaded ads are read back: the Yandex banner extractor, and the Yandex, BidMachine and
 * Bigo wrappers built on it. It also covers the Nimbus in-app bidding ad, the Mintegral banner
 * wrapper, Amazon DTB bid lookup and the weak holder's activity handling. setUp installs a config
 * that gives Yandex the endings marking structure and banner data, and gives Mintegral the field
 * names to read. It then clears the manager singleton so the adapters are built from that config.
 * Extractors read the response object set on a BannerAdView, and wrappers answer from their
 * extractor until release.
 */
package p.haeg.ads.test

import android.app.Activity
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.amazon.device.ads.DTBAdResponse
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.yandex.mobile.ads.banner.BannerAdView
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p.haeg.ads.*
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class AdHoldersTest {
    // What the ad SDKs keep of a loaded ad: Yandex's found by the endings its settings give, Mintegral's in fields named as its settings say.
    class NativeResponse(val structure: String)
    /**
     * Holds raw banner markup, which is checked against the banner_data ending.
     */
    class BannerResponse(val data: String)
    class MintegralAd(val requestId: String, val creativeType: String, val sdkVersion: String)

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Ends with </html>, the configured banner_data key; in these tests that ending is what marks
     * markup as MRAID.
     */
    private val html = "<html><div>ad</div></html>"
    /**
     * An image asset with no "media" key, which sends the extractor to the image fields.
     */
    private val image = """{"image":{"url":"https://example.com/i.png","w":320,"h":50}}"""

    @Before
    fun setUp() {
        ConfigProvider.setConfig(JSONObject("""{"networks":{
            "yandex":{"settings":{"banner":{"structure_data":{"key":"}","md":2},"banner_data":{"key":"</html>","md":2}}}},
            "mintegral":{"settings":{"banner":{"ad_id":{"key":"requestId","md":1},"ad_type":{"key":"creativeType","md":1},
            "network_version":{"key":"sdkVersion","md":1}}}}}}"""))
        // Clearing the singleton makes getAdObject return adapters that read this setUp config.
        AdConfigManager.instance = null
    }

    /**
     * Each call makes a new extractor over the manager's cached Yandex adapter, so every test and
     * wrapper gets its own extractor.
     */
    private fun extractor() =
        YandexBannerDataExtractor(AdConfigManager.getInstance().getAdObject(AdSdk.YANDEX, AdFormat.BANNER) as YandexBannerAdapter)

    /**
     * The extractor reads whatever object is set as the view's adResponse.
     */
    private fun banner(response: Any) = BannerAdView(context).apply { adResponse = response }

    /**
     * Builds one ad with title, body and media assets plus a link. media is spliced in unquoted,
     * so it must be valid JSON, and the whole structure ends with }, the structure_data key.
     */
    private fun native(media: String) = NativeResponse(
        """{"native":{"ads":[{"assets":[{"name":"title","value":"T"},{"name":"body","value":"B"},
        {"name":"media","value":$media}],"link":{"url":"https://example.com/l"}}]}}""",
    )

    /**
     * NO_WRAP keeps the encoded text on one line so it can sit inside a JSON string.
     */
    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    private fun bound(view: BannerAdView) = extractor().apply { bindAdView(WeakReference(view)) }

    /**
     * Returns a one-element counter that goes up on every child add. A ViewGroup holds one
     * hierarchy listener, so installing this one replaces any earlier one. The release checks
     * expect the counter to stay at 0.
     */
    private fun countAdds(view: ViewGroup) = IntArray(1).also { count ->
        view.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { count[0]++ }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
    }

    @Test
    fun yandexNativeJsonWithoutMediaKeyUsesTheImage() {
        val view = banner(native(image))
        val extractor = bound(view)
        val data = extractor.getData() as JSONObject
        // title maps to title and body to description. The image's url, w and h map to image,
        // imageW and imageH, and the link url maps to landing_page.
        assertEquals(AdExtractionInfo.NATIVE_BANNER_AD, extractor.nativeType)
        assertEquals("T B https://example.com/i.png 320 50 https://example.com/l",
            listOf("title", "description", "image", "imageW", "imageH", "landing_page").joinToString(" ") { "${data.get(it)}" })
    }

    @Test
    fun yandexMediaHtmlPlainOrBase64IsMraid() {
        // Plain markup and its Base64 form both come out as the same decoded HTML, and its </html>
        // ending marks the ad MRAID.
        for (payload in listOf(html, base64(html))) {
            val view = banner(native("""{"media":{"html":"$payload"}}"""))
            val extractor = bound(view)
            assertEquals(AdType.MRAID, extractor.adType)
            assertEquals(html, extractor.getData())
        }
    }

    @Test
    fun yandexMediaNotEndingWithKeyStaysNative() {
        // Decoded <div>ad</div> does not end with </html>, and neither does plain <p>ad</p>. So
        // the ad stays NORMAL and the data stays the native JSON.
        for (payload in listOf(base64("<div>ad</div>"), "<p>ad</p>")) {
            val view = banner(native("""{"media":{"html":"$payload"}}"""))
            val extractor = bound(view)
            assertEquals(AdType.NORMAL, extractor.adType)
            assertEquals("https://example.com/l", (extractor.getData() as JSONObject).get("landing_page"))
        }
    }

    @Test
    fun yandexStructureWithoutAnAdGivesEmptyData() {
        // A structure with no native section, or with an empty ads list, gives an empty JSON
        // object rather than null.
        for (structure in listOf("{}", """{"native":{"ads":[]}}""")) {
            assertEquals("{}", bound(banner(NativeResponse(structure))).getData().toString())
        }
    }

    @Test
    fun yandexBannerDataMarksMraidAndBindsOnceUntilReset() {
        val first = banner(BannerResponse(html))
        val second = banner(native(image))
        // Banner data ending with </html> marks MRAID, while getData stays null for this kind of
        // response.
        val extractor = bound(first)
        assertEquals(AdType.MRAID, extractor.adType)
        assertNull(extractor.getData())
        // A second bind before reset is ignored, so the first view's type remains.
        extractor.bindAdView(WeakReference(second))
        assertEquals(AdType.MRAID, extractor.adType)
        // reset returns the type to UNKNOWN and allows binding again, after which the native view
        // reads as NORMAL.
        extractor.reset()
        assertEquals(AdType.UNKNOWN, extractor.adType)
        extractor.bindAdView(WeakReference(second))
        assertEquals(AdType.NORMAL, extractor.adType)
    }

    @Test
    fun wrappersAnswerFromExtractorAndMediatorDataUntilReleased() {
        // The media html is plain markup ending with </html>, so every wrapper below should see
        // MRAID.
        val view = banner(native("""{"media":{"html":"$html"}}"""))
        // Built per wrapper, so each wrapper has its own mediator data; the Yandex wrapper reports
        // the creative id cid below.
        fun extra() = MediatorExtraData(AdSdk.ADMOB, view, AdFormat.BANNER, "unit").apply { mediationCid = "cid" }
        val yandex = YandexAdWrapper(view, AdFormat.BANNER, extra(), extractor())
        val bidMachine = BidMachineAdWrapper(view, AdFormat.BANNER, extra(), extractor())
        for (wrapper in listOf(yandex, bidMachine, BigoAdWrapper(view, AdFormat.BANNER, extra(), extractor()))) {
            wrapper.onAdLoaded(null)
            assertEquals(AdType.MRAID, wrapper.getAdType())
            // Some wrappers expose the markup as ad data and others as ad markup, and the
            // assertion accepts either.
            assertEquals(html, wrapper.getAdData() ?: wrapper.getAdMarkup())
            assertEquals("unit ADMOB", "${wrapper.getAdUnitId()} ${wrapper.getMediationSdk()}")
            assertSame(view, wrapper.getContainerView())
            // After release, loading again yields UNKNOWN and no container view.
            wrapper.release()
            wrapper.onAdLoaded(null)
            assertEquals(AdType.UNKNOWN, wrapper.getAdType())
            assertNull(wrapper.getContainerView())
        }
        // The Yandex wrapper returns the mediation creative id, while the BidMachine wrapper
        // returns an empty string.
        assertEquals("cid", yandex.getCreativeId(null))
        assertEquals("", bidMachine.getCreativeId(null))
    }

    @Test
    fun nimbusAdReadsTheInAppBiddingItIsHanded() {
        val bid = """{"type":"video","network":"vungle","markup":"<VAST/>"}"""
        // The Nimbus bid is a JSON string held on InAppBidding, and the ad reads its markup,
        // network and type from it.
        val inAppBidding = InAppBidding().apply { nimbusResponse = bid }
        val extra = MediatorExtraData(AdSdk.MAX, null, AdFormat.BANNER, "unit").apply { mediatorPlacement = "place" }
        val ad = NimbusInAppBiddingAd(inAppBidding, InAppBiddingDataExtractor(), extra)
        ad.onAdLoaded(null)
        // markup becomes the creative id and network becomes the network id. type is upper-cased
        // to VIDEO, and the bid response is the raw JSON.
        assertEquals("<VAST/> vungle VIDEO $bid", "${ad.getCreativeId(null)} ${ad.getNetworkId()} ${ad.getAdType()} ${ad.getBidResponse()}")
        assertEquals("unit place MAX", "${ad.getAdUnitId()} ${ad.getMediatorPlacement()} ${ad.getMediationSdk()}")
        // Without MediatorExtraData, the ad falls back to a banner AdSize, an empty ad unit id and
        // NONE as mediation SDK.
        val bare = NimbusInAppBiddingAd(inAppBidding, InAppBiddingDataExtractor())
        assertEquals(AdSize(AdFormat.BANNER), bare.getAdSize())
        assertEquals(" NONE", "${bare.getAdUnitId()} ${bare.getMediationSdk()}")
    }

    @Test
    fun mintegralPresenterGivesItsValuesAndReleaseDropsTheListenerFirst() {
        // The adapter comes from the setUp config, whose Mintegral keys name the MintegralAd
        // fields.
        val adapter = AdConfigManager.getInstance().getAdObject(AdSdk.MINTEGRAL, AdFormat.BANNER) as MintegralBannerAdapter
        val adView = FrameLayout(context)
        val extra = MediatorExtraData(AdSdk.ADMOB, adView, AdFormat.BANNER, "unit")
        val wrapper = MintegralBannerWrapper(adView, extra, adapter)
        // adId, adType and the network version are read from the loaded object by those configured
        // field names.
        wrapper.onAdLoaded(MintegralAd("id-1", "html", "16.8.1"))
        assertEquals("id-1 html 16.8.1", "${wrapper.adId} ${wrapper.adType} ${wrapper.getNetworkVersion(null)}")
        // A version set on the mediator data then takes precedence over the one read from the ad.
        extra.setNetworkVersion("16.9.0")
        assertEquals("16.9.0", wrapper.getNetworkVersion(null))
        val adds = countAdds(adView)
        // After release, a child added to the ad view is no longer counted, and the weak view
        // reference is cleared.
        wrapper.release()
        adView.addView(View(context))
        assertEquals(0, adds[0])
        assertNull(wrapper.adViewRef.get())
    }

    @Test
    fun dtbBidResponseIsTheAmazonObjectForFormatAndUnit() {
        val response = DTBAdResponse()
        val inAppBidding = InAppBidding().apply {
            // Entries are keyed by format and ad unit. The interstitial entry holds a plain
            // string, not a DTBAdResponse.
            addAmazonObject(AdFormat.BANNER, "unit", response)
            addAmazonObject(AdFormat.INTERSTITIAL, "unit", "no bid")
        }
        val extra = MediatorExtraData(AdSdk.MAX, null, AdFormat.BANNER, "unit")
        val params = AdNetworkParams(Any(), extra, "a", inAppBidding, CoroutineScope(EmptyCoroutineContext), null, null, "l", "c")
        // The params' mediator data supplies BANNER and unit, which finds the stored response
        // object itself.
        assertSame(response, DtbBidResponseProvider.getBidResponseForParams(params))
        // A stored value that is not a DTBAdResponse gives null, and so does an unknown ad unit.
        assertNull(DtbBidResponseProvider.getAmazonBidResponse(inAppBidding, AdFormat.INTERSTITIAL, "unit"))
        assertNull(DtbBidResponseProvider.getAmazonBidResponse(inAppBidding, AdFormat.BANNER, "other"))
        // Null InAppBidding, null mediator data or null params each give null.
        assertNull(DtbBidResponseProvider.getBidResponse(null, extra))
        assertNull(DtbBidResponseProvider.getBidResponse(inAppBidding, null))
        assertNull(DtbBidResponseProvider.getBidResponseForParams(null))
    }

    @Test
    fun weakHolderAttachesDetachesAndReleases() {
        val adView = FrameLayout(context)
        val holder = BidMachineAdWrapper(adView, AdFormat.BANNER, MediatorExtraData(AdSdk.MAX, null, AdFormat.BANNER, "u"), extractor())
        val first = Robolectric.buildActivity(Activity::class.java).get()
        val second = Robolectric.buildActivity(Activity::class.java).get()
        holder.attachActivity(first)
        // Attaching null leaves the current activity in place.
        holder.attachActivity(null)
        assertSame(first, holder.activity)
        holder.onDetach()
        assertNull(holder.activity)
        // After onDetach, attaching is refused until release.
        holder.attachActivity(second)
        assertNull(holder.activity)
        val adds = countAdds(adView)
        // release removes the view's hierarchy listener, so the added child is not counted, and
        // attaching works again afterwards.
        holder.release()
        adView.addView(View(context))
        assertEquals(0, adds[0])
        holder.attachActivity(second)
        assertSame(second, holder.activity)
    }
}
