/*
 * Each of the 26 constants carries an id equal to its declaration position, 0 for NONE through 25
 * for ADMOST, plus a display name for people. Config text is turned back into a constant by
 * valueFrom, which RefAdapterConfigDetails uses and which falls back to NONE.
 */
package com.appharbr.sdk.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The ad networks and mediators the SDK knows. Each lower-case name is that network's key in the
 * config JSON.
 */
public enum AdSdk {
    NONE(0, "None"),
    ADMOB(1, "AdMob"),
    GAM(2, "GAM"),
    MAX(3, "MAX"),
    APPLOVIN(4, "AppLovin"),
    PREBID(5, "Prebid"),
    FYBER(6, "Fyber"),
    VUNGLE(7, "Vungle"),
    CHARTBOOST(8, "Chartboost"),
    PANGLE(9, "Pangle"),
    MESON(10, "Meson"),
    INMOBI(11, "InMobi"),
    UNITY(12, "Unity"),
    ADCOLONY(13, "AdColony"),
    AMAZON(14, "Amazon"),
    MINTEGRAL(15, "Mintegral"),
    IRONSOURCE(16, "ironSource"),
    BIGO_ADS(17, "Bigo Ads"),
    FACEBOOK(18, "Facebook"),
    MYTARGET(19, "myTarget"),
    YANDEX(20, "Yandex"),
    BID_MACHINE(21, "BidMachine"),
    MOLOCO(22, "Moloco"),
    NIMBUS(23, "Nimbus"),
    APPODEAL(24, "Appodeal"),
    ADMOST(25, "AdMost");

    private final int id;
    private final String displayName;

    AdSdk(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name();
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    @NonNull
    public String getLowerCaseName() {
        // Locale.US keeps the key stable on devices whose default locale changes letter case. In
        // Turkish, for example, INMOBI would otherwise lower to a dotless form.
        return name().toLowerCase(Locale.US);
    }

    /**
     * The network whose lower-case name matches, ignoring case; NONE for any other name.
     */
    @NonNull
    public static AdSdk valueFrom(@Nullable String name) {
        // Linear scan over the lower-case names: "AdMob" matches ADMOB, null matches nothing and
        // gives NONE, and "Bigo Ads" gives NONE because the name compared is "bigo_ads", not the
        // display name.
        for (AdSdk adSdk : values()) {
            if (adSdk.getLowerCaseName().equalsIgnoreCase(name)) {
                return adSdk;
            }
        }
        return NONE;
    }
}
