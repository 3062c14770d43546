/*
 * Error kinds; the single one here is AD_NETWORK_NOT_SUPPORTED.
 */
package p.haeg.ads

enum class ErrorType {
    AD_NETWORK_NOT_SUPPORTED,
}
