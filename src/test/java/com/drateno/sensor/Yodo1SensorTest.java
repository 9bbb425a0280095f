/*
 * Tests the sensor plug-in end to end: each test points the online config at a local HTTP
 * listener, runs Yodo1Sensor calls and reads the records that arrive as JSON bodies. Records come
 * in off the test thread, so next() waits for each in turn, and the checks follow their arrival
 * order. A test that expects nothing waits briefly and checks that the queue stays empty. setUp
 * resets the singletons, starts the listener and writes the config, all before any init reads it.
 */
package com.drateno.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.sensorsdata.analytics.android.minisdk.Yodo1SensorsDataAPI;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Yodo1SensorTest {
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Activity activity;

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        // The SDK core loads this library once a process: each test starts it anew.
        setStatic(SensorHelper.class, "instance", null);
        // SensorHelper.instance was cleared just above, so getInstance makes a fresh helper, and
        // Yodo1Sensor is handed that same object.
        setStatic(Yodo1Sensor.class, "helper", SensorHelper.getInstance());
        setStatic(Yodo1Sensor.class, "initialized", false);
        setStatic(Yodo1SensorsDataAPI.class, "instance", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sa", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config("Sensors_ServerUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/sa");
        // The game key goes into the kit's preferences, not the online config, and returns as the
        // gameKey property.
        Yodo1SharedPreferences.put(activity, "game_appkey", "GAME-KEY");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void config(String key, String value) {
        // commit, not apply, so the value is written before init runs.
        activity.getSharedPreferences("yodo1_online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private JSONObject next() throws Exception {
        // Waits up to 10 seconds for the next record; when none comes, the assertion fails with
        // its message before any parsing.
        String body = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no record reached the listener", body);
        return new JSONObject(body);
    }

    @Test
    public void initSendsTheSuperPropertiesWithEveryRecord() throws Exception {
        config("Sensors_Switch_DebugMode", "on");
        Yodo1Sensor.init(activity);
        Yodo1Sensor.track("level_up", new JSONObject().put("lv", 3));

        JSONObject record = next();
        assertEquals("track", record.getString("type"));
        assertEquals("level_up", record.getString("event"));
        assertEquals(Yodo1Sensor.getAnonymousId(), record.getString("anonymous_id"));
        JSONObject properties = record.getJSONObject("properties");
        // The properties are compared as JSON text, so their order is fixed too: the five super
        // properties first, then the event's own lv.
        assertEquals("{\"gameKey\":\"GAME-KEY\",\"gameBundleId\":\"" + activity.getPackageName() + "\",\"sdkType\":\"unity\","
                + "\"sdkVersion\":\"1.0.0\",\"publishChannelCode\":\"GooglePlay\",\"lv\":3}", properties.toString());
        assertFalse(ShadowLog.getLogsForTag("SensorsDataAPI").isEmpty());
    }

    @Test
    public void withNothingConfiguredTrackingIsOn() {
        // Clearing drops the server URL too, yet init still initializes and makes an anonymous id,
        // so tracking is on unless it is switched off.
        activity.getSharedPreferences("yodo1_online_config", Context.MODE_PRIVATE).edit().clear().commit();
        Yodo1Sensor.init(activity);
        assertTrue(SensorHelper.getInstance().isInitialized());
        assertFalse(Yodo1Sensor.getAnonymousId().isEmpty());
    }

    @Test
    public void trackAddsTheReportFieldsAndProfileSetSendsAProfile() throws Exception {
        // The second entry has no key and the third an empty key; both are skipped, and only
        // abtest is added.
        config("ReportFields", "[{\"key\":\"abtest\",\"value\":\"B\"},{\"value\":\"no key\"},{\"key\":\"\",\"value\":\"x\"}]");
        Yodo1Sensor.init(activity);
        Yodo1Sensor.track("shop", new JSONObject().put("abtest", "A"));
        Yodo1Sensor.profileSet(new JSONObject().put("vip", true));

        JSONObject properties = next().getJSONObject("properties");
        // The report field's B replaces the A given by the event.
        assertEquals("B", properties.getString("abtest"));
        // Six is the five super properties plus abtest.
        assertEquals(6, properties.length());
        JSONObject profile = next();
        assertEquals("profile_set", profile.getString("type"));
        // A profile record carries only the given properties, with no super properties or report
        // fields.
        assertEquals("{\"vip\":true}", profile.getJSONObject("properties").toString());
        // debug mode is off unless the online config says "on"
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").isEmpty());
    }

    @Test
    public void quitSendsTheTimedEndEvent() throws Exception {
        config("ReportFields", "[{\"key\":\"abtest\",\"value\":\"B\"}]");
        Yodo1Sensor.init(activity);
        Yodo1Sensor.trackAppStartup();
        Thread.sleep(20);
        Yodo1Sensor.trackAppQuit();

        assertEquals("startup", next().getString("event"));
        JSONObject end = next();
        assertEquals("end", end.getString("event"));
        // The sleep puts at least 20 ms between startup and end, so event_duration, counted in
        // seconds, is at least 0.02.
        assertTrue(end.getJSONObject("properties").getDouble("event_duration") >= 0.02);
        // Unlike track, the end event carries no report fields.
        assertFalse(end.getJSONObject("properties").has("abtest"));
    }

    @Test
    public void loginIdIsSentUntilLoginOut() throws Exception {
        Yodo1Sensor.init(activity);
        Yodo1Sensor.login("player-1");
        assertEquals("player-1", Yodo1Sensor.getLoginId());
        Yodo1Sensor.track("a", new JSONObject());
        Yodo1Sensor.loginOut();
        Yodo1Sensor.track("b", new JSONObject());

        assertEquals("player-1", next().getString("login_id"));
        // The record after loginOut has no login_id, and getLoginId has gone back to an empty
        // string.
        assertFalse(next().has("login_id"));
        assertEquals("", Yodo1Sensor.getLoginId());
    }

    @Test
    public void switchedOffEveryCallIsDropped() throws Exception {
        config("Sensors_Switch", "off");
        Yodo1Sensor.init(activity);
        Yodo1Sensor.trackAppStartup();
        Yodo1Sensor.track("a", new JSONObject());
        Yodo1Sensor.login("player-1");

        // With the switch off, init leaves the helper uninitialized, both ids stay empty and no
        // record is sent.
        assertFalse(SensorHelper.getInstance().isInitialized());
        assertEquals("", Yodo1Sensor.getAnonymousId());
        assertEquals("", Yodo1Sensor.getLoginId());
        // poll returns null only if no record arrives within the 500 ms.
        assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void incompleteEventsAndASecondInitAreRefused() throws Exception {
        config("ReportFields", "[{\"key\":\"abtest\",\"value\":\"B\"}]");
        Yodo1Sensor.init(activity);
        // The test passes only if neither the second Yodo1Sensor init nor the direct SensorHelper
        // init moves records off the first URL.
        config("Sensors_ServerUrl", "http://127.0.0.1:1/elsewhere");
        Yodo1Sensor.init(activity);
        SensorHelper.getInstance().init(activity, "http://127.0.0.1:1/elsewhere", true);
        // An empty event name and null properties each send nothing, so marker is the first record
        // to arrive.
        Yodo1Sensor.track("", new JSONObject());
        Yodo1Sensor.track("no-properties", null);
        Yodo1Sensor.track("marker", new JSONObject());

        assertEquals("marker", next().getString("event"));
        assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
    }
}
