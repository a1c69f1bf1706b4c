package uc.sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the UC channel's game SDK (sign-in and billing service), which is not here. Init
 * answers ready; login signs a player in with a fresh session id each time; pay answers unpaid;
 * the user center and the exit prompt answer at once (closed; confirmed). Extend data and the
 * pause and resume calls are taken and ignored.
 */
public class UCGameSdk {
	public static final int SUCCESS = 0;
	public static final int FAIL = -1;

	public interface Listener {
		void onResult(int code, HashMap<String, String> data);
	}

	private static final UCGameSdk sDefault = new UCGameSdk();
	private static boolean sPaid = false;

	private boolean mInited = false;

	public static UCGameSdk defaultSdk() {
		return sDefault;
	}

	private static HashMap<String, String> result(String key, String value) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put(key, value);
		return data;
	}

	public void init(Activity activity, int cpId, int gameId, int serverId, boolean debugMode, Listener listener) {
		mInited = true;
		listener.onResult(SUCCESS, result("game_id", String.valueOf(gameId)));
	}

	public void login(Activity activity, Listener listener) {
		if (!mInited) {
			listener.onResult(FAIL, result("reason", "sdk not inited"));
			return;
		}
		String sid = UUID.randomUUID().toString();
		HashMap<String, String> data = result("sid", sid);
		data.put("user_name", "uc_" + sid.substring(0, 8));
		listener.onResult(SUCCESS, data);
	}

	public void submitExtendData(String type, HashMap<String, String> data) {
	}

	public void pay(Activity activity, HashMap<String, String> order, Listener listener) {
		if (sPaid) {
			listener.onResult(SUCCESS, order);
		} else {
			listener.onResult(FAIL, result("reason", "not paid"));
		}
	}

	public void enterUserCenter(Activity activity, Listener listener) {
		listener.onResult(SUCCESS, result("page", "user_center"));
	}

	public void exit(Activity activity, Listener listener) {
		listener.onResult(SUCCESS, result("exit", "confirmed"));
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
