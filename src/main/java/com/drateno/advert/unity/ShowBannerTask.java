/*
 * Posted to the UI thread by UnityYodo1Advertising.showBanner, it shows the banner for its
 * placement on the shared stored activity.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

final class ShowBannerTask implements Runnable {
    final String placement;
    final String gameObjectName;
    final String methodName;

    ShowBannerTask(String placement, String gameObjectName, String methodName) {
        this.placement = placement;
        this.gameObjectName = gameObjectName;
        this.methodName = methodName;
    }

    @Override
    public void run() {
        // Passing this lets the callback read gameObjectName and methodName to answer Unity.
        Yodo1Advert.showBanner(UnityYodo1Advertising.activity, placement, new ShowBannerCallback(this));
    }
}
