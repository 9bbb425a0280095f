/*
 * Static entry points that Unity calls to drive the Yodo1Advert SDK and AdvertHelper native ads,
 * with results returned to Unity as JSON strings. initSDK must run first: it stores the Activity
 * in a shared static field, and each method that reads that field returns false, does nothing, or
 * sends an immediate failure message while it is null. Show calls wrap their arguments in a task
 * object and post it to the UI thread, and banner hide, remove and align calls post anonymous
 * runnables the same way. Outgoing messages pass through unitySendMessage to messageSender.
 */
package com.drateno.advert.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Advertising {

    /**
     * Set by initSDK and read by the task classes when they run on the UI thread; it stays null
     * until initSDK is called, which is what every guard below tests.
     */
    static Activity activity;

    /**
     * The default sender forwards to UnityPlayer.UnitySendMessage, which delivers the string to
     * the named method of the named Unity game object.
     */
    static private UnityMessageSender messageSender = new UnityMessageSender() {

        @Override
        public void send(String gameObject, String method, String message) {
            UnityPlayer.UnitySendMessage(gameObject, method, message);
        }

    };

    /**
     * Deprecated capitalised aliases; each forwards to the lower-case method of the same name, and
     * ShowBanner adds the "default" placement.
     */
    @Deprecated
    public static void HideBanner() {
        hideBanner();
    }

    @Deprecated
    public static void RemoveBanner() {
        removeBanner();
    }

    @Deprecated
    public static void SetBannerAlign(int position) {
        setBannerAlign(position);
    }

    @Deprecated
    public static void ShowBanner(String callbackGameObject, String callbackMethod) {
        showBanner(callbackGameObject, callbackMethod, "default");
    }

    // The message argument is not written into the JSON result.
    static String buildCodeResult(int resultType, int code, String message) {
        // For the banner failure case this yields {"resulType":1001,"code":-1}; a JSONException is
        // swallowed, so the returned string holds whatever keys were put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", code);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * The reward and error keys are added only when non-null and non-empty, so
     * buildRewardResult(2, "", null) yields just {"resulType":2}.
     */
    static String buildRewardResult(int resultType, String reward, String error) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resulType", resultType);
            if(!TextUtils.isEmpty(reward)) {
                jsonObject.put("reward", reward);
            }
            if(!TextUtils.isEmpty(error)) {
                jsonObject.put("error", error);
            }
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static boolean bannerIsReady() {
        YLog.d("[UnityYodo1Advertising] Unity calls the android bannerIsReady method ...");
        // Returns false before initSDK instead of asking the SDK with a null activity.
        if(activity == null){return false;}
        return Yodo1Advert.bannerIsReady(activity);
    }

    public static void hideBanner() {
        YLog.d("[UnityYodo1Advertising] Unity calls the android hideBanner method ...");
        if(activity == null){return;}
        // The runnable reads the static activity when it runs on the UI thread, not when it is
        // posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.hideBanner(activity);
            }
        });
    }

    public static void initSDK(Activity activity, String appkey) {
        // The activity is stored before the SDK init so later Unity calls pass the null guards;
        // calling again replaces it for all later calls and tasks.
        UnityYodo1Advertising.activity = activity;
        Yodo1Advert.initSDK(activity, appkey);
    }

    public static boolean interstitialIsReady() {
        YLog.d("[UnityYodo1Advertising] Unity calls the android interstitialIsReady method ...");
        if(activity == null){return false;}
        return Yodo1Advert.interstitialIsReady(activity);
    }

    public static boolean nativeIsReady() {
        // Unlike the other readiness checks, this one writes no log and asks AdvertHelper rather
        // than Yodo1Advert.
        if(activity == null){return false;}
        return AdvertHelper.getInstance().isNativeAdReady(activity);
    }

    public static void removeBanner() {
        YLog.d("[UnityYodo1Advertising] Unity calls the android removeBanner method ...");
        if(activity == null){return;}
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.removeBanner(activity);
            }
        });
    }

    public static void removeNativeAd() {
        YLog.d("[UnityYodo1Advertising] Unity calls the android removeNativeAd method ...");
        if(activity == null){return;}
        // Runs on the caller's thread, whereas the banner hide, remove and align calls are posted
        // to the UI thread.
        AdvertHelper.getInstance().removeNativeAd(activity);
    }

    public static void setBannerAlign(final int position) {
        YLog.d("[UnityYodo1Advertising] Unity calls the android SetBannerAlign method ...");
        if(activity == null){return;}
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.setBannerAlign(activity, position);
            }
        });
    }

    public static void setDoNotSell(boolean doNotSell) {
        // This setter and the consent and logging setters below pass straight through and do not
        // check activity.
        Yodo1Advert.setDoNotSell(doNotSell);
    }

    public static void setLogEnable(boolean enable) {
        Yodo1Advert.setOnLog(enable);
    }

    public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        Yodo1Advert.setTagForUnderAgeOfConsent(underAgeOfConsent);
    }

    public static void setUserConsent(boolean userConsent) {
        Yodo1Advert.setUserConsent(userConsent);
    }

    public static void showBanner(String callbackGameObject, String callbackMethod) {
        // Overloads without a placement use "default".
        showBanner(callbackGameObject, callbackMethod, "default");
    }

    public static void showBanner(String callbackGameObject, String callbackMethod, String placement) {
        YLog.d("[UnityYodo1Advertising] Unity calls the android ShowBanner method ...");
        // Before initSDK the callback still fires at once, with resultType 1001 and code -1, so
        // Unity gets an answer without any ad request.
        if (activity == null) {
            unitySendMessage(callbackGameObject, callbackMethod, buildCodeResult(1001, -1, ""));
            return;
        }
        // The task carries the callback target names to the callback it creates on the UI thread.
        activity.runOnUiThread(new ShowBannerTask(placement, callbackGameObject, callbackMethod));
    }

    public static void showInterstitial(String callbackGameObject, String callbackMethod) {
        showInterstitial(callbackGameObject, callbackMethod, "default");
    }

    public static void showInterstitial(String callbackGameObject, String callbackMethod, String placement) {
        YLog.d("[UnityYodo1Advertising] Unity calls the android showInterstitial method ...");
        // Same early failure as showBanner but with resultType 1002; the native path uses 1005,
        // and the reward-game and video paths both use 1003.
        if (activity == null) {
            unitySendMessage(callbackGameObject, callbackMethod, buildCodeResult(1002, -1, ""));
            return;
        }
        activity.runOnUiThread(new ShowInterstitialTask(placement, callbackGameObject, callbackMethod));
    }

    public static void showNativeAd(String callbackGameObject, float x, float y, float width, float height, String callbackMethod) {
        // Argument order differs here: game object first and method last, while ShowNativeAdTask
        // takes placement and geometry before both names.
        showNativeAd(callbackGameObject, "default", x, y, width, height, callbackMethod);
    }

    public static void showNativeAd(String callbackGameObject, String placement, float x, float y, float width, float height, String callbackMethod) {
        YLog.d("[UnityYodo1Advertising] Unity calls the android showNativeAd method ...");
        if (activity == null) {
            unitySendMessage(callbackGameObject, callbackMethod, buildCodeResult(1005, -1, ""));
            return;
        }
        activity.runOnUiThread(new ShowNativeAdTask(placement, x, y, width, height, callbackGameObject, callbackMethod));
    }

    public static void showRewardGame(String callbackGameObject, String callbackMethod) {
        YLog.d("[UnityYodo1Advertising] Unity calls the android showVideo method ...");
        if (activity == null) {
            // Shares resultType 1003 with the showVideo failure message.
            unitySendMessage(callbackGameObject, callbackMethod, buildCodeResult(1003, -1, ""));
            return;
        }
        activity.runOnUiThread(new ShowRewardGameTask(callbackGameObject, callbackMethod));
    }

    public static void showVideo(String callbackGameObject, String callbackMethod) {
        showVideo(callbackGameObject, callbackMethod, "default");
    }

    public static void showVideo(String callbackGameObject, String callbackMethod, String placement) {
        YLog.d("[UnityYodo1Advertising] Unity calls the android showVideo method ...");
        if (activity == null) {
            unitySendMessage(callbackGameObject, callbackMethod, buildCodeResult(1003, -1, ""));
            return;
        }
        activity.runOnUiThread(new ShowVideoTask(placement, callbackGameObject, callbackMethod));
    }

    public static void unitySendMessage(String callbackGameObject, String callbackMethod, String jsonString) {
        YLog.d("[UnityYodo1Advertising] GameObject's name is " + callbackGameObject + ", Method's name is " + callbackMethod);
        YLog.i("[UnityYodo1Advertising] Android message will send to unity, " + jsonString);
        // Both log lines are written even when messageSender is null, in which case nothing
        // reaches Unity.
        if (messageSender != null) {
            messageSender.send(callbackGameObject, callbackMethod, jsonString);
        }
    }

    public static boolean isRewardGameEnable() {
        YLog.d("[UnityYodo1Advertising] Unity calls the android isRewardGameEnable method ...");
        // Checks activity even though Yodo1Advert.isRewardGameEnable takes no arguments, so it
        // reports false until initSDK runs.
        if(activity == null){return false;}
        return Yodo1Advert.isRewardGameEnable();
    }

    public static boolean videoIsReady() {
        YLog.d("[UnityYodo1Advertising] Unity calls the android videoIsReady method ...");
        // Returns false before initSDK, like the other readiness checks.
        if(activity == null){return false;}
        return Yodo1Advert.videoIsReady(activity);
    }

}
