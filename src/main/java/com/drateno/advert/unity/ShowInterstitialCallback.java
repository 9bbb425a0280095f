/*
 * Turns each interstitial event into one Unity reply through buildCodeResult, which drops the
 * message; the tests expect one show to reply code 1 and then code 0.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

/**
 * Made by ShowInterstitialTask on the UI thread. Replies each event of the interstitial ad
 * to the task's Unity target, with result type 1002 and the event's code (-1 a failure).
 */
final class ShowInterstitialCallback implements Yodo1Advert.InterstitialCallback {
    private final ShowInterstitialTask task;

    ShowInterstitialCallback(ShowInterstitialTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int code, String message) {
        UnityYodo1Advertising.unitySendMessage(task.gameObjectName, task.methodName,
                UnityYodo1Advertising.buildCodeResult(1002, code, message));
    }
}
