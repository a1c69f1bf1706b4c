/*
 * Launches MainActivity under Robolectric and checks that onCreate has put in place the engine
 * context, the JNI handler and the package facts that PlatformUtilities reports.
 */
package com.ccdr.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utility.jni.JniCustomHandler;
import utility.jni.PlatformUtilities;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launchSetsUpTheBridges() {
		// setup drives the activity through create, start and resume, so onCreate has already run
		// when the asserts check its effects.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertSame(activity, Cocos2dxActivity.getContext());
		assertNotNull(JniCustomHandler.getInstance());
		assertEquals("com.ccdr.uc", PlatformUtilities.getBundleIdentifier());
		assertEquals("1.0", PlatformUtilities.getBundleVersion());
	}
}
