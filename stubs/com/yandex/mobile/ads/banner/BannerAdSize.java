// Stand-in for the Yandex Mobile Ads SDK (an ad service not served here).
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {

    final int widthPx;
    final int heightPx;

    private BannerAdSize(int widthPx, int heightPx) {
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    public static BannerAdSize inlineSize(Context context, int widthDp, int maxHeightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        return new BannerAdSize(Math.round(widthDp * density), Math.round(maxHeightDp * density));
    }
}
