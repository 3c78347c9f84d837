// Stand-in for the Yandex Mobile Ads SDK (an ad service not served here).
// Showing reports the ad shown, then closed by the user at once.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public class InterstitialAd {

    private InterstitialAdEventListener listener;

    public void setAdEventListener(InterstitialAdEventListener listener) { this.listener = listener; }

    /**
     * Nothing is displayed and the activity is ignored; the real SDK opens a full-screen ad.
     */
    public void show(Activity activity) {
        if (listener == null) return;
        listener.onAdShown();
        listener.onAdDismissed();
    }
}
