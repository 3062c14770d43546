// Stand-in for Yandex Mobile Ads' BannerAdView: the view a Yandex banner is shown in. It keeps
// what the SDK received for the loaded ad in one of its own fields.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    // The loaded ad's response as the SDK keeps it; null until an ad has loaded.
    public Object adResponse;

    public BannerAdView(Context context) {
        super(context);
    }
}
