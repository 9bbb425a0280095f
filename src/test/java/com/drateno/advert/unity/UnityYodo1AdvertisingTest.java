/*
 * Checks the Unity ad bridge through two logs: replies sent to Unity appear under the tag "Unity"
 * as object, method and JSON, and calls reaching the ad SDK appear under "Yodo1Advert". Each test
 * calls initSDK first, except those that check what happens without it or with an empty key. The
 * logs are compared line by line, so the order of calls and replies matters as much as their
 * content.
 */
package com.drateno.advert.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gathers only the message text logged under one tag, in the order it was logged.
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Builds the reply line expected from a show callback; code(1001, 1) gives Ads onAd
     * {"resulType":1001,"code":1}, the callback's object and method followed by what
     * buildCodeResult writes.
     */
    private static String code(int type, int code) {
        return "Ads onAd {\"resulType\":" + type + ",\"code\":" + code + "}";
    }

    @Test
    public void bannerShowsInEveryFormAndIsHiddenRemovedAndAligned() {
        UnityYodo1Advertising.initSDK(activity, "app-key");
        UnityYodo1Advertising.showBanner("Ads", "onAd");
        UnityYodo1Advertising.showBanner("Ads", "onAd", "home");
        UnityYodo1Advertising.ShowBanner("Ads", "onAd");
        UnityYodo1Advertising.setBannerAlign(2);
        UnityYodo1Advertising.SetBannerAlign(8);
        UnityYodo1Advertising.hideBanner();
        UnityYodo1Advertising.HideBanner();
        UnityYodo1Advertising.removeBanner();
        UnityYodo1Advertising.RemoveBanner();

        assertTrue(UnityYodo1Advertising.bannerIsReady());
        // Every show form, with or without a placement, replies once with code 1; hide, remove and
        // align reply nothing.
        assertEquals(Arrays.asList(code(1001, 1), code(1001, 1), code(1001, 1)), logs("Unity"));
        // A show without a placement reaches the SDK as "default", and the capitalized aliases log
        // the same lines as the lower-case calls.
        assertEquals(Arrays.asList("initSDK appKey=app-key", "banner shown at default", "banner shown at home",
                "banner shown at default", "banner align 2", "banner align 8", "banner hidden", "banner hidden",
                "banner removed", "banner removed"), logs("Yodo1Advert"));
    }

    @Test
    public void interstitialRepliesShownThenClosed() {
        UnityYodo1Advertising.initSDK(activity, "app-key");
        UnityYodo1Advertising.showInterstitial("Ads", "onAd");
        UnityYodo1Advertising.showInterstitial("Ads", "onAd", "level_end");

        assertTrue(UnityYodo1Advertising.interstitialIsReady());
        // Each show replies twice, code 1 and then code 0, so two shows give four lines.
        assertEquals(Arrays.asList(code(1002, 1), code(1002, 0), code(1002, 1), code(1002, 0)), logs("Unity"));
        assertTrue(logs("Yodo1Advert").contains("interstitial shown at level_end"));
    }

    @Test
    public void videoRepliesShownFinishedClosed() {
        UnityYodo1Advertising.initSDK(activity, "app-key");
        UnityYodo1Advertising.showVideo("Ads", "onAd");
        UnityYodo1Advertising.showVideo("Ads", "onAd", "revive");

        assertTrue(UnityYodo1Advertising.videoIsReady());
        // Each show replies 1, 2 and 0 in turn.
        assertEquals(Arrays.asList(code(1003, 1), code(1003, 2), code(1003, 0),
                code(1003, 1), code(1003, 2), code(1003, 0)), logs("Unity"));
        assertTrue(logs("Yodo1Advert").contains("video shown at revive"));
    }

    @Test
    public void rewardGameRepliesTheReward() {
        UnityYodo1Advertising.initSDK(activity, "app-key");
        UnityYodo1Advertising.showRewardGame("Ads", "onReward");

        assertTrue(UnityYodo1Advertising.isRewardGameEnable());
        // The reward arrives as the string "1", with no error key.
        assertEquals(Arrays.asList("Ads onReward {\"resulType\":1004,\"reward\":\"1\"}"), logs("Unity"));
    }

    @Test
    public void nativeAdPassesItsFrameOnAndIsRemoved() {
        UnityYodo1Advertising.initSDK(activity, "app-key");
        UnityYodo1Advertising.showNativeAd("Ads", 10f, 20f, 300f, 250.5f, "onAd");
        UnityYodo1Advertising.showNativeAd("Ads", "shop", 0f, 1f, 2f, 3f, "onAd");
        UnityYodo1Advertising.removeNativeAd();

        assertTrue(UnityYodo1Advertising.nativeIsReady());
        assertEquals(Arrays.asList(code(1005, 1), code(1005, 1)), logs("Unity"));
        // The frame values pass through unchanged, 250.5 included, and removeNativeAd logs without
        // any Unity reply.
        assertEquals(Arrays.asList("initSDK appKey=app-key", "native shown at default frame 10.0,20.0 300.0x250.5",
                "native shown at shop frame 0.0,1.0 2.0x3.0", "native removed"), logs("Yodo1Advert"));
    }

    @Test
    public void privacyAndLogSwitchesReachTheSdk() {
        // initSDK is not called here; these switches reach the SDK without it.
        UnityYodo1Advertising.setUserConsent(true);
        UnityYodo1Advertising.setTagForUnderAgeOfConsent(false);
        UnityYodo1Advertising.setDoNotSell(true);
        UnityYodo1Advertising.setLogEnable(false);

        assertEquals(Arrays.asList("userConsent true", "underAgeOfConsent false", "doNotSell true", "log false"),
                logs("Yodo1Advert"));
    }

    @Test
    public void beforeInitShowsFailAtOnceAndNothingElseRuns() {
        // Clearing the static activity puts the bridge back in its state before initSDK, whatever
        // an earlier test left there.
        UnityYodo1Advertising.activity = null;
        UnityYodo1Advertising.showBanner("Ads", "onAd");
        UnityYodo1Advertising.showInterstitial("Ads", "onAd");
        UnityYodo1Advertising.showVideo("Ads", "onAd");
        UnityYodo1Advertising.showRewardGame("Ads", "onAd");
        UnityYodo1Advertising.showNativeAd("Ads", 0f, 0f, 1f, 1f, "onAd");
        UnityYodo1Advertising.hideBanner();
        UnityYodo1Advertising.removeBanner();
        UnityYodo1Advertising.setBannerAlign(1);
        UnityYodo1Advertising.removeNativeAd();

        // Each show fails at once with code -1, while hide, remove, align and removeNativeAd send
        // nothing to Unity.
        assertEquals(Arrays.asList(code(1001, -1), code(1002, -1), code(1003, -1), code(1003, -1), code(1005, -1)),
                logs("Unity"));
        // An empty SDK log shows that none of these calls reached the SDK.
        assertTrue(logs("Yodo1Advert").isEmpty());
        assertFalse(UnityYodo1Advertising.bannerIsReady() || UnityYodo1Advertising.interstitialIsReady()
                || UnityYodo1Advertising.videoIsReady() || UnityYodo1Advertising.isRewardGameEnable()
                || UnityYodo1Advertising.nativeIsReady());
    }

    @Test
    public void withoutAnAppKeyNoAdIsReadyAndShowsFail() {
        // An empty app key still initializes the bridge, but no ad becomes ready.
        UnityYodo1Advertising.initSDK(activity, "");
        UnityYodo1Advertising.showVideo("Ads", "onAd");
        UnityYodo1Advertising.showRewardGame("Ads", "onReward");

        assertFalse(UnityYodo1Advertising.videoIsReady());
        // The reward game fails with an error text instead of a code.
        assertEquals(Arrays.asList(code(1003, -1),
                "Ads onReward {\"resulType\":1004,\"error\":\"reward game is not enabled\"}"), logs("Unity"));
    }

    @Test
    public void replyBuildersWriteOnlyTheirKeys() {
        // The message "lost" is dropped; only the type and the code are written.
        assertEquals("{\"resulType\":1001,\"code\":-1}", UnityYodo1Advertising.buildCodeResult(1001, -1, "lost"));
        // An empty reward and a null error both leave their key out, giving just the type.
        assertEquals("{\"resulType\":1004}", UnityYodo1Advertising.buildRewardResult(1004, "", null));
        assertEquals("{\"resulType\":1004,\"reward\":\"5\",\"error\":\"e\"}",
                UnityYodo1Advertising.buildRewardResult(1004, "5", "e"));
    }
}
