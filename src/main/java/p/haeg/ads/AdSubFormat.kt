package p.haeg.ads

/**
 * The kind of creative a network's ad is requested as.
 */
enum class AdSubFormat { MRAID }
