package utility.jni;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	long notiTime;
	int repeatInterval;
	AlarmManager aManager;
	PendingIntent pendingIntent;
	int value;
	String msg;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		// The system may restart the service with a null intent; nothing is scheduled then, but the
		// alarm that an earlier start scheduled can still be cancelled in onDestroy.
		if (intent == null) {
			aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("android." + getPackageName()), 0);
			return super.onStartCommand(intent, flags, startId);
		}
		repeatInterval = intent.getExtras().getInt("repeatInterval");
		notiTime = intent.getExtras().getLong("notiTime");
		value = intent.getExtras().getInt("value");
		msg = intent.getExtras().getString("msg");
		
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The action is "android." plus the package name, so PlatformUtilities.init must have run
		// in this process.
		Intent intent1  = new Intent("android."+PlatformUtilities.getBundleIdentifier());
		intent1.putExtra("value", value);
		intent1.putExtra("msg", msg);
		pendingIntent =  PendingIntent.getBroadcast(this,0,intent1 , PendingIntent.FLAG_UPDATE_CURRENT);
		// Interval 0 broadcasts now. Interval 1 repeats every day from notiTime times 1000. Any
		// other value does nothing.
		if (repeatInterval == 0) {
			this.sendBroadcast(intent1);
		} else if (repeatInterval == 1) {
			//间隔一天
			aManager.setRepeating(AlarmManager.RTC,(notiTime*1000), AlarmManager.INTERVAL_DAY, pendingIntent);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(aManager!=null)
		aManager.cancel(pendingIntent);
	}
}
