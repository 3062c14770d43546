package p.haeg.ads

/**
 * The options of a [BaseRequest]: whether it is sent as a POST with a body rather than a GET.
 */
data class RequestParams(val isPost: Boolean)
