package p.haeg.ads

/**
 * Gets a request's outcome: its status, the raw response and the response parsed.
 */
fun interface RequestCallback<T> {
    /**
     * Both responses may be null, so status alone says how it went.
     */
    fun onResult(status: RequestStatus, rawResponse: String?, response: T?)
}
