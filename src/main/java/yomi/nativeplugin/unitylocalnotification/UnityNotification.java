/*
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast comes
 * back to this same receiver. Each scheduling method puts title, message and id extras into a
 * broadcast Intent wrapped in a PendingIntent whose request code is the id. onReceive reads those
 * extras back, builds and shows the notification and sets the launcher badge.
 * setupAllNotifications fills up to eight days with random texts from string arrays, numbering ids
 * densely from 0, and stores the count in the shared static numberOfNotifications so the
 * one-argument CancelAllNotifications later cancels exactly ids 0 to count-1.
 */
package yomi.nativeplugin.unitylocalnotification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class UnityNotification extends BroadcastReceiver
{
	/**
	 * Number of ids the last setupAllNotifications run used; 15 is the starting value for the case
	 * where no run has happened in this process. At most 14 ids are used per run: eight days
	 * holding two weekend days give 6×2 + 2.
	 */
	public static int numberOfNotifications = 15;

	// The channel and the builder have to use this same id, or the notification is not shown on
	// API 26 and up.
	private static final String CHANNEL_ID = "channel-002";
	
	/**
	 * Returns the next free id, so callers can chain calls and keep ids gapless even when a time
	 * is skipped.
	 */
	public static int SetNotification(Context ctx, int id, String title, String text, int daysFromNow, int hour, int minute)
	{
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		// 0 days means today at hour:minute and 7 means a week later.
		calendar.add(Calendar.DAY_OF_MONTH, daysFromNow); 

		// A time already past schedules nothing and hands the same id back for reuse; for example,
		// 8:30 today asked for at 10:00 returns id unchanged.
		if (calendar.before(Calendar.getInstance())) {
			return id;
		}
		
		final AlarmManager alarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		Intent notificationIntent = new Intent(ctx, UnityNotification.class);
		
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("message", text);
		notificationIntent.putExtra("id", id);
		
		Log.d("localnotification","(" + id + ")" + title + ", " + text + ": " + calendar.getTime());

		// The request code is the id, so scheduling an id again replaces that alarm and
		// FLAG_UPDATE_CURRENT swaps in the new extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        else {
            alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        
        // This value is the id the caller should pass to its next call.
        return id + 1;
	}

	/**
	 * Uses the same request-code space as SetNotification, so a matching id here replaces an alarm
	 * set there.
	 */
	public static void SetNotificationDelayMs(Context ctx, int id, long msFromNow, String title, String text)
	{
		final AlarmManager alarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		Intent notificationIntent = new Intent(ctx, UnityNotification.class);
		
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("message", text);
		notificationIntent.putExtra("id", id);

		// Looked up by name at run time; getIdentifier yields 0 when the drawable does not exist.
		int icon = ctx.getResources().getIdentifier("ic_stat_notify_msg","drawable", ctx.getPackageName());
		notificationIntent.putExtra("icon", icon);
		
		Log.d("localnotification", title + ", " + text + ", icon: " + icon);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msFromNow, pendingIntent);
        }
        else {
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msFromNow, pendingIntent);
        }
	}
	
	public static void SetupAllNotifications(Context ctx)
	{
		setupAllNotifications(ctx);
	}

	/**
	 * Intent matching ignores extras, so an Intent without extras still finds the alarm set for
	 * this component and request code.
	 */
	public static void CancelPendingNotification(Context ctx, int id)
	{
		final AlarmManager alarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		Intent notificationIntent = new Intent(ctx, UnityNotification.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.cancel(pendingIntent);
	}

	/**
	 * Only the ids below numberOfNotifications are covered; the overload below takes the count
	 * from the caller.
	 */
	public static void CancelAllNotifications(Context ctx)
	{
		for ( int i = 0; i < numberOfNotifications; ++i )
			CancelPendingNotification(ctx, i);
	}

	public static void CancelAllNotifications(Context ctx, int numNotifications)
	{
		for ( int i = 0; i < numNotifications; ++i )
			CancelPendingNotification(ctx, i);
	}
	
	public static void ClearAllBadges(Context ctx) 
	{
		ShortcutBadger.removeCount(ctx);
	}

	/**
	 * Handles both the alarm broadcasts sent here and the boot broadcast.
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) 
	{
		// Don't resets notifications every time the phone boot is completed.
		if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			Log.d("localnotification", "reboot done: set alarm...");
			return;
		}
		
		Log.d("localnotification", "onReceive");

		try
		{
			// A missing id extra falls back to 0, which also sets the badge to 1.
			final int id = intent.getIntExtra("id", 0);
			final String title = intent.getStringExtra("title");
			final String message = intent.getStringExtra("message");

			Resources res = ctx.getResources();

			int icon = ctx.getResources().getIdentifier("ic_stat_notify_msg","drawable", ctx.getPackageName());
			// This resource names the package whose launch Intent the notification opens.
			String packageName = res.getString(res.getIdentifier("main_bundle", "string", ctx.getPackageName()));

			Log.d("localnotification",title + ", " + message);
			
			Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
			// If no launch Intent exists, an empty Intent stands in so a PendingIntent can still
			// be built.
			if (launchIntent == null) {
				launchIntent = new Intent();
			}
			// Request code 0 is shared by every notification, so all of them carry the same
			// activity PendingIntent.
			PendingIntent pi = PendingIntent.getActivity(ctx, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (pi == null)
			{
				return;
			}

			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channels exist only on API 26 and up; creating an existing channel again leaves it
			// in place.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel =
				new NotificationChannel(
					CHANNEL_ID,
					"Maru Slide Puzzle Extend",
					NotificationManager.IMPORTANCE_HIGH);

				nm.createNotificationChannel(channel);
			}
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
			notificationBuilder.setContentIntent(pi)
			.setAutoCancel(true)
			.setContentTitle(title)
			.setContentText(message)
			.setSmallIcon(icon);
   
   			// Pattern in milliseconds: wait 0, vibrate 500, pause 250, vibrate 500, pause 1000.
   			notificationBuilder.setVibrate(new long[] { 0, 500, 250, 500, 1000});
			// A later notification with the same id replaces this one in the shade.
			nm.notify(id, notificationBuilder.build());

			// If it's successful to send notification..
			ShortcutBadger.applyCount(ctx, id + 1);
		}
		catch (Exception e)
		{
			// Any failure while posting is logged and dropped, so no badge count is applied.
			Log.d("localnotification", e.getMessage());
		}
	}

	/**
	 * Must run before the one-argument CancelAllNotifications can cover this run's ids.
	 */
	public static void setupAllNotifications(Context ctx)
	{
		ShortcutBadger.removeCount(ctx);
		// An earlier run may have set more ids than this one will, so its alarms are cancelled first.
		CancelAllNotifications(ctx);

		Resources res = ctx.getResources();

		int res_id = ctx.getResources().getIdentifier("morning_noti", "array", ctx.getPackageName());
		String[] morning_texts_array = ctx.getResources().getStringArray(res_id);

		res_id = ctx.getResources().getIdentifier("evening_noti", "array", ctx.getPackageName());
		String[] evening_texts_array = ctx.getResources().getStringArray(res_id);

		res_id = ctx.getResources().getIdentifier("weekend_noti", "array", ctx.getPackageName());
		String[] weekend_texts_array = ctx.getResources().getStringArray(res_id);

		String title = res.getString(res.getIdentifier("noti_title", "string", ctx.getPackageName()));
		
		int notificationID = 0;
		// date runs 1 to 8, which gives day offsets 0 to 7 from today.
		for(int date = 1 ;date <= 8; date ++){
			
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, date - 1);
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			// Weekend days get one late-afternoon alarm, other days two.
			if (day == Calendar.SUNDAY || day == Calendar.SATURDAY){
				// Each text array must be non-empty, or nextInt throws IllegalArgumentException.
				int text_idx = new Random().nextInt(weekend_texts_array.length);
				notificationID = SetNotification(ctx, notificationID, title, weekend_texts_array[text_idx], date-1, 16, 30);
			}
			else {
				int text_idx = new Random().nextInt(morning_texts_array.length);
				notificationID = SetNotification(ctx, notificationID, title, morning_texts_array[text_idx], date-1, 8, 30);

				text_idx = new Random().nextInt(evening_texts_array.length);
				notificationID = SetNotification(ctx, notificationID, title, evening_texts_array[text_idx], date-1, 20, 30);
			}
			
		}
		// Stores the next unused id, which equals the count of alarms actually scheduled, for
		// later cancellation.
		numberOfNotifications = notificationID;
	}
}
