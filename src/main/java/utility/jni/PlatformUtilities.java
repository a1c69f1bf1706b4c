/*
 * Static bridge that gives native code device, storage and app facts and forwards UI requests.
 * init must run first: it stores the Context, the Handler that receives requests, the package name
 * and the version name, and most other methods dereference these statics. UI work is not done here
 * but posted to that handler as what-codes: 1 with a URL, 2 with a title and message, and 3 to
 * hide, while 10 is sent when external storage is not mounted and 11 when free space is too small.
 * Local notifications are passed to PushService by starting and stopping it. Storage paths are
 * built under a hidden directory named after the package.
 */
package utility.jni;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlatformUtilities {
	private static Context sContext = null;
	static Handler handler;
	static String pkName;
	static String version;
	static Intent intent;
	static String fileName;
 	/**
 	 * If the package lookup fails, version stays null and getBundleVersion returns null.
 	 */
 	public static void init(Context pContext, Handler myHandler) {
 		sContext = pContext;
 		handler = myHandler;
 		pkName = sContext.getPackageName();
 		fileName = File.separator+pkName;
 		PackageManager packageManager = sContext.getPackageManager();
 		try {
 			PackageInfo packInfo =  packageManager.getPackageInfo(sContext.getPackageName(), 0);
 			version = packInfo.versionName;
 		} catch (PackageManager.NameNotFoundException e) {
 			e.printStackTrace();
 		} 

     } 
     /**
      * The title is not sent. The extras keys match what PushService reads, and it multiplies
      * notiTime by 1000, so lNotiTime is in seconds.
      */
     public static void AddLocalNotification(String title, int nKey, String msg, int rate, long lNotiTime) {
    	intent = new Intent(sContext,PushService.class);
    	Bundle b = new Bundle();
    	b.putInt("value", nKey);
    	b.putInt("repeatInterval", rate);
    	b.putString("msg", msg);
    	b.putLong("notiTime", lNotiTime);
    	intent.putExtras(b);
    	sContext.startService(intent);
     }
     
     public static void AddLocalNotificationAfterDelay(String title, int nKey, String msg, int nDelaySeconds) {
    	 
     }
     
     public static void DelLocalNotification(String title, int nKey) {
    	 
     }
     
     public static boolean CheckLocalNotificationExists(String title, int nKey) {
    	 
    	 return false;
     }
     
     /**
      * Stopping PushService runs its onDestroy, which cancels the alarm it scheduled.
      */
     public static void ClearAllLocalNotifications() {
    	 intent = new Intent(sContext,PushService.class);
    	 sContext.stopService(intent);
     }
     
     public static void setApplicationBadgeNumber(int nNum) {
    	 
     }
     
     public static String getBundleVersion() {
 		return version;
     }
     
     public static String getBundleIdentifier() {
  		return pkName;
     }
     
     public static String getOSVersion() {
  		return android.os.Build.VERSION.RELEASE;
     }
     
     public static String getWritablePath() {
    	 return getDownloadPath();
     }
     
	/**
	 * Returns true after posting code 1 with the URL only when external storage is mounted, and
	 * otherwise posts 10 and returns false.
	 */
	public static boolean updateAppPackage(String url) {
		if (existSDCard()) {
			Message m = new Message();
			m.what = 1;
			m.obj = url;
			handler.sendMessage(m);
			return true;
		} else {
			handler.sendEmptyMessage(10);
			return false;
		}
	}
	
	/**
	 * Code 3 is posted before code 2, so the handler sees a hide request first. The int goes in
	 * arg1 and a two-element list holds the title and then the message.
	 */
	public static void showOSProgressHUD(final int url,String title,String message) {
		hideOSProgressHUD();
		Message m = new Message();
		m.what = 2;
		m.arg1 = url;
		List<String> list = new ArrayList<String>();
		list.add(title);
		list.add(message);
		m.obj = list;
		handler.sendMessage(m);
	}
	
     public static void setOSHUDProgress(float fProgress) {
    	 
     }
     
     public static void hideOSProgressHUD() {
		 Message m  = new Message();
		 m.what = 3;
		 handler.sendMessage(m);
     }
     
 	public static boolean existSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
 	
 	/**
 	 * Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
 	 * 4,096,000.
 	 */
 	public static long getSDFreeSize() { 
		//取得sdcard文件路径 
		File path = Environment.getExternalStorageDirectory(); 
		StatFs sf = new StatFs(path.getPath()); 
		//获取单个数据块的大小(Byte) 
		long blockSize = sf.getBlockSize(); 
		//空闲的数据块的数量 
		long freeBlocks = sf.getAvailableBlocks();
		//返回SD卡空闲大小
		return (freeBlocks * blockSize); //单位Byte 

	}
 	
	public static long getAvailableInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks * blockSize;
	}
	
 	/**
 	 * With package a.b and external storage mounted, this gives the external root followed by
 	 * "/.a.b/". The trailing separator lets createPath append a relative path directly.
 	 */
 	public static String getDownloadPath() {
		String DOWNLOAD_PATH;
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "."+pkName+File.separator;
		} else {
			  DOWNLOAD_PATH =  Environment.getDataDirectory().getAbsolutePath() +
			  File.separator +"."+pkName+ File.separator; 
		} 
		 return DOWNLOAD_PATH;
	}
 	
	/**
	 * Returns true only when external storage is mounted and fileSize does not exceed its free
	 * bytes. Otherwise it posts 10 for no storage or 11 for too little space.
	 */
	public static boolean getDownLoadStorage(long fileSize) {
		if(PlatformUtilities.existSDCard()){
			long size = getSDFreeSize();
			if (fileSize > size) {
				handler.sendEmptyMessage(11);
				return false;
			}else{
				return true;
			}
		}else{
			handler.sendEmptyMessage(10);
			return false;
		}
	}
 	/**
 	 * Returns the free bytes of external storage when it is mounted, or of internal data storage
 	 * otherwise. When kbytes is not below that size, it also posts 11: kbytes 500 against 400 free
 	 * posts 11 and returns 400.
 	 */
 	public static long getStorage(long kbytes) {
		long size;
		if (existSDCard()) {
			size = getSDFreeSize();
			if (kbytes < size)
				return size;
		} else {
			size = getAvailableInternalMemorySize();
			if (kbytes < size)
				return size;
		}
		handler.sendEmptyMessage(11);
		return size;
	}
 	/**
 	 * A path that already contains the download path is used as it is, and any other path is
 	 * appended to it. Both branches return true, whatever mkdirs reports.
 	 */
 	public static boolean createPath(String path) {
		boolean bres = false;
		String npath = "";

		if (path.contains(getDownloadPath())) {
			npath = path;
		} else {
			npath = getDownloadPath() + path;
		}
		File file = new File(npath);
		if (!file.exists()) {// 文件夹不存在
			file.mkdirs();
			bres = true;
		} else {
			bres = true;
		}
		return bres;
	}
 	
	public static double availableMemorySize() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	/**
	 * Total PSS is in kilobytes, so 50000 gives 51,200,000 bytes.
	 */
	public static double usedMemorySize() {
		Debug.MemoryInfo mi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mi);
		int total = mi.getTotalPss();
		return total * 1024;
	}
	
	/**
	 * Only an empty file name looks up a string resource named key. A missing resource, or any
	 * non-empty file name, gives "".
	 */
	public static String getAppProperty(String key,String file) {
		String value = "";
		if(file.equals("")){
			try {
				int key_value = sContext.getResources().getIdentifier(key, "string", sContext.getPackageName());
				value = sContext.getResources().getString(key_value);
			} catch (Exception e) {
			}
		}
		return value;
	}
     public static boolean openUrl(String url) {
    	 
    	 return false;
     }
     
 	static ProgressDialog dialog;
 	/**
 	 * The dialog is kept in the static field so that dismiss can close it later, and a new call
 	 * overwrites the reference to any earlier one.
 	 */
 	public static void showDialog(String lable){
 		dialog = ProgressDialog.show(sContext, "", lable);
 	}
 	
 	public static void dismiss(){
 		if (dialog!=null){
 			dialog.cancel();
 			dialog.dismiss();
 		}
 	}
     
}
