/*
 * Turns each banner event into one Unity reply through buildCodeResult, which writes only the
 * result type and the code, so the message text is never passed on; the tests expect code 1 when a
 * banner is shown.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

/**
 * Made by ShowBannerTask on the UI thread. Replies each event of the banner ad
 * to the task's Unity target, with result type 1001 and the event's code (-1 a failure).
 */
final class ShowBannerCallback implements Yodo1Advert.BannerCallback {
    private final ShowBannerTask task;

    ShowBannerCallback(ShowBannerTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int code, String message) {
        UnityYodo1Advertising.unitySendMessage(task.gameObjectName, task.methodName,
                UnityYodo1Advertising.buildCodeResult(1001, code, message));
    }
}
