/*
 * Posts a local notification when one of NativeProxy's alarms fires. The title is the app's label
 * and the text is the alarm's message, and tapping the notification opens the app's launch
 * activity and clears the notification.
 */
package org.cocos2dx.lua.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Receives the alarms that NativeProxy.registerLocalNotification sets and posts the local
 * notification, under the alarm's "id" and with its "msg". Tapping it opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id gives 0. The id serves as both the request code of the tap intent and the
		// notification id, so a later alarm with the same id replaces the earlier notification.
		int id = intent.getIntExtra("id", 0);
		ApplicationInfo app = context.getApplicationInfo();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Notification notification = new Notification.Builder(context)
				.setContentTitle(app.loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra("msg"))
				.setSmallIcon(app.icon)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, launch, 0))
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}
}
