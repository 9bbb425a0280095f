/*
 * Turns each native-ad event into one Unity reply through buildCodeResult, which drops the
 * message; the tests expect code 1 for each show, and no reply at all when the ad is removed.
 */
package com.drateno.advert.unity;

import com.drateno.advert.helper.AdvertHelper;

/**
 * Made by ShowNativeAdTask on the UI thread. Replies each event of the native ad
 * to the task's Unity target, with result type 1005 and the event's code (-1 a failure).
 */
final class ShowNativeAdCallback implements AdvertHelper.NativeCallback {
    private final ShowNativeAdTask task;

    ShowNativeAdCallback(ShowNativeAdTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int code, String message) {
        UnityYodo1Advertising.unitySendMessage(task.gameObjectName, task.methodName,
                UnityYodo1Advertising.buildCodeResult(1005, code, message));
    }
}
