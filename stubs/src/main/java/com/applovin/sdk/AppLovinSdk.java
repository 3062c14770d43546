// Stand-in for AppLovin's AppLovinSdk: one SDK instance per application context.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<Context, AppLovinSdk> instances = new HashMap<>();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        return instances.computeIfAbsent(context.getApplicationContext(), key -> new AppLovinSdk());
    }
}
