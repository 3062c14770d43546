package p.haeg.ads

import java.lang.ref.WeakReference

/**
 * Anything that hands out what it extracted from an ad.
 */
interface AdDataProvider<T>

/**
 * Extracts an ad's data from the ad object it is bound to, until reset.
 */
abstract class AdExtractor<T> : AdDataProvider<T> {
    abstract var typeName: String

    abstract var adType: AdType

    abstract val nativeType: AdExtractionInfo?

    abstract fun getData(): Any?

    abstract fun bindAdView(adView: WeakReference<T>)

    abstract fun reset()

    abstract fun dispose()

    open fun load() {}

    open fun getCreativeId(): String = ""

    open fun getAdPropertyValue(): String? = null
}
