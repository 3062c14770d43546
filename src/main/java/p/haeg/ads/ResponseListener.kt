package p.haeg.ads

/**
 * Hears what a request's url answered: the raw and parsed response, or a failure code and message.
 */
interface ResponseListener<T> {
    fun onSuccess(rawResponse: String, url: String, response: T?)

    /**
     * Unlike in onSuccess, url and message may be null here.
     */
    fun onFailure(url: String?, code: Int, message: String?)
}
