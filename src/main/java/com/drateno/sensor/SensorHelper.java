/*
 * Wraps the Sensors Analytics mini SDK behind a single shared instance that records whether init
 * has run. init creates the SDK instance with a server URL and debug mode, then registers common
 * properties for later events: game key, package name, SDK type, SDK version and publish channel.
 * Every public reporting, login and id method checks sensorInitialized first. Before init, these
 * methods only log and return nothing or an empty string; afterwards they forward to
 * Yodo1SensorsDataAPI.sharedInstance().
 */
package com.drateno.sensor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.minisdk.Yodo1SensorsDataAPI;
import com.sensorsdata.analytics.android.minisdk.util.JSONUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.app.YAppUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.json.JSONObject;

public class SensorHelper {
    private static final String TAG = "[Yodo1SensorHelper] ";

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static SensorHelper instance;
    private boolean sensorInitialized = false;

    public static SensorHelper getInstance() {
        if (instance == null) {
            instance = new SensorHelper();
        }
        return instance;
    }

    public void init(Context context, String sensorUrl, boolean yodo1OnlineDebugMode) {
        if (sensorInitialized) {
            Log.d(TAG, "sensor 禁止多次初始化 ");
            return;
        }
        // Set before the SDK call so that registerSuperProperties, which checks this flag, goes
        // ahead. It also makes any later init call a no-op, even with a different URL.
        sensorInitialized = true;
        Log.d(TAG, "The sensor init is called...");
        // The SDK is created once here with the URL and debug mode; the other methods reach it
        // through the no-argument sharedInstance only after passing the flag check.
        Yodo1SensorsDataAPI.sharedInstance(context, sensorUrl, toDebugMode(yodo1OnlineDebugMode));
        registerSuperProperties(context);
    }


    /**
     * 返回 SDK 的匿名 ID
     */

    public String getAnonymousId() {
        if (!sensorInitialized) {
            YLog.d(TAG + "getAnonymousId fail : sensor 没有初始化 无法记录用户属性");
            // Returns an empty string, not null, when init has not run.
            return "";
        }
        return Yodo1SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    /**
     * 返回当前用户的登录 ID
     */
    public String getLoginId() {
        if (!sensorInitialized) {
            YLog.d(TAG + "getLoginId fail : sensor 没有初始化 无法记录用户属性");
            return "";
        }
        return Yodo1SensorsDataAPI.sharedInstance().getLoginId();
    }


    /**
     * 某个事件的时长统计（开始）
     */
    public void trackTimerStart(String eventId) {
        if (!sensorInitialized) {
            YLog.d(TAG + "sensor 没有初始化 无法track eventId ： " + eventId);
            return;
        }
        // An empty or null event id is logged and ignored.
        if (!TextUtils.isEmpty(eventId)) {
            Yodo1SensorsDataAPI.sharedInstance().trackTimerStart(eventId);
        } else {
            YLog.d(TAG + " trackTimerStart eventId is null");
        }
    }

    /**
     * 上报事件
     *
     * @param eventId 事件名称
     * @param prop    事件属性
     */
    public void track(String eventId, JSONObject prop) {
        if (!sensorInitialized) {
            YLog.d(TAG + "sensor 没有初始化 无法track eventId ： " + eventId);
            return;
        }
        try {
            // Requires both a non-empty id and a non-null property object. Exceptions from the SDK
            // are logged, not thrown.
            if (TextUtils.isEmpty(eventId) || prop == null) {
                YLog.d(TAG + " eventId is null or properties is null ");
                return;
            }
            Yodo1SensorsDataAPI.sharedInstance().track(eventId, prop);
        } catch (Exception e) {
            YLog.d(TAG + " track  Exception e : " + e.getMessage());
        }
    }

    /**
     * 某个事件的时长统计（结束）
     */
    public void trackTimerEnd(String eventId, JSONObject prop) {
        if (!sensorInitialized) {
            YLog.d(TAG + "sensor 没有初始化 无法track eventId ： " + eventId);
            return;
        }
        try {
            if (!TextUtils.isEmpty(eventId)) {
                // Unlike track, this passes a null prop through and checks only the event id.
                Yodo1SensorsDataAPI.sharedInstance().trackTimerEnd(eventId, prop);
            } else {
                YLog.d(TAG + " trackTimerEnd eventId is null ");
            }
        } catch (Exception e) {
            YLog.d(TAG + " track  Exception e : " + e.getMessage());
        }
    }

    /**
     * 设置用户属性埋点事件
     */
    public void profileSet(JSONObject properties) {
        if (!sensorInitialized) {
            YLog.d(TAG + "profileSet fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        try {
            if (properties != null) {
                Yodo1SensorsDataAPI.sharedInstance().profileSet(properties);
            } else {
                YLog.d(TAG + "profileSet fail : properties is null  ");
                return;
            }
        } catch (Exception e) {
            YLog.d(TAG + " profileSet  Exception e : " + e.getMessage());
        }
    }

    /**
     * 登录
     */
    public void login(String loginId) {
        if (!sensorInitialized) {
            YLog.d(TAG + "login fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        // The login id is passed on without any empty check.
        Yodo1SensorsDataAPI.sharedInstance().login(loginId);
    }

    /**
     * 注销
     */
    public void logout() {
        if (!sensorInitialized) {
            YLog.d(TAG + "loginOut fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        Yodo1SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * Only logs; the SDK instance and the initialized flag stay as they are, so a later init is
     * still ignored.
     */
    public void destroy() {
        YLog.d(TAG + "The onDestroy of  method is called...");
    }

    public boolean isInitialized() {
        return sensorInitialized;
    }

    /**
     * 注册的通用属性
     */
    private void registerSuperProperties(Context context) {

        if (!sensorInitialized) {
            YLog.d(TAG + "sensor 没有初始化 无法registerSuperProperties ");
            return;
        }
        Log.d(TAG, " registerSuperProperties  is call ");
        try {
            JSONObject properties = new JSONObject();
            // Each value is prefixed with an empty string, so a null result is stored as the text
            // "null" rather than dropped.
            properties.put("gameKey", "" + getGameKey(context));
            properties.put("gameBundleId", "" + YAppUtils.getPackageName(context));
            properties.put("sdkType", "" + YSdkUtils.getSdkType(context));
            properties.put("sdkVersion", "" + YSdkUtils.getSdkVersion(context));
            properties.put("publishChannelCode", "" + YSdkUtils.getPublishCode(context));
            Log.i(TAG, " registerSuperProperties content :\n" + JSONUtils.formatJson(properties.toString()));
            Yodo1SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            YLog.d(TAG + " registerSuperProperties  Exception e : " + e.getMessage());
        }
    }

    public String getGameKey(Context context) {

        // Reads the game_appkey entry from the kit's shared preferences.
        return YSharedPreferences.getString(context, "game_appkey");
    }

    private Yodo1SensorsDataAPI.DebugMode toDebugMode(boolean enable) {
        return enable ? Yodo1SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : Yodo1SensorsDataAPI.DebugMode.DEBUG_OFF;
    }
}
