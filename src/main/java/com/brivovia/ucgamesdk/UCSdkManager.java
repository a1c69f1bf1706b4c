/*
 * Passes the game's platform calls to the one shared UCGameSdk instance and turns each listener
 * result into SDKManager state or an SDKProtocol callback. initSDK must run first, because
 * UCGameSdk.login answers FAIL with "sdk not inited" until init has run. The server id lives in
 * the static UCSdkConfig.serverId, which both login and gameServerSelected overwrite. UCGameSdk
 * calls each listener before returning, so every callback here fires before the calling method
 * returns.
 */
package com.brivovia.ucgamesdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.TimeZone;

import platform.sdk.jni.SDKManager;
import platform.sdk.jni.SDKProtocol;
import uc.sdk.UCGameSdk;
import utility.jni.JniCustomHelper;

/**
 * The UC channel's SDK manager: SDKProtocol hands each platform call to it, and it reports the
 * platform's answers back to the game.
 */
public class UCSdkManager extends SDKManager implements SDKManager.SDKInterface {
	private Activity mActivity;
	/**
	 * defaultSdk returns one static instance, so every manager shares the same SDK state,
	 * including whether init has run.
	 */
	private UCGameSdk mSdk = UCGameSdk.defaultSdk();

	public UCSdkManager(Activity activity) {
		mActivity = activity;
	}

	public void initSDK() {
		mSdk.init(mActivity, UCSdkConfig.cpId, UCSdkConfig.gameId, UCSdkConfig.serverId, UCSdkConfig.debugMode,
				new UCGameSdk.Listener() {
					public void onResult(int code, HashMap<String, String> data) {
						if (code == UCGameSdk.SUCCESS) {
							// Validity, app id and the center flag are set only on success; a
							// failed init leaves them as they were.
							setValid(true);
							setAppId(UCSdkConfig.gameId);
							setHasCenterPlatform(true);
						}
					}
				});
	}

	public void onApplicationInited() {
		// The offset is turned into whole hours by integer division, which truncates: UTC+5:30
		// gives 19800000 / 3600000 = 5, and UTC-3:30 gives -3.
		SDKProtocol.setTimezone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000));
	}

	public void onApplicationEnterForeground() {
		mSdk.onResume();
	}

	public void onApplicationEnterBackground() {
		mSdk.onPause();
	}

	public int login(final String sid) {
		// parseInt throws NumberFormatException on a non-numeric or null sid, and then the SDK
		// login is never reached.
		UCSdkConfig.serverId = Integer.parseInt(sid);
		mSdk.login(mActivity, new UCGameSdk.Listener() {
			public void onResult(int code, HashMap<String, String> data) {
				if (code == UCGameSdk.SUCCESS) {
					setSessionId(data.get("sid"));
					setUserName(data.get("user_name"));
					setLogined(true);
					HashMap<String, String> result = new HashMap<String, String>();
					// session_id is read back right after setSessionId, and server_id echoes the
					// caller's string rather than the parsed int.
					result.put("session_id", getSessionId());
					result.put("server_id", sid);
					SDKProtocol.onLoginSuccess(result);
				} else {
					// The failure path passes the SDK's whole data map, and also its "reason"
					// entry on its own.
					SDKProtocol.onLoginFailed(data.get("reason"), data);
				}
			}
		});
		// Returns 0 at once; the outcome arrives only through onLoginSuccess or onLoginFailed.
		return 0;
	}

	public int loginSucceed(HashMap<String, String> data) {
		// The game's post-login role data is submitted as extend data under the type
		// "loginGameRole".
		return customAction("loginGameRole", data);
	}

	public int socialShare(HashMap<String, String> data) {
		return -1;
	}

	public int socialBrag(HashMap<String, String> data) {
		return -1;
	}

	public int recharge(final HashMap<String, String> data) {
		mSdk.pay(mActivity, data, new UCGameSdk.Listener() {
			public void onResult(int code, HashMap<String, String> result) {
				if (code == UCGameSdk.SUCCESS) {
					// Success reports the game's own order map, not the SDK result; failure takes
					// the reason from the SDK result but still passes the order.
					SDKProtocol.onChargeSuccess(data);
				} else {
					SDKProtocol.onChargeFailed(result.get("reason"), data);
				}
			}
		});
		return 0;
	}

	public void enterCenter() {
		mSdk.enterUserCenter(mActivity, new UCGameSdk.Listener() {
			public void onResult(int code, HashMap<String, String> data) {
				// Page close is reported whatever the result code is.
				SDKProtocol.onPageClose(data);
			}
		});
	}

	public int customAction(String type, HashMap<String, String> data) {
		mSdk.submitExtendData(type, data);
		return 0;
	}

	public void showExitDialog() {
		mSdk.exit(mActivity, new UCGameSdk.Listener() {
			public void onResult(int code, HashMap<String, String> data) {
				if (code == UCGameSdk.SUCCESS) {
					// Runs only when the SDK confirms the exit, and calls native ExitApp before
					// finishing the activity.
					JniCustomHelper.ExitApp();
					mActivity.finish();
				}
			}
		});
	}

	public void gameServerSelected(int num, String name) {
		// The name is ignored; only the number replaces the shared server id.
		UCSdkConfig.serverId = num;
	}
}
