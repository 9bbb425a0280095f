/*
 * Static entry point that decides from online configuration whether Sensors Analytics runs, and
 * forwards calls to the shared SensorHelper. init stores the context, reads the on/off switch,
 * picks a server URL and debug mode, and initialises the helper. Every other public method returns
 * early, or returns an empty string for ids, unless the switch was on. track merges extra fields
 * from online configuration into the caller's properties before sending. trackAppStartup starts an
 * end timer that trackAppQuit stops.
 */
package com.drateno.sensor;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.app.YAppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1Sensor {

    private static final String TAG = "[Yodo1Sensor] ";

    /**
     * Set in init and used by every online config lookup, so init must run before the switch,
     * debug mode, URL and report field reads.
     */
    private static Context appContext;
    /**
     * Reflects only the online switch. It stays true even when init returns early because the URL
     * is empty; the helper is then not initialised and ignores the calls forwarded to it.
     */
    private static boolean initialized = false;
    private static SensorHelper helper = SensorHelper.getInstance();


    public static void init(Context context) {
        YLog.d(TAG + "The Yodo1Sensor init  method is called...");
        // Once the helper is initialised, later calls change nothing, not even appContext.
        if (helper.isInitialized()) {
            return;
        }
        // Must be assigned before isSensorEnabled, which reads configuration through appContext.
        appContext = context;
        if (isSensorEnabled()) {
            initialized = true;
            YLog.d(TAG + "The sensor is turn on....");
            String sensorUrl = getServerUrl(context);
            if (TextUtils.isEmpty(sensorUrl)) {
                return;
            }
            helper.init(context, sensorUrl, isDebugMode());
        } else {
            initialized = false;
            YLog.d(TAG + "The sensor is turn off....");
        }
    }

    /**
     * 上报启动事件，并开始 end 事件的计时
     */
    public static void trackAppStartup() {
        if (!initialized) {
            return;
        }
        track("startup", new JSONObject());
        // Starts the timer for the end event that trackAppQuit closes, so the end event measures
        // the time from startup to quit.
        helper.trackTimerStart("end");
        YLog.d(TAG + " track event : startup");
    }

    public static void trackAppQuit() {
        if (!initialized) {
            return;
        }
        // Ends the timer started by trackAppStartup, with empty properties and without the
        // configured report fields.
        helper.trackTimerEnd("end", new JSONObject());
        YLog.d(TAG + " track event : end");
    }

    /**
     * 登录
     *
     * @param loginId 用户的唯一标识
     */
    public static void login(String loginId) {
        if (!initialized) {
            return;
        }
        YLog.d(TAG + "The login method is called...");
        helper.login(loginId);
    }

    public static void loginOut() {
        if (!initialized) {
            return;
        }
        YLog.d(TAG + "The loginOut method is called...");
        helper.logout();
    }

    /**
     * 上报事件，附加线上配置的上报字段
     *
     * @param eventId 事件名称
     * @param prop    事件属性
     */
    public static void track(String eventId, JSONObject prop) {
        if (!initialized) {
            return;
        }
        YLog.d(TAG + "The track method is called...");
        // Changes prop in place, so the caller's object also gains the configured fields, and they
        // overwrite keys of the same name. A null prop is skipped here and then rejected by the
        // helper.
        addReportFields(prop);
        helper.track(eventId, prop);
    }

    /**
     * 设置用户属性埋点事件
     */
    public static void profileSet(JSONObject properties) {
        if (!initialized) {
            return;
        }
        YLog.d(TAG + "The profileSet method is called...");
        helper.profileSet(properties);
    }

    public static void destroy() {
        if (!initialized) {
            return;
        }
        YLog.d(TAG + "The onDestroy of activity life cycle method is called...");
        helper.destroy();
    }

    /**
     * 获取 SDK 的匿名 ID
     */
    public static String getAnonymousId() {
        if (!initialized) {
            return "";
        }
        YLog.d(TAG + "The getAnonymousId method is called...");
        return helper.getAnonymousId();
    }

    /**
     * 获取当前用户的登录 ID
     */
    public static String getLoginId() {
        if (!initialized) {
            return "";
        }
        YLog.d(TAG + "The getLoginId method is called...");
        return helper.getLoginId();
    }

    private static void addReportFields(JSONObject prop) {
        JSONArray configJSONArray = Yodo1OnlineConfig.getInstance().getReportFields(appContext);
        // Nothing is added when there are no configured fields or no prop object.
        if (configJSONArray == null || prop == null) {
            return;
        }
        for (int i = 0; i < configJSONArray.length(); i++) {
            try {
                // An error, such as an entry that is not an object, is printed and the loop moves
                // on to the next entry.
                JSONObject item = configJSONArray.getJSONObject(i);
                String key = null;
                String value = null;
                if (item.has("key")) {
                    key = item.getString("key");
                }
                if (item.has("value")) {
                    value = item.getString("value");
                }
                // Entries without a non-empty key are skipped. An entry without a value puts null,
                // which in org.json removes any existing mapping for that key.
                if (!TextUtils.isEmpty(key)) {
                    prop.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isDebugMode() {
        // 调试模式可以通过线上配置 Sensors_Switch_DebugMode = "on" OR "off"
        String sensorDebugMode = Yodo1OnlineConfig.getInstance().getConfigParam(appContext, "Sensors_Switch_DebugMode", "off");
        // Only the exact text "on" enables debug mode, and the default is "off".
        return sensorDebugMode.equals("on");
    }

    private static String getServerUrl(Context context) {
        String serverUrl;
        // Both branches read the same Sensors_ServerUrl key. The local production flag only
        // chooses the fallback used when online config has no value.
        if (isLocalProduction(context)) {
            serverUrl = Yodo1OnlineConfig.getInstance().getConfigParam(
                    appContext, "Sensors_ServerUrl",
                    "https://sensors.analytics.example/sa?project=production");
        } else {
            serverUrl = Yodo1OnlineConfig.getInstance().getConfigParam(
                    appContext, "Sensors_ServerUrl",
                    "https://sensors.analytics.example/sa?project=default");
        }
        return serverUrl;
    }


    /**
     * sensor开关是否打开
     */
    private static boolean isSensorEnabled() {
        // 开关可以通过线上配置 Sensors_Switch = "on" OR "off"
        String sensorSwitch = Yodo1OnlineConfig.getInstance().getConfigParam(appContext, "Sensors_Switch", "on");
        YLog.d(TAG, "The sensor debugMode enabled = " + sensorSwitch);
        // The switch defaults to "on", so Sensors runs unless online config sets another value.
        // The match is exact and case-sensitive.
        return sensorSwitch.equals("on");
    }

    /**
     * 本地配置是否是生产环境
     */
    private static boolean isLocalProduction(Context context) {
        // 判断本地配置
        String isProductionEnv = YAppUtils.getMetedataStr(context, "LocalIsSensorProduction");
        YLog.d(TAG, "isLocalProductionEvn isProduction = " + isProductionEnv);
        // TextUtils.equals returns false for a null result, so only the exact text "true" selects
        // production.
        return TextUtils.equals(isProductionEnv, "true");
    }

    public static String getSensorVersion() {
        return "1.0.2";
    }
}
