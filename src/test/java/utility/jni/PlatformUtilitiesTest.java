/*
 * Checks PlatformUtilities' path and property helpers and the label-font helper after MainActivity
 * has initialised them.
 */
package utility.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ccdr.uc.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilitiesTest {
	@Before
	public void launch() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void deviceFacts() {
		// Without mounted external storage the download path lies under the data directory; once
		// storage is mounted it moves to external storage, with the package name as a hidden
		// folder.
		assertEquals(Environment.getDataDirectory().getAbsolutePath() + "/.com.ccdr.uc/", PlatformUtilities.getDownloadPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String download = PlatformUtilities.getDownloadPath();
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.ccdr.uc/", download);
		assertEquals(download, PlatformUtilities.getWritablePath());

		// createPath accepts both a path relative to the download folder and a full path already
		// inside it.
		assertTrue(PlatformUtilities.createPath("maps/1"));
		assertTrue(new File(download + "maps/1").isDirectory());
		assertTrue(PlatformUtilities.createPath(download + "saves"));
		assertTrue(new File(download + "saves").isDirectory());

		// An empty file name reads a string resource by name; a missing name gives an empty
		// string, and so does the config.txt lookup here.
		assertEquals("CCDR", PlatformUtilities.getAppProperty("app_name", ""));
		assertEquals("", PlatformUtilities.getAppProperty("no_such_string", ""));
		assertEquals("", PlatformUtilities.getAppProperty("app_name", "config.txt"));
	}

	@Test
	public void labelFontGoesThroughTheNativeLibrary() {
		// The font helper's calls go through the native library, which keeps the font name and the
		// registration between calls.
		assertTrue(CCLabelTTFPropertyHelper.isAvailable());
		CCLabelTTFPropertyHelper.setLabelDefaultFontName("Marker Felt");
		assertEquals("Marker Felt", CCLabelTTFPropertyHelper.getLabelTTFDefaultFontName());
		assertTrue(CCLabelTTFPropertyHelper.registerCCLabelTTFLoaderExt());
		assertTrue(CCLabelTTFPropertyHelper.isCCLabelTTFLoaderExtRegistered());
	}
}
