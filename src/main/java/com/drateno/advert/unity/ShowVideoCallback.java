/*
 * Turns each video event into one Unity reply through buildCodeResult, which drops the message;
 * the tests expect every show to reply codes 1, 2 and 0, in that order.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

/**
 * Made by ShowVideoTask on the UI thread. Replies each event of the video ad
 * to the task's Unity target, with result type 1003 and the event's code (-1 a failure).
 */
final class ShowVideoCallback implements Yodo1Advert.VideoCallback {
    private final ShowVideoTask task;

    ShowVideoCallback(ShowVideoTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int code, String message) {
        UnityYodo1Advertising.unitySendMessage(task.gameObjectName, task.methodName,
                UnityYodo1Advertising.buildCodeResult(1003, code, message));
    }
}
