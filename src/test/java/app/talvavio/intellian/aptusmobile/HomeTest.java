/*
 * Runs the app against AcuStandIn, changes the antenna state it reports and waits for the home
 * screen, its signal bar, the TX dialog, the Sat Info panel and the antenna-control buttons to
 * follow. Most tests begin with loginTo, which returns once the home screen shows Tracking and a
 * latitude. The tests share acu.state with AcuStandIn, and each write made while the app is
 * connected takes its lock. Views are found inside a parent layout of the decor view, and
 * drawables are compared by the resource id Robolectric records.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import acu.AcuStandIn;
import acu.AcuState;
import app.talvavio.intellian.aptusmobile.fragment.ChangeSatelliteFragment;
import app.talvavio.intellian.aptusmobile.view.DialogTXEnable;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.talvavio.network.define.Struct;

/** J6–J14: the home screen, its signal bar and its bottom panel, logged in to the ACU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static final String PW = "secret";
	AcuStandIn acu;
	MainActivity main;

	@After
	public void tearDown() {
		// Both fields are null-checked because a test can fail before setting them; the app is
		// logged out before AcuStandIn is stopped.
		if (main != null) main.logout();
		if (acu != null) acu.stop();
	}

	/** Starts the stand-in and the app, logs in and waits until the info dump is on screen. */
	void loginTo(AcuStandIn.Profile profile) throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PW, profile);
		main = AppDriver.start();
		AppDriver.login(main, AppDriver.user(), PW, "127.0.0.1");
		// Waiting for both Tracking and a non-empty latitude, up to 10000 ms, means the tests'
		// later reads find the status layout already filled.
		assertTrue(AppDriver.waitFor(() -> mode().equals("Tracking") && !text(R.id.layout_status, R.id.latitude).isEmpty(), 10000));
	}

	View root() {
		return main.getWindow().getDecorView();
	}

	String text(int parent, int id) {
		// Searches only the subtree under parent, so a view with the same id elsewhere in the
		// window is not picked.
		return AppDriver.text(root().findViewById(parent), id);
	}

	String mode() {
		return text(R.id.layout_signal, R.id.txt_status);
	}

	void click(int id) {
		AppDriver.click(root(), id);
	}

	void setStatus(int status) {
		// The status is written under the lock that guards the shared acu.state object.
		synchronized (acu.state) {
			acu.state.status = status;
		}
	}

	static int image(ImageView view) {
		// The shadow records which resource the drawable came from, so lamps are compared by
		// drawable id, not by pixels.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void await(BooleanSupplier condition) {
		// Each await allows up to 8000 ms and fails the test if the condition never holds.
		assertTrue(AppDriver.waitFor(condition, 8000));
	}

	@Test
	public void homeShowsWhatTheAntennaReports() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		// Waiting for the frequency and heading puts the reported values on screen before the
		// direct asserts below.
		await(() -> text(R.id.layout_signal, R.id.txt_herz).equals("10750 MHz") && !text(R.id.layout_status, R.id.heading).isEmpty());
		String azimuth, elevation, pol, absolute;
		// Snapshot under the lock so the four strings come from one state. Angles are held in
		// hundredths of a degree (27025 / 100.0 gives "270.25˚"), and the modulo keeps a sum under
		// one turn: 27025 + 9000 = 36025, and 36025 % 36000 = 25, shown as "0.25˚".
		synchronized (acu.state) {
			azimuth = String.format("%.2f˚", acu.state.azimuth / 100.0);
			// the heading device is linked (MP 17): absolute AZ = relative AZ + heading
			absolute = String.format("%.2f˚", (acu.state.azimuth + acu.state.heading) % 36000 / 100.0);
			elevation = String.format("%.2f˚", acu.state.elevation / 100.0);
			pol = String.format("%.2f˚", acu.state.polarisation / 100.0);
		}
		assertEquals("500", text(R.id.layout_signal, R.id.txt_signal));
		assertEquals(azimuth, text(R.id.layout_status, R.id.relative_az));
		// The absolute azimuth is awaited rather than asserted, so it may appear later than the
		// relative one.
		await(() -> text(R.id.layout_status, R.id.absolute_az).equals(absolute));
		assertEquals(elevation, text(R.id.layout_status, R.id.elevation));
		assertEquals(pol, text(R.id.layout_status, R.id.pol_angle));
		assertEquals("90.00˚", text(R.id.layout_status, R.id.heading));
		assertEquals("0.00˚", text(R.id.layout_status, R.id.bow_offset));
		assertEquals("129.03˚E", text(R.id.layout_status, R.id.longitude));
		assertEquals("35.06˚N", text(R.id.layout_status, R.id.latitude));
		assertEquals(azimuth, text(R.id.content_frame, R.id.aziLabel));
		ImageView pointing = root().findViewById(R.id.layout_signal).findViewById(R.id.img_tx_pointing);
		assertEquals(R.drawable.main_tx_sright_on, image(pointing));

		synchronized (acu.state) {
			// Written under one lock so both change together; the screen must then show "270.25˚",
			// and with txBits 0x03 the pointing lamp turns off.
			acu.state.azimuth = 27025;
			acu.state.txBits = 0x03;
		}
		await(() -> text(R.id.layout_status, R.id.relative_az).equals("270.25˚"));
		await(() -> image(pointing) == R.drawable.main_tx_sright_off);

		// compass-up / ship-up and the compass / elevation views
		int modeIndex = AntennaMgr.modeIndex;
		click(R.id.btn_circle_mode);
		// The mode flips between 0 and 1: a click from 0 gives 1 - 0 = 1, and a second click
		// restores 0.
		assertEquals(1 - modeIndex, AntennaMgr.modeIndex);
		click(R.id.btn_circle_mode); // back: the mode is static and outlives the test
		assertEquals(modeIndex, AntennaMgr.modeIndex);
		// The change buttons swap the compass circle and the satellite view; the first hides the
		// circle, the second brings it back.
		click(R.id.btn_circle_change);
		assertEquals(View.GONE, root().findViewById(R.id.layout_circle).getVisibility());
		assertEquals(View.VISIBLE, root().findViewById(R.id.layout_satellite).getVisibility());
		click(R.id.btn_satellite_change);
		assertEquals(View.VISIBLE, root().findViewById(R.id.layout_circle).getVisibility());
	}

	/** The ANT_STATUS switch table: each status the antenna reports picks its mode text. */
	@Test
	public void statusPicksTheMode() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		// The arrays are paired by index, so status i must show modes[i]. INITIALIZE and
		// ACU_INITIALIZE both show "Initialize", the plain numbers are used as they stand, and the
		// last entry returns to Tracking.
		int[] statuses = { AcuState.SETUP, AcuState.SEARCH, AcuState.INITIALIZE, 5, AcuState.ACU_INITIALIZE, 9, 3 };
		String[] modes = { "Setup", "Search", "Initialize", "Diagnostic", "Initialize", "Search", "Tracking" };
		for (int i = 0; i < statuses.length; i++) {
			setStatus(statuses[i]);
			// Copied to an effectively final local, since the lambda cannot capture modes[i] while
			// i changes.
			String expected = modes[i];
			assertTrue(expected, AppDriver.waitFor(() -> mode().equals(expected), 4000));
		}
		// no signal while not tracking: the bar shows 800 - 780
		setStatus(AcuState.SEARCH);
		await(() -> text(R.id.layout_signal, R.id.txt_signal).equals("20"));
	}

	@Test
	public void txAreaShowsTheTxEnableLamps() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		click(R.id.layout_tx);
		// The TX area opens DialogTXEnable through the platform fragment manager under the tag
		// "dialog"; its lamp views are then read directly.
		DialogTXEnable dialog = (DialogTXEnable) main.getFragmentManager().findFragmentByTag("dialog");
		assertNotNull(dialog);
		// 0x37: tuner lock, TX total, mode, pointing, modem lock
		assertEquals(R.drawable.main_tx_bright_on, image(dialog.txTotalImageView));
		assertEquals(R.drawable.main_tx_sright_on, image(dialog.txModeImageView));
		assertEquals(R.drawable.main_tx_sright_off, image(dialog.txBlockageImageView));
		assertEquals(R.drawable.main_tx_sright_on, image(dialog.txPointingImageView));
		assertEquals(R.drawable.main_tx_sright_on, image(dialog.txModemLockImageView));
		assertEquals(R.drawable.main_tx_sright_off, image(dialog.txLNBRotateImageView));

		synchronized (acu.state) {
			acu.state.txBits = 0x48;	// blockage, LNB rotate
		}
		// Only the blockage lamp is awaited; the other lamps are asserted at once, so they must
		// have changed by the same time.
		await(() -> image(dialog.txBlockageImageView) == R.drawable.main_tx_sright_on);
		assertEquals(R.drawable.main_tx_bright_off, image(dialog.txTotalImageView));
		assertEquals(R.drawable.main_tx_sright_off, image(dialog.txModeImageView));
		assertEquals(R.drawable.main_tx_sright_off, image(dialog.txPointingImageView));
		assertEquals(R.drawable.main_tx_sright_off, image(dialog.txModemLockImageView));
		assertEquals(R.drawable.main_tx_sright_on, image(dialog.txLNBRotateImageView));
		dialog.dismiss();
	}

	@Test
	public void errorButtonListsFailedDiagnostics() throws Exception {
		// AcuStandIn is started and its ND rows seeded before the app starts, so the rows exist
		// before the app connects.
		acu = AcuStandIn.start(AppDriver.user(), PW, AcuStandIn.Profile.VSAT);
		// diagnostic results the ACU reports: all passed, so the login popup stays the last one
		acu.state.rows("ND").add("102 1");
		acu.state.rows("ND").add("103 1");
		acu.state.rows("ND").add("110 1");
		main = AppDriver.start();
		AppDriver.login(main, AppDriver.user(), PW, "127.0.0.1");
		// diagnosticArr is a static list on AntennaMgr; once it is non-empty the diagnostics have
		// arrived.
		await(() -> AntennaMgr.diagnosticArr.size() > 0 && !text(R.id.layout_status, R.id.latitude).isEmpty());
		click(R.id.btn_error);
		// With no failures the error button adds no popup, so the latest popup is still the login
		// message.
		assertEquals(main.getString(R.string.LOGINOKMESSAGE), AppDriver.popup());

		// Motor AZ and LNB failed, reported again on Get Ant Info
		synchronized (acu.state) {
			// Entries 0 and 2 go from result 1 to result 0, under the lock since the app is
			// connected.
			acu.state.rows("ND").set(0, "102 0");
			acu.state.rows("ND").set(2, "110 0");
		}
		click(R.id.btn_ant_control);
		click(R.id.btn_get_ant_info);
		// Exactly 2 entries with DIAGNOSIS_FAILED means both changed rows were taken in.
		await(() -> AntennaMgr.diagnosticArr.stream().filter(d -> d.getResult() == Struct.DIAGNOSIS_RESULT.DIAGNOSIS_FAILED).count() == 2);
		click(R.id.btn_error);
		// The popup starts with "Error occurs." and puts each failure on its own line, each ending
		// in a newline.
		assertEquals("Error occurs.\nMotor AZ Fail\nLNB Fail\n", AppDriver.popup());
	}

	@Test
	public void satInfoShowsTheCurrentSatellite() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		click(R.id.btn_sat_info);
		View panel = root().findViewById(R.id.bottom_menu);
		await(() -> text(R.id.bottom_menu, R.id.txt_device).equals("TESTSAT1"));
		assertEquals("116.00˚ E", text(R.id.bottom_menu, R.id.txt_location));
		assertEquals("0˚", text(R.id.bottom_menu, R.id.Skew_Offset));
		assertEquals("10750 MHz", text(R.id.bottom_menu, R.id.Local_Freq));
		assertEquals("13V + 0KHz", text(R.id.bottom_menu, R.id.LNB_Power));
		assertEquals("NBD", text(R.id.bottom_menu, R.id.Tracking));
		assertEquals("Vertical", text(R.id.bottom_menu, R.id.RX_POL));
		assertEquals("Horizontal", text(R.id.bottom_menu, R.id.TX_POL));
		assertEquals("DVB Lock", text(R.id.bottom_menu, R.id.Verify_type));
		assertEquals("11720", text(R.id.bottom_menu, R.id.Freq_M));
		assertEquals("27500", text(R.id.bottom_menu, R.id.Symbol_kSps));
		assertEquals("0x0001", text(R.id.bottom_menu, R.id.NID));
		assertEquals("11000", text(R.id.bottom_menu, R.id.IF_Freq));
		assertEquals("5", text(R.id.bottom_menu, R.id.BW));
		assertEquals("10750 MHz", text(R.id.bottom_menu, R.id.Base_Local_MHz));
		assertEquals("13V + 0KHz : 9750 MHz", text(R.id.bottom_menu, R.id.lnb_value));
		// The VSAT profile shows the Freq_M row and hides its _b twin, which the TVRO test reads
		// instead.
		assertTrue(panel.findViewById(R.id.Freq_M).isShown());
		assertFalse(panel.findViewById(R.id.Freq_M_b).isShown());
	}

	@Test
	public void setupThenRestart() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		click(R.id.btn_ant_control);
		// restart outside setup mode is refused
		click(R.id.btn_restart);
		// Outside setup mode the restart click only shows the refusal popup and leaves the status
		// at TRACKING.
		assertEquals(main.getString(R.string.NOTINITIALIZINGMESSAGE), AppDriver.popup());
		assertEquals(AcuState.TRACKING, acu.state.status);

		// Set Up moves the state to SETUP; a restart from there shows Initialize and then returns
		// to Tracking.
		click(R.id.btn_set_up);
		await(() -> mode().equals("Setup"));
		assertEquals(AcuState.SETUP, acu.state.status);

		click(R.id.btn_restart);
		await(() -> mode().equals("Initialize"));
		await(() -> mode().equals("Tracking"));
	}

	@Test
	public void getAntInfoRefreshes() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		synchronized (acu.state) {
			// Replaces the first NG row; the expected texts show 12730 as 127.30˚E and 3745 as
			// 37.45˚N, each divided by 100.
			acu.state.rows("NG").set(0, "12730 0 3745 3");
		}
		click(R.id.btn_ant_control);
		click(R.id.btn_get_ant_info);
		await(() -> text(R.id.layout_status, R.id.latitude).equals("37.45˚N"));
		assertEquals("127.30˚E", text(R.id.layout_status, R.id.longitude));
	}

	@Test
	public void saveSatelliteStoresTheTarget() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		click(R.id.btn_ant_control);
		click(R.id.btn_save_satellite);
		await(() -> {
			synchronized (acu.state) {
				// The target counts as stored once any CP row has "1" as its first space-separated
				// field, read under the lock.
				return acu.state.rows("CP").stream().anyMatch(r -> r.split(" ")[0].equals("1"));
			}
		});
	}

	@Test
	public void rebootAsksFirst() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		click(R.id.btn_ant_control);
		click(R.id.btn_reboot);
		assertEquals(main.getString(R.string.REBOOTMESSAGE), AppDriver.popup());
		Dialog popup = ShadowDialog.getLatestDialog();
		// Cancel must leave the antenna alone: the status stays TRACKING and the mode text stays
		// Tracking.
		popup.findViewById(R.id.alert_btn_cancel).performClick();
		// The condition never holds, so the call only lets up to 1500 ms pass for anything the
		// cancel might start; its result is ignored.
		AppDriver.waitFor(() -> false, 1500);
		assertEquals(AcuState.TRACKING, acu.state.status);
		assertEquals("Tracking", mode());

		click(R.id.btn_reboot);
		// OK on the same confirmation reboots: the state becomes ACU_INITIALIZE, shown as
		// "Initialize".
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
		await(() -> mode().equals("Initialize"));
		assertEquals(AcuState.ACU_INITIALIZE, acu.state.status);
	}

	@Test
	public void changeSatSwitchesTvroSatellite() throws Exception {
		loginTo(AcuStandIn.Profile.TVRO);
		// the TVRO layout of the Sat Info panel
		click(R.id.btn_sat_info);
		await(() -> text(R.id.bottom_menu, R.id.Freq_M_b).equals("11720"));
		assertEquals("13V", text(R.id.bottom_menu, R.id.LNB_Power_b));
		assertEquals("0x0001", text(R.id.bottom_menu, R.id.NID_b));
		assertEquals("Universal : 9750 MHz", text(R.id.bottom_menu, R.id.Local_Freq_b));
		click(R.id.btn_change_sat);
		click(R.id.btn_m_satellite_2);
		// Satellite button 2 puts ChangeSatelliteFragment in the content frame, found through the
		// support fragment manager.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChangeSatelliteFragment);
		assertEquals(0, acu.state.rows("NS").get(0).charAt(0) - '0');
		View change = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		AppDriver.click(change, R.id.changeButton);
		await(() -> {
			synchronized (acu.state) {
				return acu.state.rows("NS").get(0).equals("1");
			}
		});
		// The null check keeps the condition false, instead of passing null to shadowOf, until the
		// button has a background; the button must end up showing its on drawable.
		await(() -> root().findViewById(R.id.btn_m_satellite_2).getBackground() != null
				&& shadowOf(root().findViewById(R.id.btn_m_satellite_2).getBackground()).getCreatedFromResId() == R.drawable.main_change_btn_on);
	}
}
