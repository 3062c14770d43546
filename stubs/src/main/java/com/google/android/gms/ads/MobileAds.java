// Stand-in for Google Mobile Ads' MobileAds: reports the SDK version held in a static field, which a run may replace.
package com.google.android.gms.ads;

public class MobileAds {
    /**
     * Fixed unless setVersion is called; the real one reports the linked SDK.
     */
    private static VersionInfo version = new VersionInfo(23, 2, 0);

    public static VersionInfo getVersion() {
        return version;
    }

    public static void setVersion(VersionInfo versionInfo) {
        version = versionInfo;
    }
}
