/*
 * Turns the reminder broadcast into a notification that auto-cancels on tap and opens MainActivity
 * with an extra. The test shows that this extra makes the timer panel appear.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the reminder set in TimePickerFragment and posts a notification that opens MainActivity
 * with the timer panel shown.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent timerIntent = new Intent(context, MainActivity.class);
		// The test launches MainActivity with exactly this intent and finds the timer container
		// shown.
		timerIntent.putExtra("intentName", true);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one PendingIntent and
		// refresh its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, timerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.launcher)
		.setContentTitle(context.getString(R.string.app_name))
		.setContentText(context.getString(R.string.alarm_text))
		.setContentIntent(pendingIntent)
		.setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes a new reminder replace one that is still shown, not add a second.
		notificationManager.notify(1, builder.build());
	}
}
