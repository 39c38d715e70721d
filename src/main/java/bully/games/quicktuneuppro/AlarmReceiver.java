/*
 * Schedules a daily repeating broadcast back to this receiver, and each time that broadcast
 * arrives it posts a notification whose tap opens MainActivity. The first alarm fires one day
 * after SetAlarm is called. Notification id 0 is reused each time, so a new reminder replaces one
 * still showing, and auto-cancel clears it once tapped.
 */
package bully.games.quicktuneuppro;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Request code 0 and flags 0 yield an equal PendingIntent on every delivery.
		PendingIntent open=PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		Notification notification=new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle("Quick TuneUp Pro")
				.setContentText("Time for a tune-up: keep your device fast.")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}

	// Once a day from now; the same PendingIntent each start, so the alarm is replaced, not added
	public void SetAlarm(Context context){
		PendingIntent pi=PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
		((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
				AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pi);
	}
}
