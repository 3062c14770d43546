package p.haeg.ads

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads the config JSON from the SDK's server with a GET to [url], off the main thread, and
 * applies it; a failed answer is reported.
 */
class ConfigLoader(private val url: String) : AbstractConfigLoader<JSONObject>(
    clazz = JSONObject::class.java,
    callback = RequestCallback { status, _, config ->
        if (status == RequestStatus.SUCCESS && config != null) {
            // The config is stored before the reload, so the manager reads the new one.
            ConfigProvider.setConfig(config)
            AdConfigManager.instance?.reload()
            // The flag is set only after a successful, non-null config.
            SdkPreferences.getInstance().putBoolean(CONFIG_KEY, true)
        }
    },
) {
    fun load() {
        AsyncExecutor.getInstance().execute(SupplierTask(::request)) {}
    }

    private fun request() {
        val listener = createResponseListener()
        // Stays -1 when no response code was read, for example when opening the connection throws.
        var code = -1
        var message: String?
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            code = connection.responseCode
            message = connection.responseMessage
            // Only a 2xx answer is parsed; other codes fall through to the failure report with the
            // server's message.
            if (code in 200..299) {
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                listener.onSuccess(body, url, JSONObject(body))
                return
            }
        } catch (e: Exception) {
            // A body that is not valid JSON also lands here, and is reported with the code already
            // read.
            message = e.toString()
        }
        listener.onFailure(url, code, message)
        reportConfigFailure(CONFIG_NAME, CONFIG_KEY, code, message)
    }

    companion object {
        const val CONFIG_NAME = "SDK Config"

        /** The preference set once a config has been stored in this install. */
        const val CONFIG_KEY = "has_sdk_config"
    }
}
