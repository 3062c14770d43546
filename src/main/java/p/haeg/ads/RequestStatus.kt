/*
 * The outcomes a RequestCallback is given for a request.
 */
package p.haeg.ads

enum class RequestStatus { SUCCESS, FAILURE_AND_STOP }
