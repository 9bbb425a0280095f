package com.drateno.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the online-config service, which cannot be reached here. It answers from the app's
 * shared-preferences file "yodo1_online_config", which a run fills: each parameter under its own
 * key, the report fields as a JSON array under "ReportFields".
 */
public class Yodo1OnlineConfig {
    private static final Yodo1OnlineConfig instance = new Yodo1OnlineConfig();

    public static Yodo1OnlineConfig getInstance() {
        return instance;
    }

    private SharedPreferences store(Context context) {
        return context.getSharedPreferences("yodo1_online_config", Context.MODE_PRIVATE);
    }

    public String getConfigParam(Context context, String key, String defaultValue) {
        return store(context).getString(key, defaultValue);
    }

    public JSONArray getReportFields(Context context) {
        String fields = store(context).getString("ReportFields", null);
        if (fields == null) {
            return null;
        }
        try {
            return new JSONArray(fields);
        } catch (JSONException e) {
            Log.e("Yodo1OnlineConfig", "ReportFields is not a JSON array: " + e.getMessage());
            return null;
        }
    }
}
