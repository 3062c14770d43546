// Stand-in for the AppLovin MAX Unity plugin's MaxUnityPlugin: holds the plugin's ad manager and SDK, set up when the game starts.
package com.applovin.mediation.unity;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class MaxUnityPlugin {
    private static MaxUnityAdManager sAdManager;
    private static AppLovinSdk sSdk;

    public static void initialize(Activity activity) {
        sSdk = AppLovinSdk.getInstance(activity);
        sAdManager = new MaxUnityAdManager();
    }

    public static MaxUnityAdManager getAdManager() {
        return sAdManager;
    }

    public static AppLovinSdk getSdk() {
        return sSdk;
    }
}
