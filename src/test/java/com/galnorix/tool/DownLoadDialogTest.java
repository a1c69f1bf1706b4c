/*
 * Drives the app-update dialog, which PlatformUtilities opens through MainActivity's handler,
 * against a loopback HTTP server and Robolectric's faked storage. Each test launches the activity,
 * marks external storage as mounted and serves 5000 bytes at /game.apk and an empty response at
 * /chunked.apk. The download runs off the main thread, so the tests keep idling the main looper
 * until the dialog's buttons or visibility change. Free space is set per test through
 * ShadowStatFs, and the NativeCalls rule captures what the native calls print.
 */
package com.galnorix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ccdr.uc.MainActivity;
import com.ccdr.uc.NativeCalls;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import utility.jni.PlatformUtilities;

@RunWith(RobolectricTestRunner.class)
public class DownLoadDialogTest {
	@Rule
	public NativeCalls calls = new NativeCalls();
	private MainActivity activity;
	private HttpServer server;
	private String url;

	@Before
	public void launch() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port, so the URL has to be built afterwards from the
		// bound address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/game.apk", exchange -> {
			byte[] apk = new byte[5000];
			// Sends a fixed length of 5000 bytes, all zero.
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.createContext("/chunked.apk", exchange -> {
			// A length of 0 tells HttpServer to use chunked encoding, and closing at once ends the
			// body with no bytes, so the failure test's downloads get nothing.
			exchange.sendResponseHeaders(200, 0);
			exchange.close();
		});
		server.start();
		url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/game.apk";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void idle() {
		// Runs every message already queued on the paused main looper, such as the handler's
		// show-dialog message.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DownLoadDialog showUpdate() {
		// Returns true because storage was just marked mounted; the dialog appears only after the
		// posted message runs.
		assertTrue(PlatformUtilities.updateAppPackage(url));
		idle();
		DownLoadDialog dialog = (DownLoadDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Runs the main looper until the download thread's messages make done true. */
	private void idleUntil(BooleanSupplier done) {
		// Caps the wait at ten seconds, in nanoseconds, so a stuck download fails the assertions
		// that follow instead of hanging the test.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			idle();
		}
	}

	@Test
	public void sureDownloadsThenAsksToInstall() {
		// Registers 1000 blocks in total, all of them free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		DownLoadDialog dialog = showUpdate();
		dialog.sure.performClick();
		// Clicking sure starts the download and disables cancle while it runs.
		assertFalse(dialog.cancle.isEnabled());

		idleUntil(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
		// When the download finishes the dialog closes and asks Android to install the saved file
		// through a VIEW intent with the package-archive type.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("game.apk"));
		assertEquals("100%", dialog.tv.getText().toString());
	}

	@Test
	public void noStorageTellsThePlayer() throws Exception {
		// Without mounted storage updateAppPackage refuses at once and posts the no-SD-card toast,
		// and no dialog is shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(PlatformUtilities.updateAppPackage(url));
		idle();
		assertEquals("No SD card is available.", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With only one free block the click ends with both buttons enabled again and the no-space
		// toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
		DownLoadDialog dialog = showUpdate();
		dialog.sure.performClick();
		idleUntil(() -> dialog.sure.isEnabled());
		assertTrue(dialog.sure.isEnabled());
		assertTrue(dialog.cancle.isEnabled());
		assertEquals("Not enough free space.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDownloadsLetThePlayerRetryOrCancel() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// The empty response makes the download fail, which leaves the dialog open with both
		// buttons usable.
		url = url.replace("game.apk", "chunked.apk");
		for (int attempt = 0; attempt < 2; attempt++) {
			DownLoadDialog dialog = showUpdate();
			dialog.sure.performClick();
			idleUntil(() -> dialog.sure.isEnabled());
			assertTrue(dialog.sure.isEnabled());
			assertTrue(dialog.cancle.isEnabled());
			assertTrue(dialog.isShowing());
			// Stopping the server makes the second attempt fail because the connection is refused,
			// not because the body is empty.
			server.stop(0);
		}
	}

	@Test
	public void cancelExitsTheGame() {
		DownLoadDialog dialog = showUpdate();
		dialog.cancle.performClick();
		idle();
		// Cancel calls native ExitApp, seen here as the line it prints, then finishes the
		// activity.
		assertEquals("libgame: ExitApp\n", calls.printed());
		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void progressHudShowsAndHides() {
		// The title and message become the ProgressDialog's title and message through handler code
		// 2.
		PlatformUtilities.showOSProgressHUD(0, "Loading", "Please wait");
		idle();
		Dialog hud = ShadowDialog.getLatestDialog();
		assertTrue(hud instanceof ProgressDialog);
		assertTrue(hud.isShowing());
		assertEquals("Loading", shadowOf(hud).getTitle());
		assertEquals("Please wait", shadowOf((ProgressDialog) hud).getMessage());
		// Reaches handler code 3, which dismisses the same dialog.
		PlatformUtilities.hideOSProgressHUD();
		idle();
		assertFalse(hud.isShowing());
	}
}
