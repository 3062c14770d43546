package p.haeg.ads

import android.view.View
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * adFormat is not read, so every format is searched the same way.
 */
object AdObjectProvider {
    /**
     * The view of the ad, found inside the ad object within 5 levels (the ad itself when it is
     * one); null when there is none.
     */
    fun resolveAdObject(adFormat: AdFormat, ad: Any?): Any? = ReflectiveFinder.findByClass(View::class.java, ad, 5)
}
