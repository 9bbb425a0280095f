/*
 * Forwards game analytics calls to the UMeng SDK. onCreateApplication pre-initialises the SDK with
 * manual page collection, and onCreate completes initialisation and sets result_init; most
 * reporting methods return silently until that flag is set. Item use, purchases, rewards, payments
 * and missions are clamped, turned into string maps and sent with MobclickAgent.onEvent.
 * setPlayerLevel stores the player level in shared preferences, and the payment report reads it
 * back; mission begin data waits in the events map until completion or failure sends it. Super
 * properties live in a static JSON object that is mirrored to shared preferences under the SUPER
 * key and reloaded in onCreate.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟统计
 */
public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {

    private static final String SUPER = "Yodo1AnalyticsForUMeng";
    /**
     * Static, so it is shared by every instance. onCreate replaces it with the saved copy when one
     * exists, and the register, unregister and clear methods rewrite the saved copy after each
     * change.
     */
    private static JSONObject superProperties = new JSONObject();
    private static final String TAG = "[" + SUPER + "] ";

    private Context application;
    private Context context;
    /**
     * Only onCreate sets this. Until then the lifecycle, account, item, mission and custom event
     * methods return without calling UMeng.
     */
    private boolean result_init = false;
    /**
     * Per-label attributes collected by saveTrack and consumed by submitTrack, which sends the
     * label's map and then removes it.
     */
    private Map<String, Map<String, Object>> track_map = new HashMap<String, Map<String, Object>>();
    /**
     * Shared by the mission methods. missionBegin only stores its value here; missionCompleted or
     * missionFailed adds its own key, sends the whole map as the mission event and then clears it.
     */
    private HashMap<String, String> events = new HashMap<String, String>();

    @Override
    public String getAdapterVersion() {
        return "9.3.3.0";
    }

    @Override
    public void onCreate(Activity activity) {
        context = activity;
        // Completes the setup started by preInit in onCreateApplication, and UMeng logging follows
        // the kit's debug flag.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(YLog.isOnDebug());
        // If the saved string is malformed, the exception is only printed and the current super
        // properties are kept.
        if (!TextUtils.isEmpty(Yodo1SharedPreferences.getString(context, SUPER))) {
            try {
                superProperties = new JSONObject(Yodo1SharedPreferences.getString(context, SUPER));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result_init = true;
        YLog.i(TAG + "Initialize UMeng SDK...");
    }

    @Override
    public void onCreateApplication(Application application) {
        this.application = application.getApplicationContext();
        UMConfigure.preInit(application, null, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    @Override
    public String getSdkVersion() {
        return "9.3.3.0";
    }

    @Override
    public String getAnalyzeCode() {
        return "UMeng";
    }

    @Override
    public void onPause(Activity activity) {
        if (!result_init) {
            return;
        }
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!result_init) {
            return;
        }
        MobclickAgent.onResume(activity);
    }

    @Override
    public void logout() {
        if (!result_init) {
            return;
        }
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onUse(String item, int itemNumber, double itemPrice) {
        if (!result_init) {
            return;
        }

        // Negative counts and prices are clamped to zero before being sent as strings. For
        // example, itemNumber -3 and itemPrice 1.5 give itemNumber "0" and coin "1.5".
        int item_number = itemNumber;
        double item_price = itemPrice;
        if (itemNumber < 0) {
            item_number = 0;
        }
        if (itemPrice < 0) {
            item_price = 0;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", item);
        map.put("itemNumber", item_number + "");
        map.put("coin", item_price + "");
        MobclickAgent.onEvent(context, "onUse", map);

    }

    @Override
    public void onPurchanse(String item, int itemNumber, double itemPrice) {
        if (!result_init) {
            return;
        }

        // Uses the same clamping and attribute names as onUse; only the event id differs.
        int item_number = itemNumber;
        double item_price = itemPrice;
        if (itemNumber < 0) {
            item_number = 0;
        }
        if (itemPrice < 0) {
            item_price = 0;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", item);
        map.put("itemNumber", item_number + "");
        map.put("coin", item_price + "");
        MobclickAgent.onEvent(context, "onPurchanse", map);
    }

    @Override
    public void onReward(double rewardCoin, int rewardTrigger, String reason) {
        if (!result_init) {
            return;
        }

        double coin = rewardCoin;
        int trigger = rewardTrigger;
        if (rewardCoin < 0) {
            coin = 0;
        }
        // Trigger values must lie in 1 to 10, and anything else, such as 0 or 12, is reported as
        // 1. A null reason becomes the string "null".
        if (rewardTrigger < 1 || rewardTrigger > 10) {
            trigger = 1;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("coin", coin + "");
        map.put("trigger", trigger + "");
        map.put("reason", reason + "");
        MobclickAgent.onEvent(context, "onReward", map);
    }

    @Override
    public void onChargeSuccess(Yodo1DMPPay pay) {
        if (!result_init) {
            return;
        }

        double cash = pay.getProductPrice();
        double coin = pay.getCoin();
        int payType = pay.getPayChannel();

        int source;

        // 支付渠道映射为友盟的 source 值
        switch (payType) {
            // Channel 1 gives source 4, channel 2 gives 2, channel 4 gives 5, and every other
            // channel, including 3, gives 1.
            case 1:
                source = 4;
                break;
            case 2:
                source = 2;
                break;
            case 4:
                source = 5;
                break;
            default:
                source = 1;
                break;
        }

        double cash_f = cash;
        double coin_f = coin;
        if (cash < 0) {
            cash_f = 0;
        }
        if (coin < 0) {
            coin_f = 0;
        }


        HashMap<String, String> map = new HashMap<String, String>();
        // Amounts are clamped at zero, multiplied by 100 and truncated to a whole number, so a
        // price of 2.5 becomes "250". userlevel is whatever setPlayerLevel last stored, so the
        // level should be set before charges are reported.
        map.put("cash", (long) (cash_f * 100) + "");
        map.put("coin", (long) (coin_f * 100) + "");
        map.put("source", source + "");
        map.put("userlevel", Yodo1SharedPreferences.getInt(context, "userlevel") + "");
        MobclickAgent.onEvent(context, "pay", map);
    }

    @Override
    public void setAccount(Yodo1DMPAccount account) {
        if (!result_init) {
            return;
        }
        String accountId = account.getAccountId();
        String accountType = account.getAccountType();

        int level = account.getLevel();

        // REGISTERED accounts sign in with the id alone. Any other account type is passed as the
        // provider name together with the id.
        if ("REGISTERED".equals(accountType)) {
            //以注册游戏方式登录
            MobclickAgent.onProfileSignIn(accountId);
        } else {
            MobclickAgent.onProfileSignIn(accountType, accountId);
        }

        // -100 表示等级未设置
        if (level != -100) {
            setPlayerLevel(level);
        }
    }

    @Override
    public void setPlayerLevel(int level) {
        if (!result_init) {
            return;
        }
        // Stored only locally; UMeng receives it later as the userlevel attribute of the pay
        // event.
        Yodo1SharedPreferences.put(context, "userlevel", level);
    }

    @Override
    public void missionBegin(String mission) {
        // 友盟接口
        YLog.i("Umeng  missionBegin   " + mission);
        if (!result_init) {
            return;
        }
        // Nothing is sent yet; the value waits in events for missionCompleted or missionFailed. A
        // second missionBegin before either of them overwrites the first value.
        events.put("missionBegin", mission + "");
    }

    @Override
    public void missionCompleted(String mission) {
        YLog.i("Umeng  missionCompleted   " + mission);
        if (!result_init) {
            return;
        }
        events.put("missionCompleted", mission + "");
        // The sent map holds this key plus any pending missionBegin value. Clearing the map
        // afterwards starts the next mission empty.
        MobclickAgent.onEvent(context, "mission", events);
        events.clear();
    }

    @Override
    public void missionFailed(String mission, String cause) {
        if (!result_init) {
            return;
        }
        // Sent under the same mission event id as a completion, and told apart from it by the
        // missionFailed key.
        events.put("missionFailed", mission + "");
        MobclickAgent.onEvent(context, "mission", events);
        events.clear();
    }

    @Override
    public void onTrack(Context context, String label) {
        // Sends with the given context and does not check result_init, so it works even before
        // onCreate.
        MobclickAgent.onEvent(context, label);
    }

    @Override
    public void saveTrack(String label, String key, Object value) {
        // Saving the same label and key again overwrites the earlier value.
        Map<String, Object> map_event = track_map.get(label);
        if (null == map_event) {
            map_event = new HashMap<String, Object>();
            track_map.put(label, map_event);
        }
        map_event.put(key, value);
    }

    @Override
    public void submitTrack(Context context, String label) {
        Map<String, Object> map_event = track_map.get(label);
        Map<String, String> map = new HashMap<String, String>();

        if (null != map_event) {
            for (Map.Entry<String, Object> entry : map_event.entrySet()) {
                // Values become strings by concatenation, so a null value is sent as "null".
                map.put(entry.getKey(), entry.getValue() + "");
                YLog.i("Umeng, submitTrack, submit key : " + entry.getKey() + ", value : " + entry.getValue());
            }
            MobclickAgent.onEvent(context, label, map);
            // Removed after sending so that a later saveTrack for this label starts a fresh map.
            track_map.remove(label);
        } else {
            YLog.e("Umeng, submitTrack error, event not find, eventName = " + label);
        }

    }

    /**
     * 自定义事件
     */
    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> map) {
        YLog.i("Umeng  event  " + eventId);
        if (!result_init) {
            return;
        }
        // Null values become empty strings. If the map is null or empty, the event is sent without
        // attributes.
        HashMap<String, String> map_in = new HashMap<String, String>();
        if (null != map) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String value = "";
                if (null != entry.getValue()) {
                    value = entry.getValue().toString();
                }
                map_in.put(entry.getKey(), value);
            }

        }
        if (map_in.size() > 0) {
            MobclickAgent.onEvent(context, eventId, map_in);
        } else {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!result_init) {
            return;
        }
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * 注册超级属性
     */
    @Override
    public void onRegisterSuperProperty(Context context, String tag, Object value) {
        try {
            // If put throws, the exception is only printed and the current object is still saved.
            superProperties.put(tag, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Yodo1SharedPreferences.put(context, SUPER,
                superProperties.toString());
    }

    /**
     * 注销超级属性
     */
    @Override
    public void onUnregisterSuperProperty(Context context, String tag) {
        // Removing a tag that is not present still rewrites the saved copy.
        superProperties.remove(tag);
        Yodo1SharedPreferences.put(context, SUPER,
                superProperties.toString());
    }

    /**
     * 获取所有的超级属性
     */
    @Override
    public String onGetSuperPropertys(Context context) {
        String result = superProperties.toString();
        YLog.i("Umeng, onGetSuperProperty, result = " + result);
        return result;
    }

    /**
     * 获取超级属性（返回全部超级属性）
     */
    @Override
    public String onGetSuperProperty(Context context, String key) {
        String result = superProperties.toString();
        YLog.i("Umeng, onGetSuperProperty, result = " + result);
        return result;
    }

    /**
     * 清除超级属性
     */
    @Override
    public void onClearSuperProperties(Context context) {
        // Resets the in-memory object to empty and stores an empty string, which onCreate treats
        // as nothing to load.
        superProperties = new JSONObject();
        Yodo1SharedPreferences.put(context,
                SUPER, "");
    }

}
