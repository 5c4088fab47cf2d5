/*
 * Routes ad requests from the app to the Ivory SDK. Interstitial and app-open ads are triggered by
 * emitting named events, while banners are fetched, awaited and shown under one fixed placement
 * name. Completion callbacks are always posted to the main looper, whether the SDK's event
 * callback ran or Emit threw. A banner-ready listener runs at once on the caller's thread if the
 * view already exists, and is posted to the main looper otherwise.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.maplemedia.ivorysdk.core.Ivory_Java;

import app.consent.AppPrefs;

public abstract class AdsHelper {
    public interface CompletionListener {
        void onCompletion();
    }
    /**
     * Ads are shown only while the premium purchase flag in AppPrefs is unset.
     */
    public static boolean shouldShowAds(@NonNull Context context) {
        return !AppPrefs.isPremiumPurchased(context);
    }
    /**
     * The listener is posted to the main thread once the SDK's event callback runs, or at once if
     * Emit throws, so it may run after this method has returned.
     */
    public static void showInterstitial(@Nullable CompletionListener completionListener) {
        final String tag = "showInterstitial";

        try {
            Ivory_Java.Instance.Events.Emit(
                    "click_on_app_card",
                    (eventName, eventArgs) -> {
                        AdsHelper.onAdsInterstitialResult(completionListener, eventName, eventArgs);
                    });
        } catch (Exception e) {
            AdsHelper.logError(tag, e);
            AdsHelper.postCompletion(completionListener);
        }
    }
    /**
     * The event name and arguments are ignored, so any result from the SDK simply completes the
     * caller's flow.
     */
    private static void onAdsInterstitialResult(CompletionListener completionListener, String eventName, String eventArgs) {
        AdsHelper.postCompletion(completionListener);
    }
    public static void showAppOpen(@Nullable CompletionListener completionListener) {
        final String tag = "showInterstitial";

        try {
            Ivory_Java.Instance.Events.Emit(
                    "click_on_installed_app",
                    (eventName, eventArgs) -> {
                        AdsHelper.onAdsAppOpenResult(completionListener, eventName, eventArgs);
                    });
        } catch (Exception e) {
            AdsHelper.logError(tag, e);
            AdsHelper.postCompletion(completionListener);
        }
    }
    private static void onAdsAppOpenResult(CompletionListener completionListener, String eventName, String eventArgs) {
        AdsHelper.postCompletion(completionListener);
    }
    private static void logError(String tag, Throwable error) {
    }
    /**
     * A null listener is a no-op. Otherwise a fresh main-looper Handler posts onCompletion, so
     * callers on a background thread still get it on the UI thread.
     */
    private static void postCompletion(@Nullable CompletionListener completionListener) {
        if (completionListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> completionListener.onCompletion());
        }
    }
    public interface BannerReadyListener {
        void onBannerReady(@NonNull View bannerView);
    }
    /**
     * Any exception from Disable is passed to logError and swallowed, so callers never see a
     * failure.
     */
    public static void disableAds() {
        final String tag = "disableAds";
        try {
            Ivory_Java.Instance.Ads.Disable();
        } catch (Exception e) {
            AdsHelper.logError(tag, e);
        }
    }
    @Nullable
    public static View getBannerView() {
        return Ivory_Java.Instance.Ads.GetBannerView("banner_1");
    }
    /**
     * Returns false when the loaded-event arguments do not mention the banner placement. It
     * returns true otherwise, even when no view or listener is available to notify.
     */
    private static boolean onBannerLoaded(BannerReadyListener listener, String topic, String args) {
        if (!args.contains("banner_1")) {
            return false;
        }
        View bannerView = AdsHelper.getBannerView();
        if (bannerView != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> AdsHelper.runBannerLoaded(listener, bannerView));
        }
        return true;
    }
    private static void runBannerLoaded(BannerReadyListener listener, View bannerView) {
        listener.onBannerReady(bannerView);
    }
    /**
     * With the view already present, the listener runs synchronously on the caller's thread.
     * Otherwise a removable SDK listener is registered for the banner-loaded event, and the
     * listener is later posted to the main thread.
     */
    public static void loadBannerView(@Nullable BannerReadyListener listener) {
        View bannerView = AdsHelper.getBannerView();
        if (bannerView != null) {
            if (listener != null) {
                listener.onBannerReady(bannerView);
            }
            return;
        }
        // Banner not ready yet: wait for the SDK's banner-loaded event
        Ivory_Java.Instance.Events.SystemAddRemovableListener(
                Ivory_Java.SystemEvents.ADS_BANNER_Loaded,
                (topic, args) -> AdsHelper.onBannerLoaded(listener, topic, args));
    }
    public static void showBanner() {
        Ivory_Java.Instance.Ads.ShowBanner("banner_1");
    }
    /**
     * The event is emitted with no callback, so nothing is notified when it finishes.
     */
    public static void triggerEventOnMainTabSwitched() {
        String event = "main_screen_tab_switched";
        try {
            Ivory_Java.Instance.Events.Emit(event);
        } catch (Exception e) {
            AdsHelper.logError("showInterstitial", e);
        }
    }
}
