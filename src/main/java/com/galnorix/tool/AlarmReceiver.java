/*
 * Turns a matching broadcast into a status-bar notification. It looks up the app name and icon by
 * resource name, takes the message text and a notification id from the intent extras, and posts an
 * auto-cancelling notification that opens MainActivity when tapped.
 */
package com.galnorix.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ccdr.uc.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		int titleId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		int	iconId = context.getResources().getIdentifier("xjoy_icon", "drawable", context.getPackageName());
		
		String name =context.getResources().getString(titleId);
		String msg = intent.getStringExtra("msg");
		int n = intent.getIntExtra("value", 0);
		// Only intents whose action is "android." followed by this package name produce a
		// notification; other actions are ignored after the lookups above.
		if (("android." + context.getPackageName()).equals(intent.getAction()) ) {
			//发出Icon图标
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(iconId,name, System.currentTimeMillis());
			//点击该图标后要启动的Activity
			Intent mainActivity = new Intent(context, MainActivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, mainActivity, 0);
			notification.setLatestEventInfo(context, name,msg , pi);//点击notification条目是返回原界面
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The "value" extra (default 0) is the notification id, so alarms sending the same
			// value replace each other's notification.
			notificationManager.notify(n, notification);
		}
	}
}
