package com.ccdr.uc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxActivity;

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
	}
}
