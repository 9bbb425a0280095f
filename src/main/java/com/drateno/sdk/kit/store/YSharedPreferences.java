/*
 * Reads keys of the kit's one preferences file by delegating to Yodo1SharedPreferences, so a
 * missing key gives "".
 */
package com.drateno.sdk.kit.store;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1SharedPreferences;

public class YSharedPreferences {

    public static String getString(Context context, String key) {
        return Yodo1SharedPreferences.getString(context, key);
    }
}
