/*
 * Sends one Unity reply per result through buildRewardResult, which leaves out an empty reward and
 * a null error; with both set, ("5", "e") gives {"resulType":1004,"reward":"5","error":"e"}.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

/**
 * Made by ShowRewardGameTask on the UI thread. Replies the reward, or the error, to the task's
 * Unity target with result type 1004.
 */
final class ShowRewardGameCallback implements Yodo1Advert.RewardGameCallback {
    private final ShowRewardGameTask task;

    ShowRewardGameCallback(ShowRewardGameTask task) {
        this.task = task;
    }

    @Override
    public void onResult(String reward, String error) {
        UnityYodo1Advertising.unitySendMessage(task.gameObjectName, task.methodName,
                UnityYodo1Advertising.buildRewardResult(1004, reward, error));
    }
}
