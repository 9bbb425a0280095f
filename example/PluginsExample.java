/*
 * Drives the four plug-ins from the caller's side and prints what reaches the other side. Ad
 * replies are read back from the Unity log, and MobclickAgent calls are printed as they pass to
 * the real library. Tracking records are caught by a local HTTP listener, and alarms are read from
 * the shadow AlarmManager before the first one is fired. The sections share only the one activity
 * and run in order, each finished before the next begins.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.plugin.dmp.umeng.Yodo1AnalyticsForUMeng;
import com.drateno.sensor.Yodo1Sensor;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import yomi.nativeplugin.unitylocalnotification.UnityNotification;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: under Robolectric, plays the hosts' part for the four plug-in parts and prints what
 * came back. Run it with: mvn -q test -Dtest=PluginsExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so every plug-in gets a
        // live Activity and its Application.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== A. ad bridge: Unity's C# side calls, Unity receives");
        UnityYodo1Advertising.initSDK(activity, "demo-app-key");
        UnityYodo1Advertising.setUserConsent(true);
        UnityYodo1Advertising.showBanner("AdsManager", "OnBanner");
        UnityYodo1Advertising.showInterstitial("AdsManager", "OnInterstitial");
        UnityYodo1Advertising.showVideo("AdsManager", "OnVideo");
        UnityYodo1Advertising.showRewardGame("AdsManager", "OnRewardGame");
        UnityYodo1Advertising.showNativeAd("AdsManager", 0f, 900f, 720f, 300f, "OnNative");
        // Each reply the ad callbacks send to Unity is logged under the tag "Unity" as object,
        // method and JSON, in the order it was sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  " + item.msg);
        }

        System.out.println("== B. analytics: the dispatcher calls the adapter, UMeng is handed");
        // The default answer covers every static method of MobclickAgent: it prints the call and
        // then runs the real method, so UMeng still receives it. Closing the try block ends the
        // static mock.
        try (MockedStatic<MobclickAgent> agent = Mockito.mockStatic(MobclickAgent.class, call -> {
            System.out.println("  MobclickAgent." + call.getMethod().getName() + Arrays.toString(call.getArguments())
                    .replace(activity.toString(), "activity"));
            return call.callRealMethod();
        })) {
            Yodo1AnalyticsForUMeng adapter = new Yodo1AnalyticsForUMeng();
            adapter.onCreateApplication(activity.getApplication());
            adapter.onCreate(activity);
            adapter.onResume(activity);
            adapter.onPurchanse("sword", 1, 120);
            adapter.missionBegin("level-1");
            adapter.missionCompleted("level-1");
            HashMap<String, Object> params = new HashMap<>();
            params.put("stage", 3);
            adapter.onEvent(activity, "boss_fight", params);
            adapter.onPause(activity);
        }

        System.out.println("== C. event tracking: the SDK core calls, the listener on 127.0.0.1 receives");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sa", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // commit writes at once, so the server URL and the report field are in the online config
        // before init reads them.
        activity.getSharedPreferences("yodo1_online_config", Context.MODE_PRIVATE).edit()
                .putString("Sensors_ServerUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/sa")
                .putString("ReportFields", "[{\"key\":\"abtest\",\"value\":\"B\"}]").commit();
        Yodo1Sensor.init(activity);
        Yodo1Sensor.trackAppStartup();
        // login sends no record of its own; it adds the id to the records after it.
        Yodo1Sensor.login("player-42");
        Yodo1Sensor.track("level_up", new JSONObject().put("level", 2));
        Yodo1Sensor.profileSet(new JSONObject().put("vip", true));
        Yodo1Sensor.trackAppQuit();
        // Four records are expected: startup, level_up, the profile_set and the end event. poll
        // gives null after 10 seconds, so a record that never arrives prints as "null".
        for (int i = 0; i < 4; i++) {
            System.out.println("  " + received.poll(10, TimeUnit.SECONDS));
        }
        server.stop(0);

        System.out.println("== D. local notifications: Unity calls, the alarms are set");
        UnityNotification.SetupAllNotifications(activity);
        UnityNotification.SetNotificationDelayMs(activity, 20, 5000, "Come back", "Your puzzle misses you");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The list is copied so that sorting leaves the shadow's own list untouched; after the
        // sort, get(0) below is taken as the first alarm.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        Collections.sort(scheduled);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            System.out.println("  " + new Date(alarm.triggerAtTime) + "  "
                    + shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));
        }
        System.out.println("== D. the first alarm is delivered, the notification posted");
        alarms.fireAlarm(scheduled.get(0));
        // Idling the main looper runs the work queued by firing the alarm, so the notification is
        // posted before NotificationManager is read.
        shadowOf(activity.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(nm).getAllNotifications()) {
            System.out.println("  channel " + posted.getChannelId() + ": " + shadowOf(posted).getContentTitle()
                    + " / " + shadowOf(posted).getContentText());
        }
    }
}
