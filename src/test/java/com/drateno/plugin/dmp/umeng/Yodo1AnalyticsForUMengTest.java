/*
 * Runs the UMeng adapter against a static mock of MobclickAgent, so no UMeng code runs. Plain
 * calls are checked with verify, and each onEvent with a parameter map is also recorded as text in
 * events. setUp calls onCreateApplication, while each test calls onCreate itself, since the
 * adapter drops most calls made before it. tearDown must close the static mock, or the next test
 * could not mock MobclickAgent again on the same thread.
 */
package com.drateno.plugin.dmp.umeng;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;

import android.app.Activity;

import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsForUMengTest {
    private Activity activity;
    private MockedStatic<MobclickAgent> agent;
    private Yodo1AnalyticsForUMeng adapter;
    /** Each event handed to UMeng with parameters, as its id and its sorted map copied at the call. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        agent = mockStatic(MobclickAgent.class);
        // Only the three-argument onEvent is answered; the two-argument form keeps the mock's
        // default and is checked with verify.
        agent.when(() -> MobclickAgent.onEvent(any(), anyString(), anyMap())).thenAnswer(call -> {
            // Every parameter event must carry the test's activity as its context.
            assertEquals(activity, call.getArgument(0));
            return events.add(call.getArgument(1) + " " + new TreeMap<>((Map<?, ?>) call.getArgument(2)));
        });
        adapter = new Yodo1AnalyticsForUMeng();
        adapter.onCreateApplication(activity.getApplication());
    }

    @After
    public void tearDown() {
        agent.close();
    }

    @Test
    public void lifecycleReachesUMengOnlyAfterOnCreate() {
        // Before onCreate, neither a lifecycle call nor an economy event reaches UMeng.
        adapter.onResume(activity);
        adapter.onUse("gem", 1, 1);
        agent.verify(() -> MobclickAgent.onResume(any()), never());
        assertEquals(Arrays.asList(), events);

        adapter.onCreate(activity);
        adapter.onResume(activity);
        adapter.onPause(activity);
        adapter.onDestroy(activity);
        // onCreate switches UMeng to manual page collection, and onDestroy ends as onKillProcess.
        agent.verify(() -> MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL));
        agent.verify(() -> MobclickAgent.onResume(activity));
        agent.verify(() -> MobclickAgent.onPause(activity));
        agent.verify(() -> MobclickAgent.onKillProcess(activity));
    }

    @Test
    public void economyEventsClampTheirNumbers() {
        adapter.onCreate(activity);
        // Negative counts and prices become 0, and onPurchanse sends its price as coin. A trigger
        // of 11 is replaced by 1, while 10 is kept.
        adapter.onUse("gem", -3, -1.5);
        adapter.onPurchanse("sword", 2, 9.5);
        adapter.onReward(-5, 11, null);
        adapter.onReward(2.5, 10, "quest");
        assertEquals(Arrays.asList("onUse {coin=0.0, item=gem, itemNumber=0}",
                "onPurchanse {coin=9.5, item=sword, itemNumber=2}",
                "onReward {coin=0.0, reason=null, trigger=1}",
                "onReward {coin=2.5, reason=quest, trigger=10}"), events);
    }

    private static Yodo1DMPPay pay(double price, double coin, int channel) {
        Yodo1DMPPay pay = new Yodo1DMPPay();
        pay.setProductPrice(price);
        pay.setCoin(coin);
        pay.setPayChannel(channel);
        return pay;
    }

    @Test
    public void chargeSuccessSendsPayInHundredthsWithTheStoredLevel() {
        adapter.onCreate(activity);
        adapter.setPlayerLevel(7);
        // 12.345 becomes cash 1234, the hundredths with the fraction cut off. Coin 3 becomes 300,
        // channel 1 becomes source 4, and userlevel is the 7 from setPlayerLevel.
        adapter.onChargeSuccess(pay(12.345, 3, 1));
        assertEquals(Arrays.asList("pay {cash=1234, coin=300, source=4, userlevel=7}"), events);
    }

    @Test
    public void payChannelsMapToUMengSources() {
        adapter.onCreate(activity);
        // Negative price and coin go out as 0, and channels 2, 4 and 9 map to sources 2, 5 and 1.
        // With no level stored, userlevel is 0.
        adapter.onChargeSuccess(pay(-1, -2, 2));
        adapter.onChargeSuccess(pay(1, 0, 4));
        adapter.onChargeSuccess(pay(2, 0, 9));
        assertEquals(Arrays.asList("pay {cash=0, coin=0, source=2, userlevel=0}",
                "pay {cash=100, coin=0, source=5, userlevel=0}",
                "pay {cash=200, coin=0, source=1, userlevel=0}"), events);
    }

    @Test
    public void accountSignsInKeepsItsLevelAndSignsOff() {
        adapter.onCreate(activity);
        Yodo1DMPAccount registered = new Yodo1DMPAccount();
        registered.setAccountId("u1");
        registered.setAccountType("REGISTERED");
        registered.setLevel(12);
        adapter.setAccount(registered);
        Yodo1DMPAccount guest = new Yodo1DMPAccount();
        guest.setAccountId("g9");
        guest.setAccountType("GUEST");
        adapter.setAccount(guest);
        adapter.logout();

        // A REGISTERED account signs in by id alone; any other signs in by type and id.
        agent.verify(() -> MobclickAgent.onProfileSignIn("u1"));
        agent.verify(() -> MobclickAgent.onProfileSignIn("GUEST", "g9"));
        agent.verify(MobclickAgent::onProfileSignOff);
        // The level is still 12, because the guest's level, left at -100, did not overwrite the
        // stored one.
        assertEquals(12, Yodo1SharedPreferences.getInt(activity, "userlevel"));
    }

    @Test
    public void missionsSendOneEventEachAndStartAfresh() {
        adapter.onCreate(activity);
        adapter.missionBegin("m1");
        adapter.missionCompleted("m1");
        adapter.missionFailed("m2", "timeout");
        // Begin and completed of one mission share one event. Once it is sent, the next event
        // starts empty, and the cause timeout is not sent.
        assertEquals(Arrays.asList("mission {missionBegin=m1, missionCompleted=m1}",
                "mission {missionFailed=m2}"), events);
    }

    @Test
    public void customEventsAreSentAsGiven() {
        // onTrack reaches UMeng even before onCreate.
        adapter.onTrack(activity, "opened");
        adapter.onCreate(activity);
        adapter.saveTrack("shop", "item", "gem");
        adapter.saveTrack("shop", "count", null);
        adapter.submitTrack(activity, "shop");
        // The second submit of the label sends nothing, since submitting empties it.
        adapter.submitTrack(activity, "shop");
        HashMap<String, Object> params = new HashMap<>();
        params.put("stage", 3);
        // In onEvent a null value goes out as an empty string, while saveTrack keeps null.
        params.put("boss", null);
        adapter.onEvent(activity, "fight", params);
        // An empty map is sent through the two-argument onEvent, with no parameters.
        adapter.onEvent(activity, "quit", new HashMap<>());

        agent.verify(() -> MobclickAgent.onEvent(activity, "opened"));
        assertEquals(Arrays.asList("shop {count=null, item=gem}", "fight {boss=, stage=3}"), events);
        agent.verify(() -> MobclickAgent.onEvent(activity, "quit"));
    }

    @Test
    public void superPropertiesAreKeptAndRestoredByTheNextOnCreate() {
        // Super properties work before onCreate; clearing first starts the test from an empty set.
        adapter.onClearSuperProperties(activity);
        adapter.onRegisterSuperProperty(activity, "vip", true);
        adapter.onRegisterSuperProperty(activity, "server", "eu");
        adapter.onUnregisterSuperProperty(activity, "server");
        assertEquals("{\"vip\":true}", adapter.onGetSuperPropertys(activity));
        // A single property comes back as a JSON object holding only that key.
        assertEquals("{\"vip\":true}", adapter.onGetSuperProperty(activity, "vip"));

        adapter.onClearSuperProperties(activity);
        assertEquals("{}", adapter.onGetSuperPropertys(activity));
        // The adapter keeps its super properties as JSON text under its class name in the kit's
        // preferences, so writing that key gives the next adapter a set to restore in onCreate.
        Yodo1SharedPreferences.put(activity, "Yodo1AnalyticsForUMeng", "{\"region\":\"asia\"}");
        Yodo1AnalyticsForUMeng next = new Yodo1AnalyticsForUMeng();
        next.onCreate(activity);
        assertEquals("{\"region\":\"asia\"}", next.onGetSuperPropertys(activity));
    }
}
