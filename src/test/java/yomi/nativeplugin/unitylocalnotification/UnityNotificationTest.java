/*
 * Robolectric tests that call UnityNotification's static methods and check what lands in the
 * shadowed Android services: alarms on the shadow AlarmManager, notifications on the shadow
 * NotificationManager and broadcasts recorded by the application. Each test gets a fresh activity
 * from setUp, and every check reads state through it. Alarms are checked by unwrapping the Intent
 * saved in each alarm's PendingIntent and reading its extras. Badge and launch checks need the
 * fake launcher packages registered first. Expected trigger times are rebuilt with the same
 * Calendar steps and compared in whole seconds.
 */
package yomi.nativeplugin.unitylocalnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationTest {
    /**
     * Built anew before every test; every call under test gets it as its context.
     */
    private Activity activity;
    /**
     * Shadow of the activity's AlarmManager, so scheduled and cancelled alarms can be inspected
     * and fired.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE));
    }

    /**
     * The shadow gives back the Intent the PendingIntent was made from, which carries the extras
     * (id, title, message, icon) that the tests read.
     */
    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private List<Integer> scheduledIds() {
        List<Integer> ids = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // -1 marks an alarm without an "id" extra; the tests only use ids from 0 up, so it
            // never matches an expected id.
            ids.add(intentOf(alarm).getIntExtra("id", -1));
        }
        return ids;
    }

    /** The host's launcher activity, and a home screen that takes badge counts. */
    private ComponentName installHostAndLauncher() {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The test that fires an alarm checks that the posted notification's content intent
        // targets this component.
        ComponentName game = new ComponentName(activity, "com.unity3d.player.UnityPlayerActivity");
        pm.addActivityIfNotPresent(game);
        pm.addIntentFilterForActivity(game, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        ComponentName home = new ComponentName("home.launcher", "home.launcher.Home");
        pm.addActivityIfNotPresent(home);
        pm.addIntentFilterForActivity(home, filter(Intent.ACTION_MAIN, Intent.CATEGORY_HOME));
        // A receiver for the badge action in the home package; the tests read badge counts only
        // after registering it.
        ComponentName badges = new ComponentName("home.launcher", "home.launcher.Badges");
        pm.addReceiverIfNotPresent(badges);
        pm.addIntentFilterForReceiver(badges, filter("android.intent.action.BADGE_COUNT_UPDATE", null));
        return game;
    }

    private int lastBadgeCount() {
        int count = -1;
        // Scans every recorded broadcast in order, so the last matching one wins; -1 means none
        // was sent, which keeps a sent count of 0 apart from no broadcast at all.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    private static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        // A null category gives an action-only filter, as the badge receiver uses.
        if (category != null) {
            filter.addCategory(category);
        }
        return filter;
    }

    /** The time SetNotification aims at, in whole seconds: the milliseconds are not reset there. */
    private static long slot(int daysAhead, int hour, int minute) {
        // Starts from the current moment, so only the seconds are zeroed and the milliseconds
        // remain; callers therefore compare triggerAtTime / 1000 with this value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // The day is added after the clock time is set: on a Monday at 14:00, slot(2, 9, 15) is
        // Wednesday 9:15:00, and slot(-1, 9, 15) is Sunday 9:15:00, already past.
        calendar.add(Calendar.DAY_OF_MONTH, daysAhead);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void setNotificationSchedulesItsDayAndTimeAndAPastTimeNothing() {
        // Two days ahead is in the future and should get an alarm; day -1 is past, so the test
        // expects only one alarm even though both calls return the same value.
        assertEquals(4, UnityNotification.SetNotification(activity, 3, "Title", "Text", 2, 9, 15));
        assertEquals(4, UnityNotification.SetNotification(activity, 4, "Title", "Past", -1, 9, 15));

        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(slot(2, 9, 15), alarm.triggerAtTime / 1000);
        Intent intent = intentOf(alarm);
        assertEquals(Arrays.asList("Title", "Text", 3),
                Arrays.asList(intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getIntExtra("id", -1)));
    }

    @Test
    public void setNotificationDelayMsSchedulesFromNowWithTheIcon() {
        // The call reads the clock between these two readings, so its trigger time must lie
        // between before + 60000 and the later reading + 60000.
        long before = System.currentTimeMillis();
        UnityNotification.SetNotificationDelayMs(activity, 7, 60000, "Title", "Soon");

        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        Resources res = activity.getResources();
        // The icon is looked up by resource name; it must exist in the app's resources (non-zero),
        // and the alarm must carry that same id.
        int icon = res.getIdentifier("ic_stat_notify_msg", "drawable", activity.getPackageName());
        assertTrue(icon != 0);
        assertEquals(icon, intentOf(alarm).getIntExtra("icon", 0));
        assertEquals(7, intentOf(alarm).getIntExtra("id", -1));
    }

    @Test
    public void setupAllNotificationsFillsEightDaysFromTheResources() {
        List<Long> expected = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        // Rebuilds the schedule for eight days from today: Saturday and Sunday have one slot,
        // 16:30; other days have 8:30 and 20:30. Only slots not yet past are kept. On a Friday at
        // 12:00 this gives 1 + 1 + 1 + 4×2 + 2 = 13 slots, because Friday's 8:30 has gone.
        for (int day = 0; day < 8; day++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, day);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            int[][] times = weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY
                    ? new int[][] {{16, 30}} : new int[][] {{8, 30}, {20, 30}};
            for (int[] time : times) {
                // Both sides are in seconds, and >= keeps a slot that falls in the current second.
                if (slot(day, time[0], time[1]) >= now) {
                    expected.add(slot(day, time[0], time[1]));
                }
            }
        }

        UnityNotification.SetupAllNotifications(activity);
        // An earlier run, made before one of today's times passed, set one id more than this one.
        int earlier = UnityNotification.numberOfNotifications;
        // The assertions below fail unless the second run removes or replaces this alarm. Its id
        // is the counter the first run left, and its title and message come from no resource.
        UnityNotification.SetNotification(activity, earlier, "Earlier", "Stale", 7, 20, 30);
        UnityNotification.numberOfNotifications = earlier + 1;
        UnityNotification.SetupAllNotifications(activity);

        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        List<String> texts = new ArrayList<>();
        // The texts of all three arrays are pooled, so the test checks only that each message is
        // one of them, not which slot used which array.
        for (String array : new String[] {"morning_noti", "evening_noti", "weekend_noti"}) {
            texts.addAll(Arrays.asList(res.getStringArray(res.getIdentifier(array, "array", pkg))));
        }
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(alarm.triggerAtTime / 1000);
            assertEquals(res.getString(res.getIdentifier("noti_title", "string", pkg)), intentOf(alarm).getStringExtra("title"));
            assertTrue(texts.contains(intentOf(alarm).getStringExtra("message")));
        }
        // Sorted because the order of the shadow's alarm list is not relied on.
        Collections.sort(times);
        assertEquals(expected, times);
        // The counter after a run must equal the number of alarms it set, that is, the slots that
        // were still ahead.
        assertEquals(expected.size(), UnityNotification.numberOfNotifications);
    }

    @Test
    public void cancelsByIdAndAllAndClearsTheBadge() {
        installHostAndLauncher();
        for (int id = 0; id < 4; id++) {
            UnityNotification.SetNotificationDelayMs(activity, id, 1000, "T", "M" + id);
        }
        // Cancelling by id leaves the other three alarms in place.
        UnityNotification.CancelPendingNotification(activity, 1);
        assertEquals(Arrays.asList(0, 2, 3), scheduledIds());

        // With 3 as the argument, ids 0 and 2 go and id 3 stays.
        UnityNotification.CancelAllNotifications(activity, 3);
        assertEquals(Arrays.asList(3), scheduledIds());

        // The argument-free form is checked with the counter at 15 and alarms with ids 3 and 14
        // pending; both must be gone afterwards.
        UnityNotification.numberOfNotifications = 15;
        UnityNotification.SetNotificationDelayMs(activity, 14, 1000, "T", "M");
        UnityNotification.CancelAllNotifications(activity);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        UnityNotification.ClearAllBadges(activity);
        // ClearAllBadges must have broadcast a count of 0 to the badge action.
        assertEquals(0, lastBadgeCount());
    }

    @Test
    public void aDeliveredAlarmPostsTheNotificationAndBootIsIgnored() {
        ComponentName game = installHostAndLauncher();
        UnityNotification.SetNotificationDelayMs(activity, 2, 1000, "Title", "Come back");
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // Firing sends the alarm's intent; idling the main looper lets the receiver run before the
        // checks.
        alarms.fireAlarm(alarm);
        shadowOf(activity.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(2);
        assertEquals("channel-002", posted.getChannelId());
        assertEquals("Title", shadowOf(posted).getContentTitle());
        assertEquals("Come back", shadowOf(posted).getContentText());
        assertEquals(intentOf(alarm).getIntExtra("icon", 0), posted.getSmallIcon().getResId());
        // Tapping the notification must open the launcher activity registered in
        // installHostAndLauncher.
        assertEquals(game, shadowOf(posted.contentIntent).getSavedIntent().getComponent());
        assertEquals(3, lastBadgeCount());

        // An explicit boot broadcast to the same receiver; the active notification count staying
        // at 1 shows that boot posted nothing more.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(activity, UnityNotification.class));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, nm.getActiveNotifications().length);
    }
}
