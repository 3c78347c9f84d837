// Stand-in for the Yandex Mobile Ads SDK (an ad service not served here).
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
