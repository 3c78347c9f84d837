// Stand-in for the Yandex Mobile Ads SDK (an ad service not served here).
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {

    public interface InitializationListener {
        void onInitializationCompleted();
    }

    /**
     * Completes before returning, unlike the asynchronous real SDK.
     */
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
