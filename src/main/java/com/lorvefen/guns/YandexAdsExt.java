/*
 * Connects the game runner's extension calls to the Yandex Mobile Ads SDK and puts a Google UMP
 * consent check in front of it. The game may call YandexAds_SetTestMode first and then calls
 * YandexAds_Init. That runs the consent flow on the UI thread and then starts the ad SDK at most
 * once, creating the interstitial loader and its listeners. Interstitial load and show requests,
 * and banner show and hide requests, are posted to the runner's view handler. They act on shared
 * fields (the loader, the loaded interstitial and the banner view), which the query methods read.
 * Load, show and lifecycle outcomes reach the game as async events whose map carries a "type"
 * string.
 */
package com.lorvefen.guns;

import android.app.Activity;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yoyogames.runner.RunnerJNILib;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

public class YandexAdsExt extends RunnerSocial {

    // Tag para LogCat
    private static final String LOG_TAG = "YandexAdsGM";

    // Variables de Estado
    private boolean isTestMode = false;
    /**
     * Set by YandexAds_Init and empty before it; YandexAds_ShowBanner passes it to the banner as
     * it stands.
     */
    private String ID_BANNER = "";
    /**
     * YandexAds_LoadInterstitial treats an empty value as "not yet initialized" and does nothing.
     */
    private String ID_INTERSTITIAL = "";

    // IDs Demo de Yandex
    private static final String TEST_BANNER_ID = "demo-banner-yandex";
    private static final String TEST_INTERSTITIAL_ID = "demo-interstitial-yandex";

    // Referencias a objetos de Yandex
    private InterstitialAd mInterstitialAd = null;
    /**
     * Created only inside the SDK init callback, so it stays null until initialization completes,
     * and load requests made before then are dropped.
     */
    private InterstitialAdLoader mInterstitialLoader = null;
    /**
     * Non-null from the moment YandexAds_ShowBanner creates the view until YandexAds_HideBanner
     * destroys it; it serves both as the one-banner guard and as the visibility flag.
     */
    private BannerAdView mBannerAdView = null;

    private ConsentInformation consentInformation;
    /**
     * Guards startYandexSDK, which three separate consent outcomes call, so the SDK and loader are
     * set up at most once even if YandexAds_Init runs again.
     */
    private final AtomicBoolean isMobileAdsSdkInitialized = new AtomicBoolean(false);

    // --- FUNCIONES PARA GAMEMAKER ---

    // 1. Activar/Desactivar Modo Test
    public void YandexAds_SetTestMode(double active) {
        // The game passes numbers as doubles, so 0.5 splits them: 1.0 enables test mode, while 0.0
        // and 0.5 disable it. Call this before YandexAds_Init, which reads the flag when choosing
        // IDs and consent debug settings.
        isTestMode = (active > 0.5);
    }

    // 2. Inicializar SDK e Interstitial
    public void YandexAds_Init(final String bannerId, final String interstitialId) {
        // In test mode the caller's IDs are ignored and the demo units are used instead; a second
        // call overwrites both IDs even though the SDK is not set up again.
        ID_BANNER = isTestMode ? TEST_BANNER_ID : bannerId;
        ID_INTERSTITIAL = isTestMode ? TEST_INTERSTITIAL_ID : interstitialId;

        final Activity activity = RunnerActivity.CurrentActivity;

        // El flujo de consentimiento se ejecuta en el hilo de la UI
        activity.runOnUiThread(() -> {
            Log.i(LOG_TAG, "Iniciando flujo de consentimiento UMP...");

            // Parámetros de consentimiento
            ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false);

            // Registers this device's hashed ID and forces the EEA geography, so the consent form
            // appears during testing wherever the device is.
            if (isTestMode) {
                // Configuración para testear el formulario como si el dispositivo estuviera en la EEA
                ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                    .addTestDeviceHashedId(ext_get_device_id())
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .build();
                paramsBuilder.setConsentDebugSettings(debugSettings);
            }

            ConsentRequestParameters params = paramsBuilder.build();
            consentInformation = UserMessagingPlatform.getConsentInformation(activity);

            // Three paths end in startYandexSDK: the form finished with consent, the form finished
            // without it or with an error, or the info request failed; the ad SDK is therefore
            // started whatever the consent outcome.
            consentInformation.requestConsentInfoUpdate(activity, params,
                () -> {
                    // Si la información se actualizó bien, cargamos el formulario si es necesario
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {
                        // A form error is only logged; control still falls through to the SDK
                        // start below.
                        if (loadAndShowError != null) {
                            Log.e(LOG_TAG, "Error UMP: " + loadAndShowError.getErrorCode() + ": " + loadAndShowError.getMessage());
                        }

                        // Proceder a inicializar los anuncios
                        if (consentInformation.canRequestAds()) {
                            Log.i(LOG_TAG, "Consentimiento obtenido o no requerido. Iniciando Yandex.");
                            startYandexSDK(activity);
                        } else {
                            // Aunque canRequestAds sea falso, se inicializa igualmente el SDK de Yandex
                            Log.w(LOG_TAG, "canRequestAds() es falso, pero inicializamos para no romper la app.");
                            startYandexSDK(activity);
                        }
                    });
                },
                requestConsentError -> {
                    Log.e(LOG_TAG, "Fallo al pedir info de consentimiento: " + requestConsentError.getMessage());
                    // Inicializar de todos modos tras el error
                    startYandexSDK(activity);
                });
        });
    }

    private void startYandexSDK(Activity activity) {
        // getAndSet returns the old value, so only the first caller sees false and continues;
        // every later caller returns immediately.
        if (isMobileAdsSdkInitialized.getAndSet(true)) {
            return;
        }

        // The loader and its listener are created in the completion callback, so
        // Yandex_OnInitialized is sent only once interstitials can be loaded.
        MobileAds.initialize(activity, () -> {
            Log.i(LOG_TAG, "Yandex SDK Inicializado tras UMP.");
            mInterstitialLoader = new InterstitialAdLoader(activity);
            setupInterstitialCallbacks();
            sendAsyncEvent("Yandex_OnInitialized");
        });
    }

    // 3. Obtener Device ID (hash del Secure ID)
    public String ext_get_device_id() {
        // Returns the uppercase hex MD5 of ANDROID_ID, which is passed to addTestDeviceHashedId;
        // any exception or a null ANDROID_ID yields an empty string.
        try {
            String androidId = Settings.Secure.getString(RunnerActivity.CurrentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) return "";

            // Hash MD5 en hexadecimal y mayúsculas
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(androidId.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff" rather
                // than a sign-extended "ffffffff". A byte of 10 gives "a", which is padded to
                // "0a", so the 16-byte digest always becomes 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                while (hex.length() < 2) hex = "0" + hex;
                sb.append(hex);
            }
            // "0a" becomes "0A" here.
            return sb.toString().toUpperCase();
        } catch (Exception e) {}
        return "";
    }

    // --- INTERSTITIAL ---

    public void YandexAds_LoadInterstitial() {
        // Before YandexAds_Init the ID is empty, so the call returns without sending any event.
        if (ID_INTERSTITIAL.isEmpty()) return;

        RunnerActivity.ViewHandler.post(() -> {
            // The request is also dropped silently if the SDK has not finished initializing;
            // otherwise the result arrives later through the load listener set in
            // setupInterstitialCallbacks.
            if (mInterstitialLoader != null) {
                mInterstitialLoader.loadAd(new AdRequestConfiguration.Builder(ID_INTERSTITIAL).build());
            }
        });
    }

    public void YandexAds_ShowInterstitial() {
        RunnerActivity.ViewHandler.post(() -> {
            // Showing needs an earlier Yandex_Interstitial_OnLoaded; dismissal clears the
            // reference, so each show needs a new load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(RunnerActivity.CurrentActivity);
            }
        });
    }

    public double YandexAds_Interstitial_IsLoaded() {
        // Returns 1 from the load callback until the ad is dismissed; a failed show does not clear
        // the reference, so it keeps returning 1 then.
        return mInterstitialAd != null ? 1.0 : 0.0;
    }

    /**
     * Called once, right after the loader is created; each loaded ad replaces mInterstitialAd and
     * gets its own event listener.
     */
    private void setupInterstitialCallbacks() {
        mInterstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                    @Override public void onAdShown() { sendAsyncEvent("Yandex_Interstitial_OnShown"); }
                    @Override public void onAdFailedToShow(AdError adError) { sendAsyncEvent("Yandex_Interstitial_OnShowFailed"); }
                    // Clearing the reference here makes YandexAds_Interstitial_IsLoaded return 0
                    // again and makes YandexAds_ShowInterstitial ignore the used ad.
                    @Override public void onAdDismissed() { mInterstitialAd = null; sendAsyncEvent("Yandex_Interstitial_OnClosed"); }
                    @Override public void onAdClicked() { sendAsyncEvent("Yandex_Interstitial_OnClicked"); }
                    @Override public void onAdImpression(ImpressionData impressionData) {}
                });
                sendAsyncEvent("Yandex_Interstitial_OnLoaded");
            }
            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                // Any previously loaded mInterstitialAd is kept when a new load fails.
                sendAsyncEvent("Yandex_Interstitial_OnLoadFailed");
            }
        });
    }

    // --- BANNER ---

    public void YandexAds_ShowBanner(double bottom) {
        RunnerActivity.ViewHandler.post(() -> {
            try {
                // 1. Verificar si ya existe
                if (mBannerAdView != null) {
                    Log.i(LOG_TAG, "ShowBanner: El banner ya está activo. Ignorando petición.");
                    return;
                }

                Log.i(LOG_TAG, "ShowBanner: Creando nuevo banner...");
                // Assigned before the load starts, so a repeat call while the ad is loading is
                // ignored and YandexAds_BannerVisible already reports 1.
                mBannerAdView = new BannerAdView(RunnerActivity.CurrentActivity);
                mBannerAdView.setAdUnitId(ID_BANNER);

                // --- CÁLCULO RESPONSIVE ---
                DisplayMetrics displayMetrics = RunnerActivity.CurrentActivity.getResources().getDisplayMetrics();
                float density = displayMetrics.density;
                int screenWidthPx = displayMetrics.widthPixels;
                // Width in dp is pixels divided by density. For example, 1080 px at density 2.75
                // gives 392.7, rounded to 393 dp, so the banner spans the full screen width.
                int adWidthDp = Math.round(screenWidthPx / density);

                // Ancho de pantalla completo en dp, alto fijo de 60dp
                mBannerAdView.setAdSize(BannerAdSize.inlineSize(RunnerActivity.CurrentActivity, adWidthDp, 60));

                mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        sendAsyncEvent("Yandex_Banner_OnLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(AdRequestError adRequestError) {
                        sendAsyncEvent("Yandex_Banner_OnLoadFailed");
                    }

                    // Callbacks sin uso
                    @Override public void onAdClicked() {}
                    @Override public void onLeftApplication() {}
                    @Override public void onReturnedToApplication() {}
                    @Override public void onImpression(ImpressionData impressionData) {}
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // Any value above 0.5, such as 1.0, docks the banner at the bottom; 0 or 0.5 docks
                // it at the top, centred horizontally either way.
                params.gravity = (bottom > 0.5) ? android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL
                    : android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;

                // Added to the activity's content on top of the game's view before the request
                // starts; a load failure leaves the view attached until YandexAds_HideBanner.
                RunnerActivity.CurrentActivity.addContentView(mBannerAdView, params);

                AdRequest adRequest = new AdRequest.Builder().build();
                mBannerAdView.loadAd(adRequest);

            } catch (Exception e) {
                Log.e(LOG_TAG, "Error en ShowBanner: " + e.getMessage());
            }
        });
    }

    public void YandexAds_HideBanner() {
        RunnerActivity.ViewHandler.post(() -> {
            try {
                // With no banner this only logs a warning.
                if (mBannerAdView != null) {
                    Log.i(LOG_TAG, "Ejecutando HideBanner...");

                    // Remover de la jerarquía de vistas
                    android.view.ViewGroup parent = (android.view.ViewGroup) mBannerAdView.getParent();
                    if (parent != null) {
                        // Detaching before destroy takes the view out of the layout; clearing the
                        // field afterwards lets the next YandexAds_ShowBanner build a fresh
                        // banner.
                        parent.removeView(mBannerAdView);
                        Log.d(LOG_TAG, "Vista de banner removida del padre.");
                    }

                    // Destruir la vista del banner
                    mBannerAdView.destroy();
                    mBannerAdView = null;
                    Log.d(LOG_TAG, "Banner destruido y referencia anulada.");
                } else {
                    Log.w(LOG_TAG, "HideBanner: No hay ningún banner activo para ocultar.");
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error en HideBanner: " + e.getMessage());
            }
        });
    }

    public double YandexAds_BannerVisible() {
        // 1 means a banner view exists, not that an ad has loaded; it stays 1 after
        // Yandex_Banner_OnLoadFailed until YandexAds_HideBanner.
        return (mBannerAdView != null) ? 1.0 : 0.0;
    }

    // --- AYUDA PARA EVENTOS ---
    private void sendAsyncEvent(String type) {
        // Each event carries only its name under "type", so the game tells events apart by that
        // string alone; no error codes or ad details are forwarded.
        int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(dsMap, "type", type);
        RunnerJNILib.CreateAsynEventWithDSMap(dsMap, 70);
    }
}
