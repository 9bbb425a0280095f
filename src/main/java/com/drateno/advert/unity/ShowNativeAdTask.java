/*
 * Posted to the UI thread by UnityYodo1Advertising.showNativeAd, it asks AdvertHelper to show a
 * native ad for its placement in the rectangle x, y, width, height on the shared stored activity.
 */
package com.drateno.advert.unity;

import com.drateno.advert.helper.AdvertHelper;

final class ShowNativeAdTask implements Runnable {
    final String placement;
    final float x;
    final float y;
    final float width;
    final float height;
    final String gameObjectName;
    final String methodName;

    ShowNativeAdTask(String placement, float x, float y, float width, float height, String gameObjectName, String methodName) {
        this.placement = placement;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.gameObjectName = gameObjectName;
        this.methodName = methodName;
    }

    @Override
    public void run() {
        // The float geometry passes through unchanged, and the callback receives this task, so it
        // can reach the stored Unity target names.
        AdvertHelper.getInstance().showNativeAd(UnityYodo1Advertising.activity, placement, x, y, width, height, new ShowNativeAdCallback(this));
    }
}
