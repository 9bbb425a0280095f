package com.drateno.advert.open;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.sdk.kit.Yodo1SharedPreferences;

/**
 * Stand-in for the ad service's SDK, which is not here: it fetches and draws no ad. It keeps and
 * logs (tag "Yodo1Advert") what it is told. Ads are ready once initSDK got a non-empty app key; a
 * show then reports the ad shown and, but for a banner, closed (a video watched to the end
 * first), and reports a failure when no ad is ready.
 */
public class Yodo1Advert {
    public static final int EVENT_FAILED = -1;
    public static final int EVENT_CLOSED = 0;
    public static final int EVENT_SHOWN = 1;
    public static final int EVENT_FINISHED = 2;

    /** What the SDK reports of one ad: one of the EVENT_ codes, and a message with a failure. */
    public interface AdCallback {
        void onEvent(int code, String message);
    }

    public interface BannerCallback extends AdCallback {
    }

    public interface InterstitialCallback extends AdCallback {
    }

    public interface VideoCallback extends AdCallback {
    }

    /** The reward earned, or the error when there is none. */
    public interface RewardGameCallback {
        void onResult(String reward, String error);
    }

    private static final String TAG = "Yodo1Advert";
    private static String appKey = "";

    public static void initSDK(Activity activity, String appKey) {
        Yodo1Advert.appKey = appKey == null ? "" : appKey;
        // The SDK core keeps the game's key where the kit's other parts read it.
        Yodo1SharedPreferences.put(activity, "game_appkey", Yodo1Advert.appKey);
        Log.i(TAG, "initSDK appKey=" + appKey);
    }

    public static boolean isReady() {
        return !TextUtils.isEmpty(appKey);
    }

    public static void show(String kind, String where, AdCallback callback, int... events) {
        if (!isReady()) {
            Log.i(TAG, kind + " not ready");
            callback.onEvent(EVENT_FAILED, "no " + kind + " ad is ready");
            return;
        }
        Log.i(TAG, kind + " shown at " + where);
        for (int event : events) {
            callback.onEvent(event, "");
        }
    }

    public static boolean bannerIsReady(Activity activity) {
        return isReady();
    }

    public static void showBanner(Activity activity, String placement, BannerCallback callback) {
        show("banner", placement, callback, EVENT_SHOWN);
    }

    public static void hideBanner(Activity activity) {
        Log.i(TAG, "banner hidden");
    }

    public static void removeBanner(Activity activity) {
        Log.i(TAG, "banner removed");
    }

    public static void setBannerAlign(Activity activity, int align) {
        Log.i(TAG, "banner align " + align);
    }

    public static boolean interstitialIsReady(Activity activity) {
        return isReady();
    }

    public static void showInterstitial(Activity activity, String placement, InterstitialCallback callback) {
        show("interstitial", placement, callback, EVENT_SHOWN, EVENT_CLOSED);
    }

    public static boolean videoIsReady(Activity activity) {
        return isReady();
    }

    public static void showVideo(Activity activity, String placement, VideoCallback callback) {
        show("video", placement, callback, EVENT_SHOWN, EVENT_FINISHED, EVENT_CLOSED);
    }

    public static boolean isRewardGameEnable() {
        return isReady();
    }

    public static void showRewardGame(Activity activity, RewardGameCallback callback) {
        if (isReady()) {
            Log.i(TAG, "reward game played");
            callback.onResult("1", null);
        } else {
            callback.onResult(null, "reward game is not enabled");
        }
    }

    public static void setUserConsent(boolean consent) {
        Log.i(TAG, "userConsent " + consent);
    }

    public static void setTagForUnderAgeOfConsent(boolean underAge) {
        Log.i(TAG, "underAgeOfConsent " + underAge);
    }

    public static void setDoNotSell(boolean doNotSell) {
        Log.i(TAG, "doNotSell " + doNotSell);
    }

    public static void setOnLog(boolean enable) {
        Log.i(TAG, "log " + enable);
    }
}
