/*
 * Builds config requests on top of BaseRequest and routes their outcomes to whichever callback is
 * current. The listener from createResponseListener looks up activeCallback (the base callback) at
 * the moment a response arrives. A success passes the raw text and parsed value along. A failure
 * becomes FAILURE_AND_STOP with both values null. updateCallback sets the fallback and base
 * callbacks together. reportConfigFailure sends one CONFIG_FAILED event, with app, init and
 * timestamp state, and only on the first attempt.
 */
package p.haeg.ads

import com.appharbr.sdk.engine.AppHarbr

/**
 * Base for config loaders: wraps the request callback in a [ResponseListener]
 * and reports failed config requests.
 */
abstract class AbstractConfigLoader<T> @JvmOverloads constructor(
    params: RequestParams? = null,
    clazz: Class<T>? = null,
    callback: RequestCallback<T>? = null,
) : BaseRequest<T>(params ?: RequestParams(false), clazz, callback) {

    /**
     * Starts as the base callback, or else as a callback that ignores every result, so it is not
     * null right after construction.
     */
    var fallbackCallback: RequestCallback<T>? = baseCallback ?: noOp()

    val activeCallback: RequestCallback<T>?
        get() = baseCallback

    fun updateCallback(value: RequestCallback<T>?) {
        fallbackCallback = value
        baseCallback = value
    }

    /**
     * The callback is read on each response rather than captured here, so a later updateCallback
     * still redirects results from a listener created earlier.
     */
    fun createResponseListener(): ResponseListener<T> = object : ResponseListener<T> {
        override fun onSuccess(rawResponse: String, url: String, response: T?) {
            callbackOf(this@AbstractConfigLoader)?.onResult(RequestStatus.SUCCESS, rawResponse, response)
        }

        override fun onFailure(url: String?, code: Int, message: String?) {
            // The url, code and message are dropped, so the callback cannot tell one failure from
            // another.
            callbackOf(this@AbstractConfigLoader)?.onResult(RequestStatus.FAILURE_AND_STOP, null, null)
        }
    }

    fun reportConfigFailure(
        failureConfigName: String,
        configExistsKey: String,
        responseCode: Int,
        responseMessage: String?,
    ) {
        // Retries are not reported: with attemptCount 2 or more this returns at once, while
        // attempt 1 reports.
        if (attemptCount > 1) {
            return
        }
        EventReporter.report(
            ReportEvent.CONFIG_FAILED,
            """
                $failureConfigName Failed, Already Have $failureConfigName? ${SdkPreferences.getInstance().getBoolean(configExistsKey, false)}
                Is Application Foreground? ${AdUtils.isAppInForeground(AppHarbr.getContext(), SdkConfig.lifecycleTracker())}
                Is Init Done? ${SdkState.initState}
                BL Timestamp: ${ConfigProvider.blConfig().getValue("bdTs")}
                SDK Timestamp: ${ConfigProvider.sdkConfig().getValue("config_ts")}
                with Code: $responseCode,
                message: $responseMessage
                """,
            requestInfo,
        )
    }

    companion object {
        private fun <T> callbackOf(loader: AbstractConfigLoader<T>): RequestCallback<T>? = loader.activeCallback
        private fun <T> noOp(): RequestCallback<T> = RequestCallback { _, _, _ -> }
    }
}
