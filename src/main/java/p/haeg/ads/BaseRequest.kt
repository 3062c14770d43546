package p.haeg.ads

/**
 * A request to the SDK's server: its params, the type its response is parsed to, the callback
 * that gets the result and the attempt in progress.
 */
abstract class BaseRequest<T>(
    val params: RequestParams,
    val clazz: Class<T>?,
    callback: RequestCallback<T>?,
) {
    /**
     * Mutable, so the callback can be replaced or cleared after the request is built.
     */
    var baseCallback: RequestCallback<T>? = callback

    /** The attempt in progress, counting from 1; a retry raises it. */
    var attemptCount = 1

    /** Names the request in reports: its class and params. */
    val requestInfo: String
        get() = "${javaClass.name} $params"
}
