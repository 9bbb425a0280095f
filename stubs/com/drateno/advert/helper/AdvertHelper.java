package com.drateno.advert.helper;

import android.app.Activity;
import android.util.Log;

import com.drateno.advert.open.Yodo1Advert;

/**
 * Stand-in for the ad SDK's native-ad helper (see Yodo1Advert): it logs the frame that it is
 * given and reports the ad shown, or a failure when no ad is ready.
 */
public class AdvertHelper {
    private static final AdvertHelper instance = new AdvertHelper();

    public interface NativeCallback extends Yodo1Advert.AdCallback {
    }

    public static AdvertHelper getInstance() {
        return instance;
    }

    public boolean isNativeAdReady(Activity activity) {
        return Yodo1Advert.isReady();
    }

    public void showNativeAd(Activity activity, String placement, float x, float y, float width, float height, NativeCallback callback) {
        Yodo1Advert.show("native", placement + " frame " + x + "," + y + " " + width + "x" + height,
                callback, Yodo1Advert.EVENT_SHOWN);
    }

    public void removeNativeAd(Activity activity) {
        Log.i("Yodo1Advert", "native removed");
    }
}
