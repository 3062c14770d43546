package p.haeg.ads.test

import android.app.Activity
import android.content.Context
import com.appharbr.sdk.engine.AppHarbr
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import p.haeg.ads.AbstractConfigLoader
import p.haeg.ads.ConfigProvider
import p.haeg.ads.ErrorReporter
import p.haeg.ads.InitState
import p.haeg.ads.RequestCallback
import p.haeg.ads.SdkPreferences
import p.haeg.ads.SdkState

@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {
    private val results = mutableListOf<String>()
    private fun recorder(name: String) = RequestCallback<String> { s, raw, r -> results += "$name $s $raw $r" }

    @Before
    fun setUp() {
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), null)
    }

    @After
    fun tearDown() {
        ConfigProvider.setConfig(JSONObject())
        SdkState.initState = InitState.NOT_STARTED
    }

    @Test
    fun listenerHandsSuccessAndFailureToCallback() {
        val listener = object : AbstractConfigLoader<String>(callback = recorder("a")) {}.createResponseListener()
        listener.onSuccess("raw", "url", "parsed")
        listener.onFailure("url", 500, "boom")
        assertEquals(listOf("a SUCCESS raw parsed", "a FAILURE_AND_STOP null null"), results)
    }

    @Test
    fun updateCallbackRedirectsAndSilencesHandedOutListener() {
        val loader = object : AbstractConfigLoader<String>(callback = recorder("a")) {}
        val listener = loader.createResponseListener()
        loader.updateCallback(recorder("b"))
        listener.onSuccess("raw", "url", "parsed")
        loader.updateCallback(null)
        listener.onFailure("url", 500, "boom")
        assertEquals(listOf("b SUCCESS raw parsed"), results)
    }

    private fun reportFailure(attempt: Int): List<String> {
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(SdkPreferences.NAME, Context.MODE_PRIVATE).edit().putBoolean("has_sdk", true).commit()
        ConfigProvider.setConfig(JSONObject("""{"bl":{"bdTs":11},"sdk":{"config_ts":22}}"""))
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), null)
        Robolectric.buildActivity(Activity::class.java).setup()
        val loader = object : AbstractConfigLoader<String>() {}
        loader.attemptCount = attempt
        loader.reportConfigFailure("SDK Config", "has_sdk", 500, "boom")
        return ShadowLog.getLogsForTag(ErrorReporter.TAG).map { it.msg }.filter { it.startsWith("CONFIG_FAILED") }
    }

    @Test
    fun firstAttemptReportsConfigFailure() {
        val msg = reportFailure(1).single()
        listOf("Already Have SDK Config? true", "Is Application Foreground? true", "Is Init Done? DONE",
            "BL Timestamp: 11", "SDK Timestamp: 22", "with Code: 500", "message: boom", "ConfigLoaderTest")
            .forEach { assertTrue(it, msg.contains(it)) }
    }

    @Test
    fun laterAttemptReportsNothing() {
        assertEquals(emptyList<String>(), reportFailure(2))
    }
}
