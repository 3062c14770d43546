/*
 * Describes the Google Mobile Ads integration to the engine: a fixed SDK identity, availability
 * found by probing the classpath for MobileAds, and a version read from MobileAds only when
 * VersionInfo is also present.
 */
package p.haeg.ads

import com.appharbr.sdk.engine.AdSdk
import com.google.android.gms.ads.MobileAds

internal class AdMobSdkAdapter : SdkAdapter() {

    override fun getSdk(): AdSdk = AdSdk.ADMOB

    override fun queryAdapterVersion(): String = getVersion()

    override fun isAvailable(): Boolean {
        return AdUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")
    }

    companion object {
        fun getVersion(): String {
            // Falls back to a fixed version when VersionInfo is not on the classpath
            return if (AdUtils.isClassAvailable("com.google.android.gms.ads.VersionInfo")) {
                MobileAds.getVersion().toString()
            } else {
                "23.2.0"
            }
        }
    }
}
