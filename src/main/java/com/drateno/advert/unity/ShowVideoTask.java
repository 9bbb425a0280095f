/*
 * Posted to the UI thread by UnityYodo1Advertising.showVideo, it shows a video for its placement
 * on the shared stored activity.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

final class ShowVideoTask implements Runnable {
    final String placement;
    final String gameObjectName;
    final String methodName;

    ShowVideoTask(String placement, String gameObjectName, String methodName) {
        this.placement = placement;
        this.gameObjectName = gameObjectName;
        this.methodName = methodName;
    }

    @Override
    public void run() {
        // The callback receives this task, so it can reach the Unity game object and method names.
        Yodo1Advert.showVideo(UnityYodo1Advertising.activity, placement, new ShowVideoCallback(this));
    }
}
