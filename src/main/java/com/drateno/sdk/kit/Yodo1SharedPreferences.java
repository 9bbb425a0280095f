/*
 * Opens the same private file on every call, so all callers share one store, and missing keys read
 * as "" or 0, which cannot be told apart from stored ones. put uses apply: the value can be read
 * at once, while the disk write finishes in the background.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences for the SDK; store.YSharedPreferences reads the same file.
 */
public class Yodo1SharedPreferences {
    private static final String FILE = "yodo1_sdk_kit";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void put(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
