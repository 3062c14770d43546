/*
 * Gives the ad object for an ad network result, and its request handler uses the same params. For
 * a GAM mediator it searches the ad object by reflection for a FrameLayout, passing a limit of 6.
 * For any other mediator it returns the ad object unchanged.
 */
package p.haeg.ads

import android.widget.FrameLayout

import com.appharbr.sdk.engine.AdSdk

class GamAdLoader(adNetworkParams: AdNetworkParams) : AdNetworkResult() {
    override val adNetworkParams: AdNetworkParams = adNetworkParams

    override fun createAdHandler(): AdNetworkRequest = AdNetworkRequest(adNetworkParams)

    override fun getSdkAdObject(): Any? {
        // The choice depends on the mediator SDK, not on the ad network, so a GAM-mediated ad
        // yields the inner layout.
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.GAM -> createGamView()
            else -> adNetworkParams.adObject
        }
    }

    // Looks up the FrameLayout held by the GAM ad object
    fun createGamView(): Any? = ReflectiveFinder.findByClass(
        FrameLayout::class.java,
        adNetworkParams.adObject,
        6
    )

    override fun getEmptyVersion(): Void? = null
}
