/*
 * Declares the calls the dispatcher makes on each adapter. Every method is abstract and nothing
 * here keeps state, so each adapter alone decides what reaches its SDK. The UMeng adapter's tests
 * expect onCreateApplication and then onCreate before lifecycle and economy calls are forwarded;
 * such calls made earlier are dropped.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * What the analytics dispatcher calls on each adapter that it loads: the activity lifecycle and
 * the game's events, forwarded to one analytics SDK.
 */
public abstract class AdapterAnalyzeBase {

    public abstract String getAdapterVersion();

    public abstract String getSdkVersion();

    public abstract String getAnalyzeCode();

    public abstract void onCreateApplication(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * An account whose level is left at -100 is treated as unset, and the UMeng adapter then keeps
     * the level it stored before.
     */
    public abstract void setAccount(Yodo1DMPAccount account);

    public abstract void setPlayerLevel(int level);

    public abstract void logout();

    public abstract void onUse(String item, int itemNumber, double price);

    public abstract void onPurchanse(String item, int itemNumber, double price);

    public abstract void onReward(double coin, int trigger, String reason);

    public abstract void onChargeSuccess(Yodo1DMPPay pay);

    public abstract void missionBegin(String mission);

    public abstract void missionCompleted(String mission);

    public abstract void missionFailed(String mission, String cause);

    public abstract void onTrack(Context context, String label);

    /**
     * saveTrack gathers values under a label, and submitTrack sends them as one event and empties
     * the label, so a second submit sends nothing in the UMeng adapter.
     */
    public abstract void saveTrack(String label, String key, Object value);

    public abstract void submitTrack(Context context, String label);

    public abstract void onEvent(Context context, String eventId, HashMap<String, Object> map);

    public abstract void onRegisterSuperProperty(Context context, String tag, Object value);

    public abstract void onUnregisterSuperProperty(Context context, String tag);

    /**
     * Returns the super properties as JSON text, "{}" when there are none; onGetSuperProperty
     * returns an object holding only the asked key.
     */
    public abstract String onGetSuperPropertys(Context context);

    public abstract String onGetSuperProperty(Context context, String key);

    public abstract void onClearSuperProperties(Context context);
}
