/*
 * Posted to the UI thread by UnityYodo1Advertising.showRewardGame, it shows the reward game on the
 * stored activity and needs no placement, only the Unity callback names.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

final class ShowRewardGameTask implements Runnable {
    final String gameObjectName;
    final String methodName;

    ShowRewardGameTask(String gameObjectName, String methodName) {
        this.gameObjectName = gameObjectName;
        this.methodName = methodName;
    }

    @Override
    public void run() {
        Yodo1Advert.showRewardGame(UnityYodo1Advertising.activity, new ShowRewardGameCallback(this));
    }
}
