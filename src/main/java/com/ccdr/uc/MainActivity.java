package com.ccdr.uc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivovia.ucgamesdk.UCSdkManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import platform.sdk.jni.SDKProtocol;

import utility.jni.JniCustomHandler;
import utility.jni.PlatformUtilities;

public class MainActivity extends Cocos2dxActivity {
	static {
		System.loadLibrary("game");
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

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
		sdkManager.setInterface(sdkManager);
		SDKProtocol.init(this, sdkManager);
	}
}
