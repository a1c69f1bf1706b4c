/*
 * Static bridge between native game code and the Java SDK layer. init stores a Context and an
 * SDKManager; state queries read from that manager, while actions such as login, recharge, sharing
 * and lifecycle events go to the static SDKManager.sdk interface after SDKProtocolParamElement
 * arrays are converted into maps. Results flow the other way: the on* methods turn maps into
 * element arrays and pass them to native callbacks. The interface's initSDK runs once, from
 * whichever of isValid or applicationLoadingFinished is called first. Several entry points return
 * -1 or 0 and do nothing else.
 */
package platform.sdk.jni;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class SDKProtocol {
	/**
	 * Set by init; login and recharge check it and return -1 while it is null.
	 */
	private static Context sContext = null;
	private static SDKManager sSDKInstance = null;

	/**
	 * Guards initSDK so that isValid and applicationLoadingFinished run it only the first time
	 * either is called.
	 */
	private static boolean sInited = false;

	/**
	 * Must run before any method that uses sSDKInstance, which is dereferenced without a null
	 * check.
	 */
	public static void init(Context pContext, SDKManager singleton) {
		SDKProtocol.sContext = pContext;
		sSDKInstance = singleton;
	}

	public static SDKManager getSDKInstance() {
		return sSDKInstance;
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Initializes the SDK interface on the first query, then reports the manager's valid flag,
	 * which also gates isOpenLogin and isOpenRecharge.
	 */
	public static boolean isValid() {
		if (!sInited) {
			SDKManager.sdk.initSDK();
			sInited = true;
		}
		return sSDKInstance.isValid();
	}

	public static int getPlatformId() {
		return sSDKInstance.getPlatformId();
	}

	public static int getAppId() {
		return sSDKInstance.getAppId();
	}

	public static String getAppKey() {
		return sSDKInstance.getAppKey();
	}

	public static String getUserName() {
		return sSDKInstance.getUserName();
	}

	public static String getSessionId() {
		return sSDKInstance.getSessionId();
	}

	public static String getUUID() {
		return sSDKInstance.getUUID();
	}

	public static boolean hasLogined() {
		return sSDKInstance.hasLogined();
	}

	public static boolean hasCenterPlatform() {
		return sSDKInstance.hasCenterPlatform();
	}

	public static void enterCenterPlatform() {
		SDKManager.sdk.enterCenter();
	}

	public static boolean checkVersion() {
		return sSDKInstance.isCheckVersionEnabled();
	}

	/**
	 * The agent id is the manager's channel id, fetched from metadata on first use when empty.
	 */
	public static String getAgentId() {
		return sSDKInstance.getChannelId();
	}

	//充值比例
	public static float gameRechargeRate() {
		return sSDKInstance.getRechangeRate();
	}

	public static float gameRechargePerRate() {
		return sSDKInstance.getRechangePerRate();
	}
	
	public static void setIsOpenRecharge(boolean isOpen) {
		sSDKInstance.setIsOpenRecharge(isOpen);
	}
	
	public static boolean isOpenRecharge() {
		return sSDKInstance.isOpenRecharge();
	}

	public static boolean isOpenLogin(){
		return sSDKInstance.isOpenLogin();
	}

	/**
	 * Only server_id is read from the params and other entries are dropped: [{server_id, 7}] calls
	 * login("7"), and with no server_id the string "1" is passed.
	 */
	public static int login(SDKProtocolParamElement[] param) {
		if (sContext != null) {
			HashMap<String, String> mp = arrayToHashMap(param);
			String serverId;
			if(mp.containsKey("server_id")){
				serverId = mp.get("server_id");
			}else{
				serverId = "1";
			}
			return SDKManager.sdk.login(serverId);

		} else {
			return -1;
		}
	}

	/**
	 * Unlike login, this calls the interface without checking the context.
	 */
	public static int gameLoginSucceed(SDKProtocolParamElement[] param) {
		return SDKManager.sdk.loginSucceed(arrayToHashMap(param));
	}

	/**
	 * Returns -1 without action; log-off reaches native code only through onLogoff.
	 */
	public static int logout() {
		return -1;
	}

	public static int recharge(SDKProtocolParamElement[] param) {
		if (sContext != null) {
			return SDKManager.sdk.recharge(arrayToHashMap(param));
		} else {
			return -1;
		}
	}

	/**
	 * Returns 0 and forwards nothing.
	 */
	public static int gameRechargeSucceed(SDKProtocolParamElement[] param) {
		return 0;
	}

	public static boolean hasBBS() {
		return sSDKInstance.hasBBS();
	}

	public static int openBBS() {
		return sSDKInstance.openBBS();
	}

	public static boolean hasSocial(int socialType) {
		return sSDKInstance.hasSocial(socialType);
	}

	public static int socialOpen(int socialType,
			SDKProtocolParamElement[] param) {
		return -1;
	}

	public static int socialShare(int socialType,
			SDKProtocolParamElement[] param) {
		return SDKManager.sdk.socialShare(arrayToHashMap(param));
	}

	public static int socialBrag(int socialType,
			SDKProtocolParamElement[] param) {
		return SDKManager.sdk.socialBrag(arrayToHashMap(param));
	}

	public static int socialInvite(int socialType,
			SDKProtocolParamElement[] param) {
		return -1;
	}

	/**
	 * Missing and empty values both come back as "", so callers cannot tell them apart; non-empty
	 * values are logged.
	 */
	public static String getValueForKey(String key) {
		String value = sSDKInstance.mAllKey.get(key);
		if (value != null && value.length() > 0) {
			Log.v("value", value);
		} else {
			value = "";
		}

		return value;
	}

	public static void applicationWillEnterForeground() {
		SDKManager.sdk.onApplicationEnterForeground();
	}

	public static void applicationDidEnterBackground() {
		SDKManager.sdk.onApplicationEnterBackground();
	}

	public static void applicationLoadingFinished() {
		if (!sInited) {
			SDKManager.sdk.initSDK();
			sInited = true;
		}
		SDKManager.sdk.onApplicationInited();
	}

	public static int gradeApp(SDKProtocolParamElement[] param) {
		return -1;
	}

	public static int searchNearby(SDKProtocolParamElement[] param) {
		return -1;
	}

	public static int deleteLocation(SDKProtocolParamElement[] param) {
		return -1;
	}

	/**
	 * Reads the manager's field directly rather than through its getter.
	 */
	public static boolean isBlockReturnKey() {
		return sSDKInstance.mIsBlockReturnKey;
	}

	public static void showCustomExitPromptDialog() {
		SDKManager.sdk.showExitDialog();
	}

	public static void gameServerSelected(int serverId, String serverName) {
		SDKManager.sdk.gameServerSelected(serverId, serverName);
	}

	public static int customAction(String type, SDKProtocolParamElement[] param) {
		return SDKManager.sdk.customAction(type, arrayToHashMap(param));
	}
	
	/**
	 * Element order follows the HashMap's iteration order, which is unspecified; a null key or
	 * value throws NullPointerException from toString.
	 */
	private static SDKProtocolParamElement[] hashMapToArray(
			HashMap<String, String> data) {
		SDKProtocolParamElement[] param = new SDKProtocolParamElement[data
				.size()];
		Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			param[i] = new SDKProtocolParamElement();
			param[i].key = entry.getKey().toString();
			param[i].value = entry.getValue().toString();
			++i;
		}
		return param;
	}

	/**
	 * A later duplicate key overwrites an earlier one: [{a,1},{a,2}] maps a to 2. A null array
	 * throws NullPointerException.
	 */
	private static HashMap<String, String> arrayToHashMap(
			SDKProtocolParamElement[] data) {

		HashMap<String, String> rel = new HashMap<String, String>();
		for (int i = 0; i < data.length; ++i) {
			rel.put(data[i].key, data[i].value);
		}
		return rel;
	}

	/**
	 * Implemented in the native library; the public on* wrappers below are the Java entry points
	 * to these.
	 */
	private native static void nativeOnLoginSuccess(SDKProtocolParamElement[] data);

	private native static void nativeOnLoginFailed(String result,
			SDKProtocolParamElement[] data);

	private native static void nativeOnChargeSuccess(
			SDKProtocolParamElement[] data);

	private native static void nativeOnChargeFailed(String result,
			SDKProtocolParamElement[] data);

	private native static void nativeOnLogoff();

	private native static void nativeOnPageClosed(SDKProtocolParamElement[] data);

	private native static void nativeSetTimezone(int hourOffset);

	public static void onLoginSuccess(HashMap<String, String> data) {
		nativeOnLoginSuccess(hashMapToArray(data));
	}

	public static void onLoginFailed(String result, HashMap<String, String> data) {
		nativeOnLoginFailed(result, hashMapToArray(data));
	}

	public static void onChargeSuccess(HashMap<String, String> data) {
		nativeOnChargeSuccess(hashMapToArray(data));
	}

	public static void onChargeFailed(String result,
			HashMap<String, String> data) {
		nativeOnChargeFailed(result, hashMapToArray(data));
	}

	public static void onLogoff() {
		nativeOnLogoff();
	}

	public static void onPageClose(HashMap<String, String> data) {
		nativeOnPageClosed(hashMapToArray(data));
	}

	/**
	 * Passes an offset in whole hours to native code.
	 */
	public static void setTimezone(int hourOffset) {
		nativeSetTimezone(hourOffset);
	}

	/**
	 * Reads the string metadata entry "channle"; returns "" if the package is not found or
	 * metadata is missing, and null if the key is absent.
	 */
	public static String getValue() {
		String channle = "";
		try {
			ApplicationInfo ai = SDKProtocol.getContext().getPackageManager()
					.getApplicationInfo(SDKProtocol.getContext().getPackageName(),
							PackageManager.GET_META_DATA);
			channle = ai.metaData.getString("channle");
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NullPointerException e) {

		}

		return channle;
	}

	/**
	 * Reads the asset qudao.txt into a buffer sized by available(), filled by a single read, and
	 * decodes it as UTF-8; any exception is logged and "" is returned.
	 */
	public static String getFromAssets() {
		String result = "";
		try {
			InputStream in = SDKProtocol.getContext().getResources().getAssets()
					.open("qudao.txt");
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			in.close();
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}
}
