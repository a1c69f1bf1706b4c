/*
 * Holds the state of a platform SDK integration: ids, keys, login session details, feature
 * switches, recharge rates, enabled social types and a free-form key/value map. An instance is
 * registered with SDKProtocol, which reads it through getters. The static sdk field holds the
 * SDKInterface implementation shared by all instances; SDKProtocol calls it for login, recharge
 * and lifecycle events. The login and recharge switches report true only while the valid flag is
 * set. The channel id is fetched lazily from application metadata when it is requested while
 * empty.
 */
package platform.sdk.jni;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.TreeSet;

public class SDKManager {
	/**
	 * Callbacks a concrete platform integration implements; SDKProtocol forwards native requests
	 * to them with parameters already converted to maps and returns their int results unchanged.
	 */
	public interface SDKInterface {
		void initSDK();

		void onApplicationInited();

		void onApplicationEnterForeground();

		void onApplicationEnterBackground();

		int login(String sid);

		int loginSucceed(HashMap<String, String> data);

		int socialShare(HashMap<String, String> data);

		int socialBrag(HashMap<String, String> data);

		int recharge(HashMap<String, String> data);

		void enterCenter();

		int customAction(String type, HashMap<String, String> data);

		void showExitDialog();

		void gameServerSelected(int num, String name);

	};

	/**
	 * Static and shared: setInterface on any instance replaces it for all, and SDKProtocol calls
	 * through it without a null check, so it must be set before those calls.
	 */
	protected static SDKInterface sdk = null;

	protected int mPlatformId = 0;
	protected int mAppId = 0;

	protected String mAppKey = "";
	protected String mUserName = "Not logined";
	protected String mSessionId = "";
	protected String mUUID = "";

	protected boolean mHasLogined = false;
	protected boolean mHasCenterPlatform = false;
	protected boolean mHasBBS = false;
	protected boolean mIsBlockReturnKey = false;

	protected boolean mIsValid = false;
	protected boolean mEnableCheckVersion = false;

	/**
	 * The two rates are kept reciprocal by their setters: a rate of 10 pairs with a per-rate of
	 * 0.1.
	 */
	protected float mRechangeRate = 10.0f;
	protected float mRechangePerRate = 0.1f;
	
	protected boolean mIsOpenRecharge = true;
	protected boolean mIsOpenLogin = true;

	protected String mChannelId = "";//渠道Id

	protected TreeSet<Integer> mEnabledSocials = new TreeSet<Integer>();

	/**
	 * Arbitrary string settings; SDKProtocol.getValueForKey reads this field directly.
	 */
	protected HashMap<String, String> mAllKey = new HashMap<String, String>();
	
	public HashMap<String, String> getAllKeys(){
		return mAllKey;
	}
	
	public void setAllKeys(HashMap<String, String> map){
		// Stores the caller's map reference, so later changes the caller makes to that map show up
		// here.
		mAllKey = map;
	}
	
	public void setValueForKey(String key, String value){
		mAllKey.put(key, value);
	}

	public float getRechangeRate() {
		return mRechangeRate;
	}

	public float getRechangePerRate() {
		return mRechangePerRate;
	}

	public void setRechangeRate(float rate) {
		// Zero is ignored because its reciprocal would be infinite; setRechangeRate(4) leaves a
		// rate of 4 and a per-rate of 0.25.
		if (rate == 0) {
			return;
		}
		mRechangeRate = rate;
		mRechangePerRate = 1 / rate;
	}

	public void setRechangePerRate(float rate) {
		if (rate == 0) {
			return;
		}
		mRechangePerRate = rate;
		mRechangeRate = 1 / rate;
	}

	public boolean hasSocial(int socialType) {
		return mEnabledSocials.contains(socialType);
	}

	public void enableSocialByType(int socialType) {
		// TreeSet ignores duplicates, so enabling a type twice stores it once.
		if (!mEnabledSocials.contains(socialType)) {
			mEnabledSocials.add(socialType);
		}
	}

	public boolean isCheckVersionEnabled() {
		return mEnableCheckVersion;
	}

	public void setCheckVersionEnabled(boolean enabled) {
		mEnableCheckVersion = enabled;
	}

	public boolean isValid() {
		return mIsValid;
	}

	public void setValid(boolean isValid) {
		mIsValid = isValid;
	}

	public boolean ismIsBlockReturnKey() {
		return mIsBlockReturnKey;
	}

	public void setmIsBlockReturnKey(boolean mIsBlockReturnKey) {
		this.mIsBlockReturnKey = mIsBlockReturnKey;
	}

	public void setInterface(SDKInterface s) {
		sdk = s;
	}

	/**
	 * Does nothing here; SDKProtocol.enterCenterPlatform calls the interface instead.
	 */
	public void enterCenterPlatform() {
	}

	/**
	 * Returns -1, the same value SDKProtocol returns for operations it does not carry out.
	 */
	public int openBBS() {
		return -1;
	}
	
	// 充值开关
	public void setIsOpenRecharge(boolean isOpen) {
		mIsOpenRecharge = isOpen;
	}
	
	//登录开关
	public void setIsOpenLogin(boolean isOpen) {
		mIsOpenLogin = isOpen;
	}

	//充值开关
	public boolean isOpenRecharge() {
		// Reads false while the manager is invalid, whatever the stored setting.
		if (!mIsValid) {
			return false;
		}
		return mIsOpenRecharge;
	}
	
	//登录开关
	public boolean isOpenLogin(){
		if(!mIsValid){
			return false;
		}
		return mIsOpenLogin;
	}

	public int getPlatformId() {
		return mPlatformId;
	}

	public void setPlatformId(int value) {
		mPlatformId = value;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int value) {
		mAppId = value;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setAppKey(String value) {
		mAppKey = value;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String value) {
		mUserName = value;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String value) {
		mSessionId = value;
	}

	public String getUUID() {
		return mUUID;
	}

	public void setUUID(String value) {
		mUUID = value;
	}

	public boolean hasLogined() {
		return mHasLogined;
	}

	public void setLogined(boolean value) {
		mHasLogined = value;
	}

	public boolean hasCenterPlatform() {
		return mHasCenterPlatform;
	}

	public void setHasCenterPlatform(boolean value) {
		mHasCenterPlatform = value;
	}

	public boolean hasBBS() {
		return mHasBBS;
	}

	public void setHasBBS(boolean value) {
		mHasBBS = value;
	}
	
	public void setChannelId(String channelId){
		mChannelId = channelId;
	}
	
	public String getChannelId(){
		// Only the empty string triggers a lookup and caches its result; a null from the metadata
		// is kept and returned on later calls without another lookup.
		if ("".equals(mChannelId))
			mChannelId = getMastChannel();
		return mChannelId;
	}
	/**
	 * Reads the GGOD_CHANNEL metadata entry through SDKProtocol's context; for one hard-coded
	 * package name it is stored as an integer and turned into text, for any other package it is
	 * read as a string.
	 */
	public static String getMastChannel(){
		String channel = "";
		try{
			ApplicationInfo appInfo = SDKProtocol.getContext().getPackageManager()
			.getApplicationInfo(SDKProtocol.getContext().getPackageName(), PackageManager.GET_META_DATA);
			if(SDKProtocol.getContext().getPackageName().equals("com.cs.mmhgz.baoran")){
				channel = appInfo.metaData.getInt("GGOD_CHANNEL") + "";
			}else{
				channel = appInfo.metaData.getString("GGOD_CHANNEL");
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			channel = "";
		}catch(NullPointerException e){
			
		}
		// Both caught cases return "": a package lookup failure, or a NullPointerException such as
		// from an unset context or an absent metadata bundle.
		return channel;
	}
}
