/*
 * Each getter reads one manifest meta-data key through getMetedataStr, so an absent key, or no
 * meta-data at all, gives "" rather than null.
 */
package com.drateno.sdk.kit.sdk;

import android.content.Context;

import com.drateno.sdk.kit.app.YAppUtils;

/**
 * What the app declares of the SDK, in its manifest's meta-data.
 */
public class YSdkUtils {

    public static String getSdkType(Context context) {
        return YAppUtils.getMetedataStr(context, "Yodo1SdkType");
    }

    public static String getSdkVersion(Context context) {
        return YAppUtils.getMetedataStr(context, "Yodo1SdkVersion");
    }

    public static String getPublishCode(Context context) {
        return YAppUtils.getMetedataStr(context, "Yodo1ChannelCode");
    }
}
