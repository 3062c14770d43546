/*
 * Drives ConfigLoader against a local ConfigServer. A served config is applied to the manager and
 * ends the fresh-install state. A failed answer is reported once with its diagnostics, and a
 * handed-out response listener follows whatever callback is current. tearDown resets
 * ConfigProvider to an empty config so later tests start without one.
 */
package p.haeg.ads.test

import android.app.Activity
import com.appharbr.sdk.engine.AppHarbr
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import p.haeg.ads.AdConfigManager
import p.haeg.ads.AsyncExecutor
import p.haeg.ads.ConfigLoader
import p.haeg.ads.ConfigProvider
import p.haeg.ads.ErrorReporter
import p.haeg.ads.RequestCallback
import p.haeg.ads.SdkConfiguration
import p.haeg.ads.SdkState
import p.haeg.ads.SupplierTask
import server.ConfigServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHarbr.initialize(app, null)
    }

    @After
    fun tearDown() = ConfigProvider.setConfig(JSONObject())

    /** Loaders request on the SDK's one background thread: a task queued after them ends after them. */
    private fun awaitLoaders() {
        val done = CountDownLatch(1)
        // The no-op task's completion callback releases the latch, so the wait ends only after the
        // loads queued earlier have finished.
        AsyncExecutor.getInstance().execute(SupplierTask {}) { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    private fun startAndAwait(url: String) {
        // Initializing with the server URL starts the config request.
        AppHarbr.initialize(app, SdkConfiguration(listOf(), url))
        awaitLoaders()
    }

    @Test
    fun startAppliesTheServedConfig() {
        // The manager is built before the load, so the served spl must reach this instance through
        // the loader.
        AdConfigManager.instance = null
        val manager = AdConfigManager.getInstance()
        assertTrue(SdkState.isFreshInstall())
        ConfigServer("""{"remote":{"spl":["ab+c"]}}""").use { startAndAwait(it.url()) }
        assertTrue(manager.splPattern!!.matcher("abbc").matches())
        assertFalse(SdkState.isFreshInstall())
    }

    @Test
    fun failedAnswerIsReportedOnceWithItsCode() {
        // These timestamps are expected to appear in the failure report as the BL and SDK
        // timestamps.
        ConfigProvider.setConfig(JSONObject("""{"bl":{"bdTs":11},"sdk":{"config_ts":22}}"""))
        // A set-up activity makes the report state that the application is in the foreground.
        Robolectric.buildActivity(Activity::class.java).setup()
        ConfigServer("{}").use { server ->
            server.failWith(500)
            startAndAwait(server.url())
            // A later attempt stays silent.
            ConfigLoader(server.url()).apply { attemptCount = 2 }.load()
            awaitLoaders()
        }
        val msg = ShadowLog.getLogsForTag(ErrorReporter.TAG).map { it.msg }.filter { it.startsWith("CONFIG_FAILED") }
        // The first failure produces exactly one CONFIG_FAILED report, carrying the server's code
        // and message and the loader's class name.
        assertEquals(1, msg.size)
        listOf("Already Have SDK Config? false", "Is Application Foreground? true", "Is Init Done? DONE",
            "BL Timestamp: 11", "SDK Timestamp: 22", "with Code: 500", "message: Internal Server Error", ConfigLoader::class.java.name)
            .forEach { assertTrue(it, msg[0].contains(it)) }
    }

    @Test
    fun updateCallbackRedirectsAndSilencesHandedOutListener() {
        val results = mutableListOf<String>()
        val loader = ConfigLoader("")
        // The listener is taken before any callback is set, so it must use whichever callback is
        // current when it is called.
        val listener = loader.createResponseListener()
        loader.updateCallback(RequestCallback { s, raw, r -> results += "$s $raw $r" })
        listener.onSuccess("raw", "url", JSONObject())
        loader.updateCallback(null)
        listener.onFailure("url", 500, "boom")
        // Only the success made while a callback was set is recorded, as status, raw text and
        // parsed result.
        assertEquals(listOf("SUCCESS raw {}"), results)
    }
}
