/*
 * Checks SDKProtocol's static calls end to end through MainActivity's UCSdkManager and UCGameSdk,
 * and reads the native callbacks from what the game library prints. Before each test the static
 * sInited flag is reset by reflection and a fresh activity is launched, because platform init
 * otherwise happens once per process. Tests that need a signed-in SDK first call isValid, which
 * triggers the init. UCGameSdk's static sPaid flag is set only inside a try/finally, so later
 * tests still get the unpaid answer.
 */
package platform.sdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivovia.ucgamesdk.UCSdkConfig;
import com.ccdr.uc.MainActivity;
import com.ccdr.uc.NativeCalls;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import uc.sdk.UCGameSdk;
import utility.jni.JniCustomHandler;

@RunWith(RobolectricTestRunner.class)
public class SDKProtocolTest {
	@Rule
	public NativeCalls calls = new NativeCalls();
	private MainActivity activity;

	@Before
	public void launch() {
		// One app process inits the platform SDK once; each test here starts a new app.
		ReflectionHelpers.setStaticField(SDKProtocol.class, "sInited", false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static SDKProtocolParamElement[] params(String... keysAndValues) {
		// Pairs the arguments as key then value; integer division drops an odd trailing argument,
		// so three strings make one element.
		SDKProtocolParamElement[] param = new SDKProtocolParamElement[keysAndValues.length / 2];
		for (int i = 0; i < param.length; i++) {
			param[i] = new SDKProtocolParamElement();
			param[i].key = keysAndValues[2 * i];
			param[i].value = keysAndValues[2 * i + 1];
		}
		return param;
	}

	@Test
	public void isValidInitsThePlatformOnce() {
		// Before isValid has run, recharge and login both report closed.
		assertFalse(SDKProtocol.isOpenRecharge());
		assertFalse(SDKProtocol.isOpenLogin());

		// The first isValid call inits the platform, and the SDK's success answer sets valid, the
		// app id and the center flag and opens login and recharge.
		assertTrue(SDKProtocol.isValid());
		assertEquals(UCSdkConfig.gameId, SDKProtocol.getAppId());
		assertTrue(SDKProtocol.hasCenterPlatform());
		assertTrue(SDKProtocol.isOpenRecharge());
		assertTrue(SDKProtocol.isOpenLogin());
		// Both flags can be closed either through SDKProtocol or directly on the manager instance.
		SDKProtocol.setIsOpenRecharge(false);
		SDKProtocol.getSDKInstance().setIsOpenLogin(false);
		assertFalse(SDKProtocol.isOpenRecharge());
		assertFalse(SDKProtocol.isOpenLogin());

		SDKProtocol.getSDKInstance().setValid(false);
		assertFalse(SDKProtocol.isValid());
	}

	@Test
	public void loadingFinishedInitsThePlatformAndSetsTheTimezone() {
		// Posting the loading-finished message runs the callback MainActivity registered, which
		// inits the platform and sends the hour offset to the native code.
		JniCustomHandler.getInstance().sendEmptyMessage(JniCustomHandler.HANDLER_LOADING_FINISHED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SDKProtocol.getSDKInstance().isValid());
		assertTrue(calls.printed().contains("libgame: nativeSetTimezone "));
	}

	@Test
	public void loginGivesAFreshSessionForTheServer() {
		SDKProtocol.isValid();
		// server_id 7 is parsed into UCSdkConfig.serverId, and the SDK answers synchronously, so
		// the session is set before login returns.
		assertEquals(0, SDKProtocol.login(params("server_id", "7")));
		assertEquals(7, UCSdkConfig.serverId);
		assertTrue(SDKProtocol.hasLogined());
		String first = SDKProtocol.getSessionId();
		assertTrue(calls.printed().contains("session_id=" + first));
		assertTrue(calls.printed().contains("server_id=7"));

		// With no server_id the shared id becomes 1, and each login draws a new random session id.
		assertEquals(0, SDKProtocol.login(params()));
		assertEquals(1, UCSdkConfig.serverId);
		assertNotEquals(first, SDKProtocol.getSessionId());
		// The role data is submitted as extend data, and the call returns 0.
		assertEquals(0, SDKProtocol.gameLoginSucceed(params("role_id", "9")));

		SDKProtocol.gameServerSelected(5, "Five");
		assertEquals(5, UCSdkConfig.serverId);
	}

	@Test
	public void rechargeIsRefusedUntilPaid() {
		SDKProtocol.isValid();
		assertEquals(0, SDKProtocol.recharge(params("order_id", "A1")));
		// UCGameSdk answers unpaid by default, so the failure carries the reason "not paid" along
		// with the game's own order map.
		assertEquals("libgame: nativeOnChargeFailed not paid {order_id=A1}\n", calls.printed());

		ReflectionHelpers.setStaticField(UCGameSdk.class, "sPaid", true);
		try {
			// With sPaid set, the same call succeeds and reports the order it was given.
			SDKProtocol.recharge(params("order_id", "A2"));
		} finally {
			ReflectionHelpers.setStaticField(UCGameSdk.class, "sPaid", false);
		}
		assertTrue(calls.printed().endsWith("libgame: nativeOnChargeSuccess {order_id=A2}\n"));
	}

	@Test
	public void userCenterAndExitPrompt() {
		// The user center answers at once, so the page-closed callback is printed before the call
		// returns.
		SDKProtocol.enterCenterPlatform();
		assertTrue(calls.printed().startsWith("libgame: nativeOnPageClosed {"));
		assertFalse(activity.isFinishing());
		// The exit prompt confirms at once, which calls native ExitApp and finishes the activity.
		SDKProtocol.showCustomExitPromptDialog();
		assertTrue(calls.printed().endsWith("libgame: ExitApp\n"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void channelAndKeys() {
		assertEquals("uc", SDKProtocol.getAgentId());
		assertEquals("uc", SDKProtocol.getValue());
		assertEquals("uc", SDKProtocol.getFromAssets());

		// A missing key reads as an empty string, not null.
		assertEquals("", SDKProtocol.getValueForKey("missing"));
		SDKProtocol.getSDKInstance().setValueForKey("key", "42");
		assertEquals("42", SDKProtocol.getValueForKey("key"));
	}

	@Test
	public void rechargeRatesStayInverseAndIgnoreZero() {
		SDKManager sdk = SDKProtocol.getSDKInstance();
		// A rate of 20 gives a per-rate of 1/20 = 0.05, and setting the rate to 0 is ignored, so
		// the rate stays 20.
		sdk.setRechangeRate(20);
		assertEquals(0.05f, SDKProtocol.gameRechargePerRate(), 1e-6f);
		sdk.setRechangeRate(0);
		assertEquals(20f, SDKProtocol.gameRechargeRate(), 1e-6f);
		// A per-rate of 0.5 changes the rate to 1/0.5 = 2, and setting the per-rate to 0
		// afterwards leaves it at 0.5.
		sdk.setRechangePerRate(0.5f);
		assertEquals(2f, SDKProtocol.gameRechargeRate(), 1e-6f);
		sdk.setRechangePerRate(0);
		assertEquals(0.5f, SDKProtocol.gameRechargePerRate(), 1e-6f);
	}
}
