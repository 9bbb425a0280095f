/*
 * Posted to the UI thread by UnityYodo1Advertising.showInterstitial, it shows an interstitial for
 * its placement on the shared stored activity.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

final class ShowInterstitialTask implements Runnable {
    final String placement;
    final String gameObjectName;
    final String methodName;

    ShowInterstitialTask(String placement, String gameObjectName, String methodName) {
        this.placement = placement;
        this.gameObjectName = gameObjectName;
        this.methodName = methodName;
    }

    @Override
    public void run() {
        // The callback receives this task, so it can reach the Unity game object and method names.
        Yodo1Advert.showInterstitial(UnityYodo1Advertising.activity, placement, new ShowInterstitialCallback(this));
    }
}
