/*
 * Checks fullscreen ad time limits and ad activity tracking. ActivityAdLoader and
 * MyTargetInterstitialAdapter post display events to an EventBus, and a shown dialog or ad
 * activity starts a timer of timeLimit seconds. When the timer expires, the tests expect
 * BEFORE_AD_FORCE_CLOSED, ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION and, for dialogs,
 * AFTER_AD_FORCE_CLOSED, unless a close or block arrives first. Coroutines run on a
 * StandardTestDispatcher installed as Main, so timers move only on virtual time. await drives the
 * work that polls off that dispatcher.
 */
package p.haeg.ads.test

import android.app.Activity
import android.app.Dialog
import android.graphics.SurfaceTexture
import android.os.Looper.getMainLooper
import android.view.TextureView
import android.webkit.WebView
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.AdActivity
import com.my.target.common.MyTargetActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.ads.AbstractWeakAdHolder
import p.haeg.ads.ActivityAdLoader
import p.haeg.ads.ActivityAdLoaderParams
import p.haeg.ads.AdActivityTracker
import p.haeg.ads.AdConfigManager
import p.haeg.ads.AdEventType.AFTER_AD_FORCE_CLOSED
import p.haeg.ads.AdEventType.BEFORE_AD_FORCE_CLOSED
import p.haeg.ads.AdEventType.ON_AD_ACTIVITY_DISPLAYED
import p.haeg.ads.AdEventType.ON_AD_BLOCKED
import p.haeg.ads.AdEventType.ON_AD_CLOSED
import p.haeg.ads.AdEventType.ON_AD_DIALOG_DISPLAYED
import p.haeg.ads.AdEventType.ON_AD_PLAYER_DATA_READY
import p.haeg.ads.AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION
import p.haeg.ads.AdIdentifiers
import p.haeg.ads.AdNetworkParams
import p.haeg.ads.AdProcessingParams
import p.haeg.ads.AdSubFormat
import p.haeg.ads.AdEventType
import p.haeg.ads.ConfigProvider
import p.haeg.ads.EventBus
import p.haeg.ads.EventData
import p.haeg.ads.EventsDataProvider
import p.haeg.ads.InitState
import p.haeg.ads.MediationRequest
import p.haeg.ads.MediatorExtraData
import p.haeg.ads.MyTargetInterstitialAdapter
import p.haeg.ads.PollerConfig
import p.haeg.ads.PollerManager
import p.haeg.ads.SdkConfiguration
import p.haeg.ads.SdkState

class PlayerAdActivity : AdActivity() {
    /**
     * The tracker test expects this field's value to be posted as the player data.
     */
    val player = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(s: SurfaceTexture, w: Int, h: Int) {}
        override fun onSurfaceTextureSizeChanged(s: SurfaceTexture, w: Int, h: Int) {}
        override fun onSurfaceTextureDestroyed(s: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(s: SurfaceTexture) {}
    }
}

/**
 * The adapter test expects the inspector to find this WebView on the displayed ad.
 */
class VideoAd(val player: TextureView, val webView: WebView)

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class FullscreenTest {
    private val dispatcher = StandardTestDispatcher()
    private val scope = TestScope(dispatcher)
    private val events = mutableListOf<Pair<AdEventType, Any?>>()
    private val recorder = object : EventsDataProvider {
        // One EventData per AdEventType appends its type and payload, so events keeps the exact
        // order of everything posted.
        override val eventsData = AdEventType.entries.map { type -> EventData<Any?>(type) { events += type to it } }
    }

    @Before
    fun setUp() {
        // Main coroutines then run only when the test scheduler is advanced.
        Dispatchers.setMain(dispatcher)
        // INTERSTITIAL is the enabled format, matching the loaders and adapters built below.
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), SdkConfiguration(listOf(AdFormat.INTERSTITIAL)))
        // Each test starts from an empty config reloaded into the manager.
        setConfig("{}")
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * Builds a MyTarget interstitial loader. classNames is its list of activity class names, and a
     * displayed activity missing from it is not force-closed in the tests below.
     */
    private fun newLoader(vararg classNames: String) = ActivityAdLoader(
        ActivityAdLoaderParams(
            null, scope, AdSdk.MYTARGET, classNames.toList(), AdFormat.INTERSTITIAL, AdSdk.ADMOB, "unit",
            MediationRequest(
                null, AdProcessingParams(
                    AdSdk.MYTARGET, AdFormat.INTERSTITIAL, AdSubFormat.MRAID, scope, AdIdentifiers.UNCACHEABLE,
                    dispatcher, dispatcher, "test", PlayerConfigOwner.AD
                )
            )
        )
    )

    /**
     * Creates the loader, sets the limit in seconds (5 by default) and registers the recorder on
     * its bus.
     */
    private fun loader(vararg classNames: String, limit: Long = 5) =
        newLoader(*classNames).also { it.create {}; it.timeLimit = limit; it.eventBus.register(recorder) }

    /**
     * setup drives the activity to resumed so it can host a shown dialog.
     */
    private fun activity(cls: Class<out Activity> = Activity::class.java) = Robolectric.buildActivity(cls).setup().get()

    private fun bus() = EventBus().apply { register(recorder) }

    /** Work polled on Dispatchers.Default comes back through the test Main dispatcher. */
    private fun await(done: () -> Boolean) {
        // Gives background polling up to 5 s of wall time, running due test tasks and idling the
        // main looper on each round.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            dispatcher.scheduler.runCurrent()
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun setConfig(json: String) {
        ConfigProvider.setConfig(JSONObject(json))
        // Reload makes the cached manager read the new config.
        AdConfigManager.getInstance().reload()
    }

    private fun setMyTargetConfig(interstitial: String) =
        setConfig("""{"networks":{"mytarget":{"settings":{"interstitial":$interstitial}}}}""")

    @Test
    fun timeLimitOffersShowingDialogForForceClose() {
        val dialog = Dialog(activity()).apply { show() }
        loader().eventBus.post(ON_AD_DIALOG_DISPLAYED, dialog)
        // With a 5 s limit, 4,999 ms of virtual time leaves only the display event recorded.
        scope.testScheduler.advanceTimeBy(4_999)
        assertEquals(1, events.size)
        // At 5,000 ms the dialog is offered for force close and the exceeded limit 5 is reported;
        // then the dialog is closed.
        scope.testScheduler.advanceUntilIdle()
        assertEquals(
            listOf(
                ON_AD_DIALOG_DISPLAYED to dialog, BEFORE_AD_FORCE_CLOSED to dialog,
                ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION to 5L, AFTER_AD_FORCE_CLOSED to dialog
            ), events
        )
        assertFalse(dialog.isShowing)
    }

    @Test
    fun closeAndBlockCancelTheTimerAndNoneStartsAtZeroOrWhenDisabled() {
        val dialog = Dialog(activity()).apply { show() }
        // A close or a block after display cancels the pending timer.
        loader().eventBus.apply { post(ON_AD_DIALOG_DISPLAYED, dialog); post(ON_AD_CLOSED, null) }
        loader().eventBus.apply { post(ON_AD_DIALOG_DISPLAYED, dialog); post(ON_AD_BLOCKED, null) }
        // A limit of 0 starts no timer at all.
        loader(limit = 0).eventBus.post(ON_AD_DIALOG_DISPLAYED, dialog)
        scope.testScheduler.advanceUntilIdle()
        assertTrue(events.none { it.first == BEFORE_AD_FORCE_CLOSED })
        assertTrue(dialog.isShowing)

        // While init is in progress, create returns null.
        SdkState.initState = InitState.IN_PROGRESS
        assertNull(newLoader().create {})
    }

    @Test
    fun hiddenDialogAndUnlistedActivityAreNotForceClosed() {
        val activity = activity()
        val dialog = Dialog(activity).apply { show() }
        loader().eventBus.post(ON_AD_DIALOG_DISPLAYED, dialog)
        // Hiding the dialog before the limit keeps it from being force-closed.
        dialog.hide()
        // The activity's class is not in this loader's list, so its display starts no force close.
        loader("some.OtherActivity").eventBus.post(ON_AD_ACTIVITY_DISPLAYED, activity)
        scope.testScheduler.advanceUntilIdle()
        assertTrue(events.none { it.first == BEFORE_AD_FORCE_CLOSED })
    }

    @Test
    fun trackerPostsTheAdActivityAndItsPlayer() {
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), null)
        val activity = activity(PlayerAdActivity::class.java) as PlayerAdActivity
        val bridge = object : AbstractWeakAdHolder() {}
        val poller = RefDynamicPollerConfigAdNetworksDetails(0, 10, 5)
        // With no activity given, the tracker polls for the resumed ad activity and then reads its
        // field named player. The bridge receives the activity it found.
        AdActivityTracker(poller, poller, RefGenericConfigAdNetworksDetails(1), scope, bus(), bridge)
            .startPollers(null, "activity", "player")
        // Polling runs off the test dispatcher, so await drives it until both events arrive.
        await { events.size == 2 }
        assertEquals(listOf(ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to activity.player), events)
        assertSame(activity, bridge.activity)

        events.clear()
        // Given an activity and no player poller, both events are posted at once, with null as the
        // player data.
        AdActivityTracker(poller, null, null, scope, bus(), bridge).startPollers(activity, "activity", "player")
        assertEquals(listOf(ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to null), events)
    }

    @Test
    fun pollerStopsAtItsLastPollWithNull() {
        var polls = 0
        var result: Any? = "unset"
        val config = PollerConfig(100, 10, 3, scope, dispatcher, dispatcher, "poller", "test")
        // Every poll returns null, so the result callback finally receives null.
        PollerManager.start<Any>(config, { polls++; null }, { result = it })
        // Nothing polls before the 100 ms initial delay.
        scope.testScheduler.advanceTimeBy(99)
        assertEquals(0, polls)
        scope.testScheduler.advanceUntilIdle()
        // The poll count stops at the configured 3.
        assertEquals(3, polls)
        assertNull(result)
    }

    @Test
    fun myTargetAdActivityShownPastTheConfigLimitIsOfferedForForceClose() {
        // Here the time limit comes from the remote fullscreen_time_limit, not from a loader's
        // timeLimit.
        setConfig("""{"remote":{"fullscreen_time_limit":5}}""")
        MyTargetInterstitialAdapter.loadSharedInterstitial()
        val activity = activity(MyTargetActivity::class.java)
        val extra = MediatorExtraData(AdSdk.ADMOB, activity, AdFormat.INTERSTITIAL, "unit")
        val adapter = MyTargetInterstitialAdapter(AdNetworkParams(activity, extra, "x.Adapter", null, scope, null, null, "l", "c"))
        adapter.eventDispatcher().register(recorder)
        adapter.onAdDisplayed(activity)
        // For an activity, unlike a dialog, no AFTER_AD_FORCE_CLOSED is expected.
        scope.testScheduler.advanceUntilIdle()
        assertEquals(
            listOf(
                ON_AD_ACTIVITY_DISPLAYED to activity, BEFORE_AD_FORCE_CLOSED to activity,
                ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION to 5L
            ), events
        )
    }

    @Test
    fun myTargetAdapterReportsLoadAndInspectsTheDisplayedAd() {
        // Up to 50 polls, 10 ms apart and starting at once, give the web view search time to
        // finish.
        setMyTargetConfig("""{"dynamic_poller":{"initial_delay_ms":0,"interval_ms":10,"times_to_poll":50}}""")
        MyTargetInterstitialAdapter.loadSharedInterstitial()
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), null)
        val activity = activity()
        val ad = VideoAd(TextureView(activity), WebView(activity))
        val reports = mutableListOf<Any?>()
        // The listener records the ad view, SDK and reason it is called with.
        val params = AdNetworkParams(
            ad, MediatorExtraData(AdSdk.ADMOB, ad, AdFormat.INTERSTITIAL, "unit"), "x.Adapter", null, scope, null,
            { view, _, sdk, _, reason, _, _ -> reports.addAll(listOf(view, sdk, reason)) }, "listener", "caller"
        )
        val adapter = MyTargetInterstitialAdapter(params)
        adapter.eventDispatcher().register(recorder)

        adapter.onAdLoaded(ad)
        // Loading reports the ad as left to be validated on display.
        assertEquals(listOf(ad, AdSdk.MYTARGET, DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY), reports)

        adapter.onAdDisplayed(ad)
        // Display posts the resumed activity both as the ad activity and as the player data.
        assertEquals(listOf(ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to activity), events)
        // The web view is found by polling, so await drives it until the inspector holds a
        // reference.
        await { adapter.webViewInspector.webViewRef != null }
        assertSame(ad.webView, adapter.webViewInspector.webViewRef?.get())

        // Keeps the custom config built from the MyTarget settings that were in force before the
        // change.
        val config = MyTargetInterstitialAdapter.buildMediationRequest(params).customConfig
        setMyTargetConfig("{}")
        adapter.onDestroy()
        // After onDestroy, a request built under the new settings carries a different custom
        // config object.
        assertNotSame(config, MyTargetInterstitialAdapter.buildMediationRequest(params).customConfig)
    }
}
