/*
 * Checks the extension's game-facing calls against the stubbed SDKs under Robolectric. Each test
 * creates the activity, makes calls, drains the main looper, and compares the async event types
 * that the stub bridge logs, in order. The assertions rely on that log starting empty in every
 * test, and on ext being a fresh instance per test method. The helper init always sets test mode
 * before Init and idles once so the SDK is started. The helper events reduces each logged message
 * to its type name.
 */
package com.lorvefen.guns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.banner.BannerAdView;
import com.yoyogames.runner.RunnerJNILib;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YandexAdsExtTest {

    private final YandexAdsExt ext = new YandexAdsExt();

    @Before
    public void startRunner() {
        // Creating the activity publishes RunnerActivity.CurrentActivity, which the tests below
        // read for the content view and the content resolver.
        Robolectric.buildActivity(RunnerActivity.class).setup();
    }

    @Test
    public void testModeChoosesDemoIdsOverEmptyOnes() {
        // Test mode gets empty ids here. The stubs fail any empty id, so both loads succeeding
        // shows that the extension supplied other ids.
        init(1);
        ext.YandexAds_LoadInterstitial();
        ext.YandexAds_ShowBanner(1);
        idle();
        assertEquals(List.of("Yandex_OnInitialized", "Yandex_Interstitial_OnLoaded", "Yandex_Banner_OnLoaded"), events());

        // A second extension with test mode off and empty ids still reports initialisation. Its
        // interstitial load logs no event at all, and its banner fails.
        YandexAdsExt live = new YandexAdsExt();
        live.YandexAds_SetTestMode(0);
        live.YandexAds_Init("", "");
        live.YandexAds_LoadInterstitial();
        live.YandexAds_ShowBanner(1);
        idle();
        // Both extensions log under the same tag, so subList(3, …) skips the three events the
        // first one produced.
        assertEquals(List.of("Yandex_OnInitialized", "Yandex_Banner_OnLoadFailed"), events().subList(3, events().size()));
    }

    @Test
    public void initStartsTheSdkOnce() {
        init(0);
        // A second Init, even with other ids, adds no second Yandex_OnInitialized event.
        ext.YandexAds_Init("b", "i");
        idle();
        assertEquals(List.of("Yandex_OnInitialized"), events());
    }

    @Test
    public void deviceIdIsUpperCaseMd5OfAndroidId() {
        // Until ANDROID_ID is set, the id comes back as an empty string rather than a hash.
        assertEquals("", ext.ext_get_device_id());
        Settings.Secure.putString(RunnerActivity.CurrentActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("CF95DC53F383F9A836FD749F3EF439CD", ext.ext_get_device_id());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        // A load before Init logs nothing, not even a failure.
        ext.YandexAds_LoadInterstitial();
        idle();
        assertEquals(List.of(), events());

        init(0);
        ext.YandexAds_LoadInterstitial();
        idle();
        assertEquals(1.0, ext.YandexAds_Interstitial_IsLoaded(), 0);
        ext.YandexAds_ShowInterstitial();
        idle();
        // The shown ad is not kept: once the stub reports it closed, IsLoaded returns 0.
        assertEquals(0.0, ext.YandexAds_Interstitial_IsLoaded(), 0);
        assertEquals(List.of("Yandex_OnInitialized", "Yandex_Interstitial_OnLoaded",
            "Yandex_Interstitial_OnShown", "Yandex_Interstitial_OnClosed"), events());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerShowsOnceAtTheChosenSideAndHides() {
        init(0);
        // Calling ShowBanner twice before idling still leaves exactly one banner in the content
        // frame.
        ext.YandexAds_ShowBanner(1);
        ext.YandexAds_ShowBanner(1);
        idle();
        ViewGroup content = RunnerActivity.CurrentActivity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        BannerAdView banner = (BannerAdView) content.getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // measure(0, 0) passes UNSPECIFIED specs; the stub view ignores them and reports its ad
        // size in pixels.
        banner.measure(0, 0);
        assertEquals(1080, banner.getMeasuredWidth());
        assertEquals(1.0, ext.YandexAds_BannerVisible(), 0);
        assertEquals(List.of("Yandex_OnInitialized", "Yandex_Banner_OnLoaded"), events());

        ext.YandexAds_HideBanner();
        idle();
        // Hiding takes the view out of the content frame rather than just making it invisible.
        assertEquals(0, content.getChildCount());
        assertEquals(0.0, ext.YandexAds_BannerVisible(), 0);

        // Showing again after a hide works, and 0 places the banner at the top.
        ext.YandexAds_ShowBanner(0);
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity);
    }

    private void init(double testMode) {
        ext.YandexAds_SetTestMode(testMode);
        // A value above 0.5 counts as test mode and gets empty ids; otherwise a non-empty id is
        // passed, which the stubs accept.
        String id = testMode > 0.5 ? "" : "R-M-1";
        ext.YandexAds_Init(id, id);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events() {
        List<String> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(RunnerJNILib.TAG)) {
            // Keeps only the word after "type=", so a message such as "async event N
            // {type=Yandex_Banner_OnLoaded}" becomes Yandex_Banner_OnLoaded; a message without it
            // passes through whole.
            types.add(item.msg.replaceAll(".*type=(\\w+).*", "$1"));
        }
        return types;
    }
}
