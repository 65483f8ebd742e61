package app.talvavio.intellian.aptusmobile;

import static app.talvavio.intellian.aptusmobile.AppDriver.click;
import static app.talvavio.intellian.aptusmobile.AppDriver.text;
import static app.talvavio.intellian.aptusmobile.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import app.talvavio.intellian.aptusmobile.fragment.SettingFragment;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusmobile.view.NeedleView;
import app.talvavio.intellian.aptusphone.R;

import acu.AcuStandIn;

import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;

/** J5: with Simulation checked and no login, the bundled plist drives the screens without an ACU. */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest {

	/**
	 * Null in simulationReplaysThePlist; stopAcu stops it only when a test has started one.
	 */
	private AcuStandIn acu;

	@Test
	public void simulationReplaysThePlist() {
		MainActivity main = AppDriver.start();
		View root = main.getWindow().getDecorView();
		// The preference check that follows shows the tick is stored at once, before any screen
		// change.
		click(AppDriver.openSettings(main), R.id.chk_simulation);
		assertTrue(PrefUtil.getBoolean(main, PREFKEY.Simulation));
		// Going home with the box ticked is what brings up the simulation popup and swaps the
		// bottom menu for the simulation bar.
		click(root, R.id.btn_home);

		assertEquals(main.getString(R.string.SIMULATIONMODEMESSAGE), AppDriver.popup());
		View bar = root.findViewById(R.id.bottom_simulation_mode);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.bottom_menu).getVisibility());

		// The plist's three steps come round one a second: Level 300/450/600, Status search/tracking.
		View signal = root.findViewById(R.id.layout_signal);
		// The 5 s limits cover several one-second steps, so "300" and then "600" show the steps
		// arrive in order; the Status text is read at each step.
		assertTrue(waitFor(() -> text(signal, R.id.txt_signal).equals("300"), 5000));
		assertEquals(main.getString(R.string.search), text(signal, R.id.txt_status));
		assertTrue(waitFor(() -> text(signal, R.id.txt_signal).equals("600"), 5000));
		assertEquals(main.getString(R.string.tracking), text(signal, R.id.txt_status));
		assertEquals("10600 MHz", text(signal, R.id.txt_herz));

		View status = root.findViewById(R.id.layout_status);
		assertEquals("201.30", text(status, R.id.relative_az));
		// The absolute azimuth stays as dashes while the relative one shows the plist's 201.30.
		assertEquals("-- -- --", text(status, R.id.absolute_az));
		assertEquals("10.00", text(status, R.id.heading));
		assertEquals("38.60", text(status, R.id.elevation));
		assertEquals("126.98E", text(status, R.id.longitude));
		assertEquals("37.57N", text(status, R.id.latitude));
		assertEquals("12.50", text(status, R.id.pol_angle));

		View home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertEquals("126.98˚ E", text(home, R.id.longitudeLabel));
		assertEquals("201.30˚", text(home, R.id.aziLabel));
		// The compass puts the satellite at the simulated satellite azimuth (north up).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The 600 ms idle gives the compass time to turn before its rotation is read; the 0.01
		// tolerance absorbs float rounding of 201.3, and a missing needle makes satelliteNeedle
		// return null, so getRotation throws.
		assertEquals(201.3f, satelliteNeedle((ViewGroup) home.findViewById(R.id.main_antena)).getRotation(), 0.01f);

		// Manual Search reads the satellite azimuth/elevation the simulation stores.
		View manual = AppDriver.open(main, MenuView.MenuId.manual_search);
		// The absolute part keeps its dashes, and the satellite azimuth follows the slash.
		assertTrue(waitFor(() -> text(manual, R.id.AZ_Absolute).equals("-- -- -- / 201.30˚"), 3000));
		assertTrue(text(manual, R.id.EL_Label).endsWith(" / 38.60˚"));
		click(root, R.id.btn_home);

		// Blockage opens with its five zones, none from an ACU.
		View blockage = AppDriver.open(main, MenuView.MenuId.blockage);
		assertEquals(5, ((ViewGroup) blockage.findViewById(R.id.layout_list)).getChildCount());
		click(root, R.id.btn_home);

		// Sat Info in the bottom panel and the versions in the drawer.
		View bottom = root.findViewById(R.id.bottom_menu);
		assertEquals("KOREASAT", text(bottom, R.id.txt_device));
		assertEquals("116.0˚ E", text(bottom, R.id.txt_location));
		assertEquals("0x0001", text(bottom, R.id.NID));
		assertEquals("18V : 10600 MHz", text(bottom, R.id.lnb_value));
		assertEquals("i6", text(root, R.id.hw_ant_model));
		assertEquals("V 1.00", text(root, R.id.sw_lib_version));

		// Satellite A/B/C only store the choice.
		click(bottom, R.id.btn_m_satellite_2);
		// The second button stores 1, so the stored choice counts from 0.
		assertEquals(1, PrefUtil.getInt(main, PREFKEY.SimulationTriple));

		// The bar's login button opens Settings; unchecking there and going home stops the replay.
		click(root, R.id.loginButton_phone);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
		View settings = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		click(settings, R.id.chk_simulation);
		click(root, R.id.btn_home);
		// Once unticked, the flag is cleared, the bar hides and the signal text is emptied.
		assertFalse(AntennaMgr.isSimulationMode);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("", text(signal, R.id.txt_signal));
		// 1.5 s is longer than one replay step, so a replay still running would refill the text
		// within it.
		assertFalse(waitFor(() -> !text(signal, R.id.txt_signal).isEmpty(), 1500));
	}

	@Test
	public void loginStopsItAndLogoutStartsItAgain() throws IOException {
		// The same user and password "1234" are used for the login below.
		acu = AcuStandIn.start(AppDriver.user(), "1234", AcuStandIn.Profile.VSAT);
		MainActivity main = AppDriver.start();
		View root = main.getWindow().getDecorView();
		click(AppDriver.openSettings(main), R.id.chk_simulation);
		click(root, R.id.btn_home);
		assertTrue(AntennaMgr.isSimulationMode);

		AppDriver.login(main, AppDriver.user(), "1234", AcuStandIn.HOST);
		// Login is async, so the stored Login flag is awaited for up to 10 s before the mode is
		// checked.
		assertTrue(waitFor(() -> PrefUtil.getBoolean(main, PREFKEY.Login), 10000));
		assertFalse(AntennaMgr.isSimulationMode);

		// Settings → Logout with the box still checked.
		click(AppDriver.openSettings(main), R.id.btn_login);
		// With the session open, btn_login logs out, and simulation comes back because the box is
		// still ticked.
		assertTrue(AntennaMgr.isSimulationMode);
		assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_simulation_mode).getVisibility());

		click(AppDriver.openSettings(main), R.id.chk_simulation);
		click(root, R.id.btn_home);
		assertFalse(AntennaMgr.isSimulationMode);
	}

	@After
	public void stopAcu() {
		if (acu != null) acu.stop();
	}

	/**
	 * Scans only the compass's direct children for a NeedleView whose drawable was built from the
	 * satellite resource, returning null when none matches.
	 */
	private static NeedleView satelliteNeedle(ViewGroup compass) {
		for (int i = 0; i < compass.getChildCount(); i++) {
			View child = compass.getChildAt(i);
			if (child instanceof NeedleView
					&& shadowOf(((NeedleView) child).getDrawable()).getCreatedFromResId() == R.drawable.load_satellite_satellite)
				return (NeedleView) child;
		}
		return null;
	}
}
