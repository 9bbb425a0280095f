/*
 * sharedInstance(context, url, mode) must run first, since the no-argument sharedInstance returns
 * null until then; the later mutators and tracking calls are synchronized on the one instance, and
 * each record is turned into text before it is handed to the single sender thread, so records are
 * posted one at a time in the order they were made.
 */
package com.sensorsdata.analytics.android.minisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small replacement for the event-tracking SDK, which is not served. Each event and profile
 * record goes as one JSON object by HTTP POST to the server URL, on a thread of its own; a
 * failure is logged. A record holds "type", "event" (events only), "time", "anonymous_id" (kept
 * across runs), "login_id" (while logged in) and "properties": for events the super properties,
 * then the event's own. DEBUG_AND_TRACK also logs each record.
 */
public class Yodo1SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_AND_TRACK
    }

    private static final String TAG = "SensorsDataAPI";
    private static Yodo1SensorsDataAPI instance;

    private final String serverUrl;
    private final DebugMode debugMode;
    private final String anonymousId;
    private String loginId = "";
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timers = new HashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private Yodo1SensorsDataAPI(Context context, String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
        SharedPreferences preferences = context.getSharedPreferences("sensorsdata", Context.MODE_PRIVATE);
        String id = preferences.getString("anonymous_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("anonymous_id", id).apply();
        }
        anonymousId = id;
    }

    /** Makes the one instance on the first call; later calls return it unchanged. */
    public static synchronized Yodo1SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new Yodo1SensorsDataAPI(context, serverUrl, debugMode);
        }
        return instance;
    }

    public static synchronized Yodo1SensorsDataAPI sharedInstance() {
        return instance;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public synchronized String getLoginId() {
        return loginId;
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId == null ? "" : loginId;
    }

    public synchronized void logout() {
        loginId = "";
    }

    public synchronized void registerSuperProperties(JSONObject properties) throws JSONException {
        merge(properties, superProperties);
    }

    public synchronized void trackTimerStart(String eventId) {
        timers.put(eventId, System.currentTimeMillis());
    }

    /** Tracks the event with "event_duration", the seconds since its trackTimerStart, if any. */
    public synchronized void trackTimerEnd(String eventId, JSONObject properties) throws JSONException {
        JSONObject withDuration = merge(properties, new JSONObject());
        Long start = timers.remove(eventId);
        if (start != null) {
            withDuration.put("event_duration", (System.currentTimeMillis() - start) / 1000.0);
        }
        track(eventId, withDuration);
    }

    public synchronized void track(String eventId, JSONObject properties) throws JSONException {
        JSONObject record = record("track", merge(properties, merge(superProperties, new JSONObject())));
        send(record.put("event", eventId));
    }

    public synchronized void profileSet(JSONObject properties) throws JSONException {
        send(record("profile_set", merge(properties, new JSONObject())));
    }

    private static JSONObject merge(JSONObject from, JSONObject into) throws JSONException {
        if (from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        }
        return into;
    }

    private JSONObject record(String type, JSONObject properties) throws JSONException {
        JSONObject record = new JSONObject()
                .put("type", type)
                .put("time", System.currentTimeMillis())
                .put("anonymous_id", anonymousId)
                .put("properties", properties);
        if (!TextUtils.isEmpty(loginId)) {
            record.put("login_id", loginId);
        }
        return record;
    }

    private void send(JSONObject record) {
        final String body = record.toString();
        if (debugMode == DebugMode.DEBUG_AND_TRACK) {
            Log.i(TAG, "record: " + body);
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                post(body);
            }
        });
    }

    private void post(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                Log.e(TAG, "server answered " + status + " to " + body);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "could not send " + body + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
