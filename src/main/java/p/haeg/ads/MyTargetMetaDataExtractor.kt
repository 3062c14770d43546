package p.haeg.ads

import android.view.TextureView
import java.lang.ref.WeakReference

/**
 * Tells a MyTarget fullscreen ad's type from the ad it is bound to: an ad that holds a player's
 * TextureView (within the config's search depth) is a video, any other an MRAID ad.
 */
class MyTargetMetaDataExtractor(private val request: MediationRequest) : AdDataProvider<Any> {
    /**
     * Weak, so a bound ad can be collected; the search then starts from null.
     */
    private var adRef: WeakReference<Any>? = null

    fun bindAdView(adView: WeakReference<Any>) {
        adRef = adView
    }

    fun getAdType(): AdType {
        // md is null when the request has no custom config.
        val md = request.customConfig?.genericDetails()?.getMd()
        // Searched again on every call with nothing cached, so the answer follows the ad's current
        // fields.
        return if (ReflectiveFinder.findByClass(TextureView::class.java, adRef?.get(), md) != null) {
            AdType.VIDEO
        } else {
            AdType.MRAID
        }
    }
}
