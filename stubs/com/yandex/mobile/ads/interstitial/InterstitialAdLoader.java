// Stand-in for the Yandex Mobile Ads SDK (an ad service not served here).
// A request with an ad unit id loads an ad; an empty id fails.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) { this.listener = listener; }

    /**
     * Answers synchronously, or not at all without a listener; the real loader reports later.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        if (listener == null) return;
        String id = configuration.getAdUnitId();
        if (id == null || id.isEmpty()) listener.onAdFailedToLoad(new AdRequestError());
        else listener.onAdLoaded(new InterstitialAd());
    }
}
