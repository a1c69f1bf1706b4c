/*
 * Starts the game's activity. The native "game" library is loaded when the class loads, and
 * onCreate then wires up the platform helpers, the loading callback and the SDK manager, in that
 * order. PlatformUtilities gets a Handler whose message codes drive the update dialog, a progress
 * HUD and the storage warnings on the main thread.
 */
package com.ccdr.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brivovia.ucgamesdk.UCSdkManager;
import com.galnorix.tool.DownLoadDialog;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import platform.sdk.jni.SDKProtocol;

import utility.jni.JniCustomHandler;
import utility.jni.PlatformUtilities;

public class MainActivity extends Cocos2dxActivity {
	static {
		// Runs once when the class loads, so the library is in place before any JniCustomHelper
		// native call.
		System.loadLibrary("game");
	}

	/**
	 * Set by code 2 and cleared by code 3, so a code 3 with no HUD showing does nothing.
	 */
	private ProgressDialog progressDialog;

	/** Does the work that PlatformUtilities sends: update, progress HUD and storage messages. */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new DownLoadDialog(MainActivity.this, (String) msg.obj).show();
				break;
			case 2:
				// msg.obj must be a list whose first item is the title and whose second is the
				// message.
				List<String> text = (List<String>) msg.obj;
				progressDialog = ProgressDialog.show(MainActivity.this, text.get(0), text.get(1));
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 10:
				toast("no_sdcard");
				break;
			case 11:
				toast("no_space");
				break;
			}
		}
	};

	private void toast(String name) {
		// Looks the text up by string resource name, so codes 10 and 11 show the no_sdcard and
		// no_space strings.
		Toast.makeText(this, getResources().getIdentifier(name, "string", getPackageName()), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformUtilities.init(this, handler);
		JniCustomHandler.init(this);
		JniCustomHandler.setLoadingCallback(new JniCustomHandler.OnLoadingCallback(this) {
			public void onLoadingFinished(Activity activity) {
				SDKProtocol.applicationLoadingFinished();
			}
		});
		UCSdkManager sdkManager = new UCSdkManager(this);
		// The manager is registered as its own SDKInterface before SDKProtocol.init receives it.
		sdkManager.setInterface(sdkManager);
		SDKProtocol.init(this, sdkManager);
	}
}
