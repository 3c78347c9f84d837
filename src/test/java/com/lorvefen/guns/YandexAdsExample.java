// The README's example: plays the game's part that the engine would, under Robolectric.
// mvn -q test -Dtest=YandexAdsExample -DtestMode=0 -Dbanner=R-M-1-1 -Dinterstitial=R-M-1-2
package com.lorvefen.guns;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies the activity, secure settings and main looper on the JVM; the method prints
 * results instead of asserting them.
 */
@RunWith(RobolectricTestRunner.class)
public class YandexAdsExample {

    @Test
    public void playTheGame() {
        // Echoes Robolectric's log to stdout, which is where the stub bridge writes each async
        // event.
        ShadowLog.stream = System.out;
        // This must run first: creating the activity publishes CurrentActivity and ViewHandler,
        // and the settings write below needs CurrentActivity.
        Robolectric.buildActivity(RunnerActivity.class).setup();
        Settings.Secure.putString(RunnerActivity.CurrentActivity.getContentResolver(),
            Settings.Secure.ANDROID_ID, System.getProperty("androidId", "9774d56d682e549c"));
        YandexAdsExt ext = new YandexAdsExt();

        // Values come from -D flags; a value that is not a number makes parseDouble throw.
        ext.YandexAds_SetTestMode(Double.parseDouble(System.getProperty("testMode", "1")));
        ext.YandexAds_Init(System.getProperty("banner", ""), System.getProperty("interstitial", ""));
        run();
        ext.YandexAds_LoadInterstitial();
        run();
        System.out.println("Interstitial_IsLoaded: " + ext.YandexAds_Interstitial_IsLoaded());
        ext.YandexAds_ShowInterstitial();
        run();
        System.out.println("Interstitial_IsLoaded: " + ext.YandexAds_Interstitial_IsLoaded());
        ext.YandexAds_ShowBanner(Double.parseDouble(System.getProperty("bottom", "1")));
        run();
        System.out.println("BannerVisible: " + ext.YandexAds_BannerVisible());
        ext.YandexAds_HideBanner();
        run();
        System.out.println("BannerVisible: " + ext.YandexAds_BannerVisible());
        System.out.println("device id: " + ext.ext_get_device_id());
    }

    /**
     * Runs everything queued on the main looper, so callbacks posted there finish before the next
     * step reads state.
     */
    private static void run() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
