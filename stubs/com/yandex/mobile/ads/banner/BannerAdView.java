// Stand-in for the Yandex Mobile Ads SDK (an ad service not served here).
// The view takes its ad size; a request with an ad unit id loads and shows as one solid colour,
// an empty id fails.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends View {

    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(BannerAdSize adSize) { this.adSize = adSize; }

    public void setBannerAdEventListener(BannerAdEventListener listener) { this.listener = listener; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension(adSize.widthPx, adSize.heightPx);
    }

    /**
     * Calls the listener before returning; the real SDK requests the ad over the network and
     * reports later.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) listener.onAdFailedToLoad(new AdRequestError());
            return;
        }
        setBackgroundColor(Color.rgb(255, 204, 0));
        if (listener != null) listener.onAdLoaded();
    }

    public void destroy() {
        listener = null;
        setBackground(null);
    }
}
