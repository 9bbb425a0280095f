/*
 * Reads the application's own package data from the Context. getMetedataStr backs YSdkUtils and
 * turns every failure into "".
 */
package com.drateno.sdk.kit.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drateno.sdk.kit.YLog;

public class YAppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The application's meta-data value under key as text, or "" when it is missing.
     */
    public static String getMetedataStr(Context context, String key) {
        try {
            // Without GET_META_DATA, the returned metaData is null.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // toString makes meta-data that is not a string usable as text; for example, an
            // integer value 5 gives "5".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            YLog.e("getMetedataStr: " + e.getMessage());
            return "";
        }
    }
}
