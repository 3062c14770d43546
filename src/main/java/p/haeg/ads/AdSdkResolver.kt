/*
 * Maps an ad network name to an AdSdk, using valueFrom first and a small name table when that
 * yields NONE.
 */
package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk

object AdSdkResolver {
    /**
     * For example, if valueFrom returns NONE for unityads, the fallback gives UNITY; unknown names
     * stay NONE.
     */
    fun resolveAdSdk(adNetworkName: String): AdSdk {
        return AdSdk.valueFrom(adNetworkName).takeUnless { it == AdSdk.NONE }
            ?: fallbackAdSdk(adNetworkName)
    }

    fun getIronSourceActivityNames(): List<String> =
        arrayListOf(
            "com.ironsource.sdk.controller.ControllerActivity",
            "com.ironsource.sdk.controller.OpenUrlActivity"
        )

    private fun fallbackAdSdk(adNetworkName: String): AdSdk =
        when (adNetworkName) {
            "crosspromotion" -> AdSdk.IRONSOURCE
            "unityads" -> AdSdk.UNITY
            else -> AdSdk.NONE
        }
}
