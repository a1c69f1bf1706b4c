/*
 * Exercises JniCustomHandler's alert and network-dialog messages on a launched MainActivity and
 * reads the native callbacks from the printed output. Messages go through the handler from
 * getInstance and run only once the main looper is idled. Alerts come back as CCAlertDialog, which
 * carries the game's alert index that the click and dismiss callbacks report.
 */
package utility.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.ccdr.uc.MainActivity;
import com.ccdr.uc.NativeCalls;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JniCustomHandlerTest {
	@Rule
	public NativeCalls calls = new NativeCalls();
	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private CCAlertDialog showAlert(AlertMessage alert) {
		// The AlertMessage travels as msg.obj, and sendToTarget queues the message on the handler.
		Message msg = JniCustomHandler.getInstance().obtainMessage(JniCustomHandler.HANDLER_SHOW_ALERT, alert);
		msg.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// The cast holds because the handler builds a CCAlertDialog for each alert.
		return (CCAlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertMessage alert(int buttons, int index) {
		AlertMessage alert = new AlertMessage();
		alert.msg = "Really quit?";
		alert.btn_num = buttons;
		alert.index = index;
		return alert;
	}

	@Test
	public void alertFillsDefaultsAndShowsItsButtons() {
		// The title and both button texts are left null, so the handler's defaults are used.
		AlertMessage empty = alert(2, 7);
		CCAlertDialog dialog = showAlert(empty);
		// The defaults are written back into the AlertMessage itself, not only into the dialog.
		assertEquals("Tips", empty.title);
		assertEquals("OK", empty.btn1_text);
		assertEquals("Cancel", empty.btn2_text);
		assertEquals("Tips", shadowOf(dialog).getTitle());
		assertEquals("Really quit?", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

		AlertMessage one = alert(1, 8);
		one.title = "Server";
		one.btn1_text = "Retry";
		dialog = showAlert(one);
		assertEquals("Server", shadowOf(dialog).getTitle());
		// With btn_num 1 only the positive button is shown; with 0, neither button is.
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

		dialog = showAlert(alert(0, 9));
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void clickingAButtonDismissesWithTheAlertIndex() {
		CCAlertDialog dialog = showAlert(alert(2, 42));
		// The negative button reports button 2 with the alert's index, and the dismiss callback
		// with the same index follows it, in that order.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("libgame: onAlertButton2Clicked 42\nlibgame: OnDismissAlert 42\n", calls.printed());

		// Cancelling an alert with no buttons still reports the dismiss with its index.
		showAlert(alert(0, 43)).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.printed().endsWith("libgame: OnDismissAlert 43\n"));
	}

	@Test
	public void networkDialogOpensTheSettings() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "No network");
		map.put("message", "Please connect");
		// The map's title and message fill a dialog whose negative button reads Open Network.
		JniCustomHandler.getInstance().obtainMessage(JniCustomHandler.HANDLER_DISMISS_SHOWDIALOG, map).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No network", shadowOf(dialog).getTitle());
		assertEquals("Open Network", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// No activity is started until that button is pressed.
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		// Pressing the button opens the system settings screen.
		assertEquals(Settings.ACTION_SETTINGS, started.getAction());

		// After settings have been opened, the same message still shows a dialog.
		JniCustomHandler.getInstance().obtainMessage(JniCustomHandler.HANDLER_DISMISS_SHOWDIALOG, map).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
