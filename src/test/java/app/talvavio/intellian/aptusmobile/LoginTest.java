/*
 * Tests logging in through Settings and logging out, plus the checks on ID, password and address,
 * using an AcuStandIn where a server is needed. Login state comes from the Login preference and
 * the connection from AntennaMgr.Inst; each outcome is read from the latest popup. tearDown
 * destroys the activity, so its onDestroy logout runs before AcuStandIn stops.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;

/** J3 log in (Settings → the ACU stand-in on 127.0.0.1:4002) and J4 log out, with the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String PW = "secret";

	private AcuStandIn acu;
	private MainActivity main;

	/** The user closes the app: onDestroy logs out and unregisters the receivers. */
	@After
	public void tearDown() {
		if (main != null)
			close();
		if (acu != null)
			acu.stop();
	}

	private void close() {
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
	}

	/** Settings → the default ID, the password, 127.0.0.1 → Login: the app begins to connect. */
	private void logIn(String password) {
		AppDriver.login(main, AppDriver.user(), password, "127.0.0.1");
	}

	private String text(int id) {
		return AppDriver.text(main.getWindow().getDecorView(), id);
	}

	private boolean loggedIn() {
		// The app's own record of being logged in, kept in preferences.
		return PrefUtil.getBoolean(main, PREFKEY.Login);
	}

	/** Logs in and waits until the stand-in's reports have filled the home screen. */
	private void loggedInWithHomeFilled() {
		assertTrue(AppDriver.waitFor(this::loggedIn, 5000));
		// Read once the Login flag is set; the latest popup must be the login-success message.
		assertEquals(main.getString(R.string.LOGINOKMESSAGE), AppDriver.popup());
		assertTrue(AppDriver.waitFor(() -> !text(R.id.txt_device).isEmpty() && !text(R.id.longitudeLabel).isEmpty(), 10000));
	}

	@Test
	public void logInFillsHomeAndLogsInAgainOnNextStart() throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PW, AcuStandIn.Profile.VSAT);
		main = AppDriver.start();
		View settings = AppDriver.openSettings(main);
		AppDriver.type(settings, R.id.edit_pw, PW);
		AppDriver.type(settings, R.id.edit_ip, "127.0.0.1");
		// Auto login is ticked so the second activity below logs in with no Settings step.
		AppDriver.click(settings, R.id.chk_auto_login);
		// Stamped just before the Login click, and again after the restart, where the login starts
		// without a click.
		AppDriver.connecting = System.currentTimeMillis();
		AppDriver.click(settings, R.id.btn_login);

		loggedInWithHomeFilled();
		assertEquals(main.getString(R.string.tracking), text(R.id.txt_status));
		assertEquals("TESTSAT1", text(R.id.txt_device));
		assertEquals("129.03˚ E", text(R.id.longitudeLabel));
		assertEquals("35.06˚ N", text(R.id.latitudeLabel));

		close();
		// Destroying the activity clears the Login flag, so the new activity must log in by itself
		// from the saved settings.
		assertFalse(loggedIn());
		main = AppDriver.start();
		AppDriver.connecting = System.currentTimeMillis();
		loggedInWithHomeFilled();
	}

	@Test
	public void logOutDisconnectsAndClearsHome() throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PW, AcuStandIn.Profile.VSAT);
		main = AppDriver.start();
		logIn(PW);
		loggedInWithHomeFilled();

		// While logged in, the same Login button in Settings logs out.
		AppDriver.click(AppDriver.openSettings(main), R.id.btn_login);
		assertFalse(loggedIn());
		assertFalse(AntennaMgr.Inst.isConnected());
		assertEquals(main.getString(R.string.DISCONNECTMESSAGE), AppDriver.popup());
		assertEquals("", text(R.id.txt_status));
		assertEquals("", text(R.id.txt_signal));
		assertEquals("", text(R.id.txt_device));
	}

	@Test
	public void settingsChecksIdPasswordAndAddress() {
		main = AppDriver.start();
		// Each call fails one check and gets its own popup, read with no wait: empty ID, empty
		// password, an address with three parts, then one with a non-digit part.
		AppDriver.login(main, "", PW, "127.0.0.1");
		assertEquals(main.getString(R.string.INPUTIDMESSAGE), AppDriver.popup());
		AppDriver.login(main, AppDriver.user(), "", "127.0.0.1");
		assertEquals(main.getString(R.string.INPUTPWMESSAGE), AppDriver.popup());
		AppDriver.login(main, AppDriver.user(), PW, "127.0.1");
		assertEquals(main.getString(R.string.INPUTVALIDIPMESSAGE), AppDriver.popup());
		AppDriver.login(main, AppDriver.user(), PW, "127.0.0.x");
		assertEquals(main.getString(R.string.INPUTIPMESSAGE), AppDriver.popup());
		// No AcuStandIn runs in this test, and none of the four attempts left a connection open.
		assertFalse(AntennaMgr.Inst.isConnected());
	}

	@Test
	public void wrongPasswordFailsAndDisconnects() throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PW, AcuStandIn.Profile.VSAT);
		main = AppDriver.start();
		logIn("wrong");
		// After the wrong password the disconnect is awaited first, and only then is the popup
		// read.
		assertTrue(AppDriver.waitFor(() -> !AntennaMgr.Inst.isConnected(), 5000));
		assertEquals(main.getString(R.string.LOGINFAILMESSAGE), AppDriver.popup());
		assertFalse(loggedIn());
	}

	@Test
	public void nothingListeningCannotConnect() {
		main = AppDriver.start();
		logIn(PW);
		String fail = main.getString(R.string.NOTCONNECTSOKETMESSAGE);
		assertTrue(AppDriver.waitFor(() -> fail.equals(AppDriver.popup()), 5000));
		assertFalse(loggedIn());
	}
}
