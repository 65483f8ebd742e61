/*
 * Drives the setup screens through AppDriver against an AcuStandIn: manual search, set parameter,
 * set modem, heading device and blockage zones. Each test logs in with a profile, opens a screen
 * from the drawer and types or clicks like a user. It then checks two things: an input error
 * raises the right popup and sends nothing, and a valid set reaches the AcuStandIn's report rows
 * and comes back into the screen or AntennaMgr. Writes are confirmed by waiting for the command
 * queue to empty or by polling a value for up to 3 s.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;

/** J20–J25: the set-up screens, driven as a user does, against the ACU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	private static final String PASSWORD = "secret";

	private AcuStandIn acu;
	private MainActivity main;

	@After
	public void tearDown() {
		// One helper logs out and stops the AcuStandIn, so every test ends the same way even after
		// a failure.
		AppDriver.logOutAndStop(main, acu);
	}

	private void login(AcuStandIn.Profile profile) throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, profile);
		main = AppDriver.startAndLogIn(PASSWORD, KEY.AntModel);
	}

	/** The Setup button of the bottom bar. */
	private void setupMode() {
		AppDriver.click(main.getWindow().getDecorView(), R.id.btn_set_up);
		assertTrue(AppDriver.waitFor(() -> AntennaMgr.Inst.isAntSetupMode(), 5000));
	}

	/** Waits until the queue of a set screen is empty (every command confirmed). */
	private void queueDone() {
		// A missing Messages key counts as an empty queue; the limit is 8 s.
		assertTrue(AppDriver.waitFor(() -> !AntennaMgr.Inst.dataMap.hasValue(KEY.Messages)
				|| AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class).isEmpty(), 8000));
	}

	/** A row of the stand-in's report, read under its lock. */
	private String row(String code, String key) {
		synchronized (acu.state) {
			// Returns the first row whose first field equals key, or the first row at all when key
			// is null; the trailing space keeps key "1" from matching a row that starts "19".
			for (String r : acu.state.rows(code))
				if (key == null || r.startsWith(key + " "))
					return r;
			return null;
		}
	}

	private boolean sees(Supplier<Object> actual, Object expected) {
		// Polls for up to 3 s with equals, so numbers must be compared as boxed values of the same
		// type, for example an int against az + 1000.
		return AppDriver.waitFor(() -> expected.equals(actual.get()), 3000);
	}

	/** Taps a field (Robolectric keeps the activity's focus apart) and types into it. */
	private static void type(View root, int id, String text) {
		View field = root.findViewById(id);
		field.requestFocus();
		// Both the view and the shadow activity are given focus, since field code that checks the
		// focused view would otherwise see none.
		shadowOf((android.app.Activity) field.getContext()).setCurrentFocus(field);
		AppDriver.type(root, id, text);
	}

	/** The popup on screen once the broadcasts that show it have run. */
	private static String popup() {
		// A 100 ms pause lets the broadcasts that raise the popup run before it is read.
		AppDriver.waitFor(() -> false, 100);
		return AppDriver.popup();
	}

	private String message(int id) {
		return main.getString(id);
	}

	@Test
	public void manualSearchStepsAntennaAndPolariser() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.manual_search);
		type(v, R.id.ed_compass, "10");
		AppDriver.click(v, R.id.bt_compass_cw);
		// Without setup mode the azimuth step is refused.
		assertEquals(message(R.string.NOSETUPMODEMESSAGE), popup());
		// outside setup mode a polariser step goes into the mechanical skew offset
		type(v, R.id.ed_Change_Angle, "3");
		AppDriver.click(v, R.id.bt_angle_plus);
		assertTrue(sees(() -> AppDriver.text(v, R.id.txt_Mechanical_Skew_Offset), "3.00˚"));

		setupMode();
		// Starting positions are taken so each step can be checked as a difference; for example a
		// 10-degree compass step must add 1000 hundredths to azimuth.
		int az = acu.state.azimuth, el = acu.state.elevation, pol = acu.state.polarisation;
		AppDriver.click(v, R.id.bt_compass_cw);
		assertTrue(sees(() -> acu.state.azimuth, az + 1000));
		// The relative azimuth label shows the new value in degrees with two decimals, for example
		// 1000 hundredths shown as "10.00˚" above the start.
		assertTrue(sees(() -> AppDriver.text(v, R.id.AZ_Relative), String.format("%.2f˚", (az + 1000) / 100f)));
		type(v, R.id.ed_satellite, "5");
		AppDriver.click(v, R.id.btn_satellite_up);
		assertTrue(sees(() -> acu.state.elevation, el + 500));
		assertTrue(sees(() -> AppDriver.text(v, R.id.EL_Label).startsWith(String.format("%.2f˚", (el + 500) / 100f)), true));
		type(v, R.id.ed_Change_Angle, "2");
		AppDriver.click(v, R.id.bt_angle_plus);
		assertTrue(sees(() -> acu.state.polarisation, pol + 200));
		type(v, R.id.ed_pol_test, "12");
		AppDriver.click(v, R.id.bt_sp_pol_test);
		// The POL test step of 12 adds 1200 to the earlier +200, for 1400 in all.
		assertTrue(sees(() -> acu.state.polarisation, pol + 1400));
		AppDriver.click(v, R.id.bt_sp_linear);
		assertEquals(message(R.string.SAVELINEARMESSAGE), popup());
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
		// The OK button of the confirm dialog stores the current polarisation in savedPol[1].
		assertTrue(sees(() -> acu.state.savedPol[1], pol + 1400));
	}

	@Test
	public void manualSearchRejectsStepsOutOfRange() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.manual_search);
		setupMode();
		int az = acu.state.azimuth, el = acu.state.elevation;
		type(v, R.id.ed_satellite, "95");
		AppDriver.click(v, R.id.btn_satellite_up);
		// An elevation step of 95 is refused.
		assertEquals(message(R.string.VALUEERRORMESSAGE), popup());
		type(v, R.id.ed_compass, "999");
		AppDriver.click(v, R.id.bt_compass_ccw);
		assertEquals(message(R.string.VALUEERRORMESSAGE), popup());
		type(v, R.id.ed_compass, "1000");
		// The field keeps 999 when 1000 is typed, so four digits never reach the step.
		assertEquals("999", AppDriver.text(v, R.id.ed_compass));
		// an empty step field is a value error too (the POL test field starts empty)
		ShadowDialog.getLatestDialog().dismiss();
		type(v, R.id.ed_compass, "");
		AppDriver.click(v, R.id.bt_compass_cw);
		assertEquals(message(R.string.VALUEERRORMESSAGE), popup());
		ShadowDialog.getLatestDialog().dismiss();
		AppDriver.click(v, R.id.bt_sp_pol_test);
		assertEquals(message(R.string.VALUEERRORMESSAGE), popup());
		// None of the refused steps moved the antenna.
		assertEquals(az, acu.state.azimuth);
		assertEquals(el, acu.state.elevation);
	}

	@Test
	public void setParameterSendsThresholdsAndConicalRange() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.set_parameter);
		// The form is filled from reports, so the threshold field is polled before it is edited.
		assertTrue(sees(() -> AppDriver.text(v, R.id.edt_DVB_Detect_Level), "40"));
		type(v, R.id.edt_DVB_Detect_Level, "45");
		type(v, R.id.edt_TX_Enable, "12");
		AppDriver.click(v, R.id.btn_Threshold_Setting);
		queueDone();
		// The VT row begins with the new 45; the TX enable value goes out separately as the CP row
		// keyed 2.
		assertEquals("45 20 40 20 3 10 3 2 0 0", row("VT", null));
		assertEquals("2 12", row("CP", "2"));

		type(v, R.id.edt_AZ, "15");
		type(v, R.id.edt_EL, "12");
		AppDriver.click(v, R.id.btn_Conical_Range);
		queueDone();
		assertEquals("9 15 12 0 0 0 0 0 0 0", row("BP", "9"));

		type(v, R.id.edt_EL_Adjust, "2.1");
		AppDriver.click(v, R.id.btn_EL_Adjust);
		queueDone();
		// An EL adjust of 2.1 is sent as 210 hundredths.
		assertEquals("210", row("NE", null));
	}

	@Test
	public void setParameterChecksItsFields() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.set_parameter);
		assertTrue(sees(() -> AppDriver.text(v, R.id.edt_DVB_Detect_Level), "40"));
		type(v, R.id.edt_DVB_Detect_Level, "");
		AppDriver.click(v, R.id.btn_Threshold_Setting);
		// An empty threshold field is refused.
		assertEquals(message(R.string.INPUTTHRESHOLDMESSAGE), popup());
		type(v, R.id.edt_AZ, "5");
		type(v, R.id.edt_EL, "12");
		AppDriver.click(v, R.id.btn_Conical_Range);
		// AZ 5 with EL 12 is refused as an invalid conical range, while an empty EL gives the
		// plain input message.
		assertEquals(message(R.string.INPUTVALIDCONICALRANGEMESSAGE), popup());
		type(v, R.id.edt_EL, "");
		AppDriver.click(v, R.id.btn_Conical_Range);
		assertEquals(message(R.string.INPUTCONICALRANGEMESSAGE), popup());

		// an edited (red) field keeps the user's text while reports refill the others
		type(v, R.id.edt_NBD_Detect_Level, "33");
		type(v, R.id.edt_AZ, "10");
		AppDriver.click(main.getWindow().getDecorView(), R.id.btn_set_up);
		AppDriver.waitFor(() -> false, 2500);
		assertEquals("33", AppDriver.text(v, R.id.edt_NBD_Detect_Level));
		assertEquals("10", AppDriver.text(v, R.id.edt_TX_Enable));
		// The BP 9 row still holds its earlier values, so none of the refused conical ranges were
		// sent.
		assertEquals("9 3 3 0 0 0 0 0 0 0", row("BP", "9"));
	}

	@Test
	public void tvroSetParameterNeedsSetupModeAndValidGps() throws Exception {
		login(AcuStandIn.Profile.TVRO);
		View v = AppDriver.open(main, MenuId.set_parameter);
		type(v, R.id.edt_Scan_Offset, "3");
		AppDriver.click(v, R.id.btn_parameter_Setting);
		// Without setup mode the parameter set is refused.
		assertEquals(message(R.string.NOSETUPMODEMESSAGE), popup());

		setupMode();
		String gps = row("NG", null);
		type(v, R.id.ed_longitude_1, "100");
		type(v, R.id.ed_latitude_1, "120");
		AppDriver.click(v, R.id.btn_Anttena);
		assertEquals(message(R.string.INPUTVALIDSATLATITUDEMESSAGE), popup());
		// A latitude of 120 is refused and the NG row is unchanged.
		assertEquals(gps, row("NG", null));
	}

	@Test
	public void tiltAndRateSensorCalibration() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.set_parameter);
		type(v, R.id.edt_control, "1.5");
		AppDriver.click(v, R.id.btn_ready);
		assertEquals(message(R.string.NOSETUPMODEMESSAGE), popup());
		type(v, R.id.edt_control, "1.5x");
		// A non-numeric entry is refused while typing and the field keeps the last accepted text.
		assertEquals(message(R.string.INPUTTILTSENSORBLASEMESSAGE), popup());
		assertEquals("1.5", AppDriver.text(v, R.id.edt_control));

		setupMode();
		AppDriver.click(v, R.id.btn_ready);
		assertTrue(sees(() -> acu.state.stabWork, 11));
		AppDriver.click(v, R.id.btn_minus);
		// The polled row must start "7 1 1 1", so the poll returns null until the minus step has
		// been written.
		assertTrue(sees(() -> row("BP", "7 1 1 1"), "7 1 1 1 -115 0 0 0 0 0"));
		AppDriver.click(v, R.id.btn_Bias_Check);
		// Success is read from the drawable resource the bias check image was created from.
		assertTrue(sees(() -> shadowOf(((ImageView) v.findViewById(R.id.img_Bias_Check)).getDrawable()).getCreatedFromResId(),
				R.drawable.parameter_rate_blue_p));
		AppDriver.click(v, R.id.btn_Idle_Mode);
		// Idle mode brings stabWork back to 0.
		assertTrue(sees(() -> acu.state.stabWork, 0));
	}

	@Test
	public void setModemQueuesTheModemSettings() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.set_modem);
		AppDriver.click(v, R.id.btn_set_modem);
		assertEquals(message(R.string.NOSETUPMODEMESSAGE), popup());

		setupMode();
		((Spinner) v.findViewById(R.id.sp_modem_port)).setSelection(1);
		((Spinner) v.findViewById(R.id.sp_gps_out_protocol)).setSelection(2);
		AppDriver.click(v, R.id.rb_tx_mute_high);
		AppDriver.click(v, R.id.btn_set_modem);
		assertTrue(popup().startsWith(message(R.string.LOADINGMODEMMESSAGE)));
		queueDone();
		// The selected port, protocol and TX mute level each go out as their own row: MP keyed 18,
		// MP keyed 19 0, and GN keyed 5.
		assertEquals("18 1 0 0 0 0 0", row("MP", "18"));
		assertEquals("19 0 0 1 0 0 0", row("MP", "19 0"));
		assertEquals("5 2 0 0 0 0 0", row("GN", "5"));
		AppDriver.waitFor(() -> false, 1500);
		// After 1.5 s of reports the port spinner still shows the chosen position.
		assertEquals(1, ((Spinner) v.findViewById(R.id.sp_modem_port)).getSelectedItemPosition());
	}

	@Test
	public void headingDeviceSetsPositionBowOffsetAndHeading() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.heading_device);
		type(v, R.id.ed_longitude, "127.30");
		type(v, R.id.ed_latitude, "35.25");
		AppDriver.click(v, R.id.btn_set_antenna_current);
		queueDone();
		// Longitude 127.30 and latitude 35.25 go out as 12730 and 3525 hundredths.
		assertEquals("12730 0 3525 3", row("NG", null));

		type(v, R.id.ed_current_bow_offset, "5");
		AppDriver.click(v, R.id.btn_set_bow_offset);
		queueDone();
		assertEquals("8 0 0 5", row("BP", "8"));

		// the heading set is confirmed by its GN 1 report, not dropped after 21 re-sends
		type(v, R.id.ed_heading, "120");
		AppDriver.click(v, R.id.btn_set_heading);
		queueDone();
		// A heading of 120 goes out as 12000 and the bottom bar shows it as "120.00˚".
		assertEquals("1 12000 0", row("GN", "1"));
		assertTrue(sees(() -> AppDriver.text(main.getWindow().getDecorView(), R.id.heading), "120.00˚"));
	}

	@Test
	public void headingDeviceChecksItsFields() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.heading_device);
		type(v, R.id.ed_longitude, "");
		AppDriver.click(v, R.id.btn_set_antenna_current);
		assertEquals(message(R.string.INPUTSATLONGITUDEMESSAGE), popup());
		type(v, R.id.ed_longitude, "127");
		type(v, R.id.ed_latitude, "95");
		AppDriver.click(v, R.id.btn_set_antenna_current);
		assertEquals(message(R.string.INPUTVALIDSATLATITUDEMESSAGE), popup());
		type(v, R.id.ed_current_bow_offset, "");
		AppDriver.click(v, R.id.btn_set_bow_offset);
		assertEquals(message(R.string.INPUTBOWOFFSETMESSAGE), popup());
		type(v, R.id.ed_heading, "");
		AppDriver.click(v, R.id.btn_set_heading);
		assertEquals(message(R.string.INPUTHEADINGMESSAGE), popup());
		// None of the refused sets changed the NG row.
		assertEquals("12903 0 3506 3", row("NG", null));
	}

	@Test
	public void blockageZonesGoOutAndComeBack() throws Exception {
		login(AcuStandIn.Profile.VSAT);
		View v = AppDriver.open(main, MenuId.blockage);
		ViewGroup list = (ViewGroup) v.findViewById(R.id.layout_list);
		// The zone list is built from reports; five rows must be present within 3 s.
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 5, 3000));
		View zone = list.getChildAt(1);
		((CheckBox) zone.findViewById(R.id.chk_block)).setChecked(true);
		type(zone, R.id.ed_az_start, "90");
		type(zone, R.id.ed_az_end, "400");
		// An azimuth end of 400 is refused as soon as it is typed.
		assertEquals(message(R.string.VALUEERRORMESSAGE), popup());
		type(zone, R.id.ed_az_end, "120");
		type(zone, R.id.ed_el, "30");
		// a tap on Set in touch mode leaves no field focused
		shadowOf(main).setCurrentFocus(null);
		AppDriver.click(v, R.id.btn_set);
		// Row 1 goes out enabled with its values in hundredths: 90, 120 and 30 become 9000, 12000
		// and 3000.
		assertTrue(sees(() -> row("BK", "1"), "1 1 9000 12000 3000"));
		// The app's copy of BK is a list of lists; entry 1 must read back the same values.
		assertTrue(sees(() -> String.valueOf(AntennaMgr.Inst.dataMap.listValue("BK", java.util.List.class).get(1)),
				"[1, 1, 9000, 12000, 3000]"));
		// Zone 0 was not edited and keeps its row.
		assertEquals("0 0 0 0 9000", row("BK", "0"));
	}
}
