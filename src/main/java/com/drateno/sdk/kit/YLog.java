/*
 * Static wrappers over android.util.Log. The one-argument forms log under the tag "Yodo1", while
 * d(tag, msg) uses the caller's tag; d never checks isOnDebug itself.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * The kit's log, on android.util.Log. Debug output is switched on for the tag with
 * "adb shell setprop log.tag.Yodo1 DEBUG".
 */
public class YLog {
    private static final String TAG = "Yodo1";

    public static boolean isOnDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
