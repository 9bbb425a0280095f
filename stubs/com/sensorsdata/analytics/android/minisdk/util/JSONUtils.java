package com.sensorsdata.analytics.android.minisdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the small replacement for the tracking SDK (see Yodo1SensorsDataAPI).
 */
public class JSONUtils {

    /** The JSON object indented for the log, or the text as it is when it is no JSON object. */
    public static String formatJson(String json) {
        try {
            return new JSONObject(json).toString(4);
        } catch (JSONException e) {
            return json;
        }
    }
}
