/*
 * Drives the satellite screens of the running app through AppDriver against an AcuStandIn started
 * per test, and checks each change twice: once in the AcuStandIn's report rows and once in what
 * the app shows after it has re-read them. Every test logs in with a profile, switches to setup
 * mode where a write needs it, fills form fields and clicks buttons. It then drains the app's
 * command queue through runQueue before reading rows. The AcuStandIn's rows are always read under
 * the lock of acu.state, and the shared AntennaMgr state is polled with time limits because
 * replies arrive asynchronously.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.fragment.LoadSatelliteFragment;
import app.talvavio.intellian.aptusmobile.model.SettingPList;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;

/**
 * J15–J19: the satellite screens against the ACU stand-in. Each edit is checked where it arrives
 * (the stand-in's tables) and where the user sees it again after the app re-read the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class SatelliteTest {

	/**
	 * One password is used both to start the AcuStandIn and to log in, so the two must stay equal.
	 */
	private static final String PW = "secret";
	private AcuStandIn acu;
	private MainActivity main;

	@After
	public void tearDown() {
		// the app asks again 1 s and 3 s after each {QA 6}; let that go out before the next test logs in
		if (main != null) AppDriver.waitFor(() -> false, 3500);
		// Logout runs before the AcuStandIn stops so the session is closed while the other end
		// still answers.
		if (main != null) main.logout();
		if (acu != null) acu.stop();
	}

	private View root() {
		return main.getWindow().getDecorView();
	}

	private void loginTo(AcuStandIn.Profile profile) throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PW, profile);
		main = AppDriver.start();
		AppDriver.login(main, AppDriver.user(), PW, "127.0.0.1");
		// The login counts as done only once at least three satellites have been read into
		// satinfoArr, which the tests index from 0 to 2; the limit is 15 s.
		assertTrue(AppDriver.waitFor(() -> AntennaMgr.satinfoArr.size() >= 3, 15000));
		// let the post-login requests ({QI 6} at 3 s, {ST -1} at 5 s) be answered first: an NL
		// report that lands between an edit's NI and NT replies crashes setTVROSatelliteList
		AppDriver.waitFor(() -> false, 3500);
	}

	/** The Setup button of the bottom bar; the stand-in reports setup mode. */
	private void setup() {
		AppDriver.click(root(), R.id.btn_set_up);
		// Clicking alone proves nothing; the helper waits up to 5 s until the app's own state
		// reports setup mode, since later writes are refused without it.
		assertTrue(AppDriver.waitFor(() -> AntennaMgr.Inst.isAntSetupMode(), 5000));
	}

	private String text(int id) {
		return main.getString(id);
	}

	/**
	 * Static form taking the root view, used for fragment views rather than for resource strings.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Typed text is checked as it changes; the popups come through the main looper. */
	private static void typeAndIdle(View v, int id, String text) {
		AppDriver.type(v, id, text);
		AppDriver.waitFor(() -> true, 0);
	}

	/** Runs the command queue until it is empty; returns the texts the progress popup showed. */
	private List<String> runQueue() {
		// Each distinct popup text is kept once in the order first seen, so a progress count can
		// be checked even if it flashed past between polls.
		List<String> seen = new ArrayList<String>();
		assertTrue(AppDriver.waitFor(() -> {
			String p = AppDriver.popup();
			if (p != null && !seen.contains(p)) seen.add(p);
			List<String> queue = AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class);
			// A missing queue and an empty one both mean every command was answered; the assertion
			// fails the test if this takes over 30 s.
			return queue == null || queue.isEmpty();
		}, 30000));
		return seen;
	}

	/** Whether the command queue is empty: nothing was sent. */
	private static boolean nothingQueued() {
		List<String> queue = AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class);
		return queue == null || queue.isEmpty();
	}

	private String acuRow(String code, int row) {
		// The AcuStandIn's tables are read under the monitor of acu.state, like every other access
		// to them in these tests.
		synchronized (acu.state) {
			return acu.state.rows(code).get(row);
		}
	}

	/** Drawer → Edit Satellite (the TVRO list, or the current VSAT satellite). */
	private View openEditSatellite() {
		main.onMenuClick(MenuId.edit_satellite);
		// A fixed 300 ms pause lets the fragment be created before its view is read; no condition
		// is checked.
		AppDriver.waitFor(() -> false, 300);
		return main.mEditSatelliteFragment.getView();
	}

	/** TVRO list: select a row, Edit → ChangeSatelliteFragment. */
	private View editTvroRow(View list, int row) {
		((ListView) list.findViewById(R.id.lv_load_satellite)).performItemClick(null, row, row);
		AppDriver.click(list, R.id.btn_Edit_Satellite);
		// The edit form opens in a separate fragment, so both the field and its view must be
		// non-null before the caller touches it.
		assertTrue(AppDriver.waitFor(() -> main.mChangeSatelliteFragment != null && main.mChangeSatelliteFragment.getView() != null, 2000));
		return main.mChangeSatelliteFragment.getView();
	}

	/** A cell of a list row as drawn (the TVRO list shows the name under txt_no, the longitude under txt_name). */
	private static String rowText(ListView lv, int row, int id) {
		return text(lv.getAdapter().getView(row, null, lv), id);
	}

	@Test
	public void editTvroSatellite() throws Exception {
		loginTo(AcuStandIn.Profile.TVRO);
		setup();
		View change = editTvroRow(openEditSatellite(), 0);
		assertEquals("TVSAT-A", text(change, R.id.nameTextField));
		AppDriver.type(change, R.id.nameTextField, "NEWSAT");
		AppDriver.type(change, R.id.longitudeTextField, "15.5");
		AppDriver.type(change, R.id.vlowFreqTextField, "11700");
		AppDriver.click(change, R.id.saveButton);

		// EI, EU, ET, EX, OR, QA; the progress counts them
		assertTrue(AppDriver.popup(), AppDriver.popup().matches(text(R.string.LOADINGSATELLITEMESSAGE) + "\n[12]/6"));
		List<String> progress = runQueue();
		// Reaching 5/6 shows the progress counted through the queue instead of jumping straight to
		// done.
		assertTrue(progress.toString(), progress.contains(text(R.string.LOADINGSATELLITEMESSAGE) + "\n5/6"));
		// name packed as two 4-character words, longitude ×100
		assertEquals("0 1550 0 1 1 1 1 1398228302 21569", acuRow("NI", 0));
		assertEquals("0 11700 11720 12515 12515 27500 27500 22000 22000 1 0", acuRow("NT", 0));

		// The edited name comes back only after the app re-reads the list; the wait has a 5 s
		// limit and its result is not asserted, so the row checks that follow decide the outcome.
		AppDriver.waitFor(() -> "NEWSAT".equals(AntennaMgr.satinfoArr.get(0).name), 5000);
		ListView lv = openEditSatellite().findViewById(R.id.lv_load_satellite);
		assertEquals("NEWSAT", rowText(lv, 0, R.id.txt_no));
		assertEquals("15.50", rowText(lv, 0, R.id.txt_name));
		// Reopening the edit form for row 0 proves the stored frequency, not just the list text,
		// came back.
		assertEquals("11700", editTvroRow(main.mEditSatelliteFragment.getView(), 0).<TextView>findViewById(R.id.vlowFreqTextField).getText().toString());
	}

	@Test
	public void tvroSaveChecksItsInput() throws Exception {
		loginTo(AcuStandIn.Profile.TVRO);
		View change = editTvroRow(openEditSatellite(), 1);
		AppDriver.type(change, R.id.nameTextField, "OTHER");
		AppDriver.click(change, R.id.saveButton);
		// Save is refused before setup mode is entered, so this refusal is checked first.
		assertEquals(text(R.string.NOSETUPMODEMESSAGE), AppDriver.popup());

		setup();
		// Each case gives a field id name, a bad value and the name of the message it must raise;
		// for example 9000 in the low-band frequency field raises INPUTVALIDFREQMESSAGE.
		String[][] cases = {
				{ "nameTextField", "", "INPUTSATNAMEMESSAGE" },
				{ "vlowFreqTextField", "9000", "INPUTVALIDFREQMESSAGE" },
				{ "vlowSymbolTextField", "50000", "INPUTVALIDSYMBOLMESSAGE" },
				{ "vlowNIDTextField", "100000", "INPUTVALIDNIDMESSAGE" } };
		for (String[] c : cases) {
			// The form is reopened for each case so a bad value from the last case is not carried
			// into the next.
			change = editTvroRow(openEditSatellite(), 1);
			// Ids and strings are looked up by name at run time, so a renamed resource fails here
			// rather than at compile time.
			AppDriver.type(change, main.getResources().getIdentifier(c[0], "id", main.getPackageName()), c[1]);
			AppDriver.click(change, R.id.saveButton);
			assertEquals(c[0], main.getString(main.getResources().getIdentifier(c[2], "string", main.getPackageName())), AppDriver.popup());
		}
		// Row 1 still matches its first state, proving none of the refused saves reached the
		// AcuStandIn.
		assertEquals("1 1920 0 1 1 1 1 1095980628 4336980", acuRow("NI", 1));
	}

	@Test
	public void tvroPairingModeLocalFrequencyDiseqc() throws Exception {
		loginTo(AcuStandIn.Profile.TVRO);
		setup();
		View list = openEditSatellite();
		AppDriver.click(list, R.id.btn_register_off_A);
		// Pairing without a selected row is refused.
		assertEquals(text(R.string.SELECTSATELLITEMESSAGE), AppDriver.popup());

		((ListView) list.findViewById(R.id.lv_load_satellite)).performItemClick(null, 2, 2);
		AppDriver.click(list, R.id.btn_register_off_A);
		// Each set step drains the queue before the next radio button is changed, so the commands
		// do not interleave.
		runQueue();
		((RadioButton) list.findViewById(R.id.rb_triple)).setChecked(true);
		AppDriver.click(list, R.id.btn_mode_set);
		runQueue();
		((RadioButton) list.findViewById(R.id.rb_Single_Band)).setChecked(true);
		// An emptied local frequency is refused before anything is queued.
		AppDriver.type(list, R.id.edt_Local_Freq, "");
		AppDriver.click(list, R.id.btn_Local_Frequency_set);
		assertEquals(text(R.string.INPUTSATLOCALMESSAGE), AppDriver.popup());
		AppDriver.type(list, R.id.edt_Local_Freq, "10000");
		AppDriver.click(list, R.id.btn_Local_Frequency_set);
		runQueue();
		((RadioButton) list.findViewById(R.id.rb_Change_Band)).setChecked(true);
		AppDriver.click(list, R.id.btn_DiSEqC_set);
		runQueue();

		assertEquals("2 1 0 1 2", acuRow("NP", 0));
		assertEquals("1", acuRow("SM", 0));
		assertEquals("10000 10000 1", acuRow("NL", 0));
		assertEquals("1", acuRow("NQ", 0));
		// the app's copy, as read back from the reports
		assertEquals("2", AntennaMgr.Inst.indexDic.stringValue(KEY.SatA));
		assertEquals("1", AntennaMgr.Inst.dataMap.stringValue("SM"));
		assertEquals(10000, AntennaMgr.Inst.dataMap.intValue(KEY.Local));
	}

	@Test
	public void editVsatSatelliteAndLnb() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		setup();
		View v = openEditSatellite();
		// The form fills in from reports, so the LNB field is polled for up to 5 s before it is
		// edited.
		assertTrue(AppDriver.waitFor(() -> text(v, R.id.ed_13_0khz).equals("9750"), 5000));
		assertEquals("TESTSAT1", text(v, R.id.txt_satellite_name));
		AppDriver.type(v, R.id.ed_13_0khz, "9800");
		AppDriver.click(v, R.id.btn_set_local);
		runQueue();
		// The VL row now carries 9800 in the field the form shows as 13 V / 0 kHz.
		assertEquals("1 9800 9750 10600 10600", acuRow("VL", 0));
		assertTrue(AppDriver.waitFor(() -> "9800".equals(AntennaMgr.Inst.dataMap.stringValue(KEY.LNB13V0KHz)), 3000));

		AppDriver.type(v, R.id.txt_satellite_name, "NEWSAT");
		AppDriver.type(v, R.id.ed_freq_m, "11800");
		AppDriver.click(v, R.id.btn_edit);
		// Three commands are counted here; the first popup may already show step 1 or 2.
		assertTrue(AppDriver.popup(), AppDriver.popup().matches(text(R.string.LOADINGSATELLITEMESSAGE) + "\n[12]/3"));
		runQueue();
		assertEquals("0 11600 11800 27500 1 1 0 1398228302 21569 0", acuRow("VD", 0));
		assertEquals("0 11000 5 9800 12800 0 1 0", acuRow("VN", 0));

		AppDriver.waitFor(() -> "NEWSAT".equals(AntennaMgr.satinfoArr.get(0).name), 5000);
		View again = openEditSatellite();
		// A fresh edit view is opened and polled, since its fields are filled from reports after
		// it appears.
		assertTrue(AppDriver.waitFor(() -> text(again, R.id.txt_satellite_name).equals("NEWSAT"), 3000));
		assertEquals("11800", text(again, R.id.ed_freq_m));
	}

	@Test
	public void vsatEditChecksItsInput() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		View v = openEditSatellite();
		// An eleven-character name is refused while typing and the field falls back to the last
		// accepted name.
		typeAndIdle(v, R.id.txt_satellite_name, "TOOLONGNAME");
		assertEquals(text(R.string.INPUTSATNAMELENGTHMESSAGE), AppDriver.popup());
		assertEquals("TESTSAT1", text(v, R.id.txt_satellite_name));
		// A longitude of 400 is out of range and is refused while typing.
		typeAndIdle(v, R.id.ed_longitude_1, "400");
		assertEquals(text(R.string.INPUTVALIDSATLONGITUDEMESSAGE), AppDriver.popup());
		AppDriver.click(v, R.id.btn_set_local);
		// This test never enters setup mode, so the LNB set is refused.
		assertEquals(text(R.string.NOSETUPMODEMESSAGE), AppDriver.popup());
		// the edit checks its fields first: an emptied one is refused and nothing is sent
		typeAndIdle(v, R.id.ed_longitude_1, "");
		AppDriver.click(v, R.id.btn_edit);
		assertEquals(text(R.string.INPUTSATLONGITUDEMESSAGE), AppDriver.popup());
		// The command queue is still empty, so the refused edit sent nothing.
		assertTrue(nothingQueued());
	}

	/** J17 on a T240CKU antenna: the C/Ku form (pop_edit_satellite_t240) and its CI and CD rows. */
	@Test
	public void editT240ckuSatellite() throws Exception {
		loginTo(AcuStandIn.Profile.T240CKU);
		View v = openEditSatellite();
		// The C/Ku form uses its own field ids, and its name field is polled up to 5 s while
		// reports fill it.
		assertTrue(AppDriver.waitFor(() -> text(v, R.id.txt_satellite_name_t240).equals("TESTSAT1"), 5000));
		assertEquals("11720", text(v, R.id.ed_Frequency));
		typeAndIdle(v, R.id.ed_Frequency, "");
		AppDriver.click(v, R.id.btn_edit);
		assertEquals(text(R.string.INPUTDVBFREQMESSAGE), AppDriver.popup());
		// An empty frequency is refused before any command is queued.
		assertTrue(nothingQueued());

		AppDriver.type(v, R.id.txt_satellite_name_t240, "NEWSAT");
		AppDriver.type(v, R.id.ed_Frequency, "11800");
		AppDriver.click(v, R.id.btn_edit);
		// OS, CI, CD, OR
		assertTrue(AppDriver.popup(), AppDriver.popup().matches(text(R.string.LOADINGSATELLITEMESSAGE) + "\n[12]/4"));
		runQueue();
		assertEquals("0 11600 11800 27500 1 1 0 0 1398228302 21569 0 0 0", acuRow("CD", 0));
		// The C/Ku path waits up to 8 s for the name to come back into satinfoArr.
		assertTrue(AppDriver.waitFor(() -> "NEWSAT".equals(AntennaMgr.satinfoArr.get(0).name), 8000));
		assertEquals("11800", AntennaMgr.satinfoArr.get(0).dvbfreq);

		// a name of 9 to 12 letters still fills four name slots; a West longitude goes out negative
		View w = openEditSatellite();
		AppDriver.type(w, R.id.txt_satellite_name_t240, "NEWSATNAME");
		AppDriver.type(w, R.id.ed_longitude_1, "30.00");
		((Spinner) w.findViewById(R.id.sp_longitude_2)).setSelection(1);
		AppDriver.click(w, R.id.btn_edit);
		runQueue();
		assertEquals("0 -3000 11800 27500 1 1 0 0 1398228302 1095652417 17741 0 0", acuRow("CD", 0));
		assertTrue(AppDriver.waitFor(() -> "W".equals(AntennaMgr.satinfoArr.get(0).EW), 8000));
		assertEquals("30.00", AntennaMgr.satinfoArr.get(0).longitude);
	}

	@Test
	public void vsatSatelliteList() throws Exception {
		loginTo(AcuStandIn.Profile.VSAT);
		synchronized (acu.state) {
			// TESTSAT3's skew offset 15˚, in hundredths as the last field
			acu.state.rows("VD").replaceAll(r -> r.startsWith("3 ") ? r.substring(0, r.lastIndexOf(' ')) + " 1500" : r);
		}
		main.onMenuClick(MenuId.load_satellite);
		LoadSatelliteFragment f = main.loadSatelliteFragment;
		// The list screen loads asynchronously; three entries must be present within 8 s before
		// the buttons are used.
		assertTrue(AppDriver.waitFor(() -> f.listArr.size() == 3, 8000));
		View v = f.getView();
		ListView lv = v.findViewById(R.id.lv_load_satellite);

		// point the antenna at entry 2
		AppDriver.click(v, R.id.btn_load_satellite);
		// Load with no row selected is refused.
		assertEquals(text(R.string.SELECTSATELLITEMESSAGE), AppDriver.popup());
		lv.performItemClick(null, 1, 1);
		AppDriver.click(v, R.id.btn_load_satellite);
		runQueue();
		// List row 1 is entry 2; the AcuStandIn's current row now starts with that satellite's
		// frequencies, which reappear below at index 1 after the upload.
		assertTrue(acuRow("VD", 0).startsWith("0 12800 12250 "));
		assertTrue(AppDriver.waitFor(() -> "TESTSAT2".equals(AntennaMgr.satinfoArr.get(0).name), 5000));

		// save, then open: a file of another library structure is refused, the saved one comes back
		AppDriver.click(v, R.id.btn_save_to_local);
		assertEquals(text(R.string.SAVESATLISTSUCCESSMESSAGE), AppDriver.popup());
		// The save directory is read straight from the app's root path, so its contents can be
		// counted and a foreign file added.
		File load = new File(Const.getRootPath(main) + "Load/");
		// A file whose header names another structure number is placed beside the saved list; the
		// test relies on the open list showing it at row 0.
		Files.write(new File(load, "A_other.ilf").toPath(), "Intellian Library Structure 999\r\n\r\n".getBytes("UTF-8"));
		AppDriver.click(v, R.id.btn_open_from_local);
		// Exactly two files are present: the saved list and the foreign one.
		assertEquals(2, load.list().length);
		lv.performItemClick(null, 0, 0);
		assertEquals(text(R.string.OPENLIBRARYFAILEDMESSAGE), AppDriver.popup());
		AppDriver.click(v, R.id.btn_open_from_local);
		lv.performItemClick(null, 1, 1);
		// Opening the saved file restores all three entries, including the edited skew of the
		// third.
		assertEquals(3, f.listArr.size());
		assertEquals("TESTSAT3", f.listArr.get(2).name);
		assertEquals("15", f.listArr.get(2).skewoffset);

		// delete the first entry, upload the rest
		lv.performItemClick(null, 0, 0);
		AppDriver.click(v, R.id.btn_delete_satellite);
		// After the first entry is deleted the others move up, so TESTSAT2 is now at index 0.
		assertEquals("TESTSAT2", f.listArr.get(0).name);
		// Upload needs setup mode, while saving, opening and deleting above did not.
		setup();
		AppDriver.click(v, R.id.btn_upload_to_acu);
		runQueue();
		assertTrue(AppDriver.waitFor(() -> f.listArr.size() == 2 && !f.isLibrary, 5000) || f.listArr.size() == 2);
		synchronized (acu.state) {
			// The table keeps three rows; the two remaining entries are found at indexes 1 and 2
			// with matching index fields.
			assertEquals(3, acu.state.rows("VD").size());
			assertTrue(acu.state.rows("VD").get(1).startsWith("1 12800 12250 "));
			assertTrue(acu.state.rows("VD").get(2).startsWith("2 14600 12500 "));
		}
	}

	/** J18 on a T240CKU antenna: a list saved, its skew edited to a decimal in the file, opened and uploaded. */
	@Test
	public void t240ckuSatelliteListFromFile() throws Exception {
		loginTo(AcuStandIn.Profile.T240CKU);
		main.onMenuClick(MenuId.load_satellite);
		LoadSatelliteFragment f = main.loadSatelliteFragment;
		// Three satellites must be listed before the list is saved.
		assertTrue(AppDriver.waitFor(() -> f.listArr.size() == 3, 8000));
		View v = f.getView();
		AppDriver.click(v, R.id.btn_save_to_local);
		assertEquals(text(R.string.SAVESATLISTSUCCESSMESSAGE), AppDriver.popup());
		// the file's last field is the last satellite's skew
		File saved = new File(Const.getRootPath(main) + "Load/").listFiles()[0];
		String content = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		// Everything after the last newline is replaced by 2.5, so the skew becomes a decimal
		// while the lines before it stay as saved.
		Files.write(saved.toPath(), (content.substring(0, content.lastIndexOf('\n') + 1) + "2.5").getBytes("UTF-8"));
		AppDriver.click(v, R.id.btn_open_from_local);
		((ListView) v.findViewById(R.id.lv_load_satellite)).performItemClick(null, 0, 0);
		// The opened list shows the decimal skew as written in the file.
		assertEquals("2.5", f.listArr.get(2).skewoffset);
		setup();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Standard output is captured only while the upload runs and is restored in finally, so a
		// failed wait cannot leave later tests writing into the buffer.
		System.setOut(new PrintStream(log, true));
		try {
			AppDriver.click(v, R.id.btn_upload_to_acu);
			runQueue();
		} finally {
			System.setOut(stdout);
		}
		// A skew of 2.5 goes out as 250 in hundredths, in field 7 of the CD row at index 3.
		assertEquals("250", acuRow("CD", 3).split(" ")[7]);
		// The upload must print no checksum mismatch; the captured text is shown if it does.
		assertFalse(log.toString(), log.toString().contains("checksum mismatch"));
	}

	/** A TVRO library of two satellites in one region (format: external.md §3.3), listed in PList.dat as a download leaves it. */
	private void placeLibrary() throws Exception {
		// The text has a header, two satellites and one region; lines hold fixed positions, so
		// adding or removing one shifts every later field.
		String[] lines = { "Intellian Lbrary Structure 1", "Intellian Lbrary Version 100", "Date 1 12 2026",
				"Satellite Size 64", "Num Satellite 2", "Common Param 0", "Model Param 0 0", "", "Num Region 1",
				"1 LIBSAT-A 100", "3000 1 4 4 4 4", "3000 1 4 4 4 4", "11100 11200 12100 12200 22000 22000 27500 27500 1 0",
				"11100 11200 12100 12200 22000 22000 27500 27500 1 0", "0",
				"2 LIBSAT-B 100", "4500 1 5 5 5 5", "4500 1 5 5 5 5", "11300 11400 12300 12400 22000 22000 27500 27500 1 0",
				"11300 11400 12300 12400 22000 22000 27500 27500 1 0", "0",
				// region: GPS (line 5), etc with triple "1" (7), pairs (8), satellites (9, 10), product (4th group)
				"Continent Atlantic ", "Region Azores", "-", "-", "-", "-", "2540 1 3745 3", "-",
				"10 300 50 3 2 0 1 1", "0 1 0 1 1", "1 2", "", "", "-", "", "-", "", "-", "35 10 300", "0 -30", "3 0 3 0" };
		// The library sits in a directory named after the product, matching PRDTNM in the list
		// below.
		File lib = new File(Const.getRootPath(main) + "Lib/B/library.txt");
		lib.getParentFile().mkdirs();
		// Lines are joined with CRLF and end with one, like a downloaded file.
		Files.write(lib.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes("UTF-8"));
		// The LibLocal entry names the product directory and file, so the app finds the library
		// without a download.
		SettingPList.getInstance(main).setPList("LibLocal",
				new JSONArray("[{\"PRDTID\":\"580\",\"PRDTNM\":\"B\",\"ORGFILENM\":\"library.txt\"}]"));
	}

	@Test
	public void tvroLibraryByContinentAndRegion() throws Exception {
		loginTo(AcuStandIn.Profile.TVRO);
		main.onMenuClick(MenuId.load_satellite);
		// the screen asks for the list ({ST -1}); its answer is read before the user goes on
		AppDriver.waitFor(() -> false, 1000);
		LoadSatelliteFragment f = main.loadSatelliteFragment;
		View v = f.getView();
		ListView lv = v.findViewById(R.id.lv_load_satellite);
		AppDriver.click(v, R.id.btn_continent);
		// Before the library exists, the continent button reports that no library file is present.
		assertEquals(text(R.string.NOLIBRARYFILEMESSAGE), AppDriver.popup());
		AppDriver.click(v, R.id.btn_region);
		// Region needs a continent first, so it is refused.
		assertEquals(text(R.string.SELECTCONTINENTMESSAGE), AppDriver.popup());

		placeLibrary();
		AppDriver.click(v, R.id.btn_continent);
		assertEquals("Atlantic", lv.getAdapter().getItem(0));
		// a tap on an empty row below the one continent does nothing
		lv.performItemClick(null, 2, 2);
		// The list still shows the continent, so the tap outside it changed nothing.
		assertEquals("Atlantic", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 0, 0);
		assertEquals("Azores", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 0, 0);
		assertEquals(2, f.listArr.size());
		// After the region is chosen its two satellites are listed and the triple mode radio is
		// checked.
		assertTrue(((RadioButton) v.findViewById(R.id.rb_mode_triple)).isChecked());
		AppDriver.click(v, R.id.btn_tvro_show_satellite);
		// Show with no satellite selected is refused.
		assertEquals(text(R.string.SELECTSATELLITEMESSAGE), AppDriver.popup());

		lv.performItemClick(null, 1, 1);
		AppDriver.click(v, R.id.btn_tvro_show_satellite);
		assertTrue(AppDriver.waitFor(() -> main.mChangeSatelliteFragment != null && main.mChangeSatelliteFragment.getView() != null, 2000));
		View show = main.mChangeSatelliteFragment.getView();
		assertEquals("LIBSAT-B", text(show, R.id.nameTextField));
		// Showing a library satellite opens the edit form read-only: the name cannot be changed
		// and Save is gone.
		assertTrue(!show.findViewById(R.id.nameTextField).isEnabled() && show.findViewById(R.id.saveButton).getVisibility() == View.GONE);
		AppDriver.click(show, R.id.cancelButton);

		// answers to the app's own requests are read before Load (as they are while a user reads)
		AppDriver.waitFor(() -> false, 3000);
		// Load writes the region's satellites, pairing and GPS rows into the AcuStandIn.
		AppDriver.click(v, R.id.btn_tvro_load_satellite);
		runQueue();
		synchronized (acu.state) {
			assertEquals(2, acu.state.rows("NI").size());
			// Row 1 starts with index 1 and the LIBSAT-B position line; the last two fields are
			// taken from its name.
			assertEquals("1 4500 1 5 5 5 5 1396853068 1110266945", acu.state.rows("NI").get(1));
			assertEquals("1 11300 11400 12300 12400 22000 22000 27500 27500 1 0", acu.state.rows("NT").get(1));
			assertEquals("0 1 0 1 1", acu.state.rows("NP").get(0));
			// The NG row holds the region's GPS line as written in the library.
			assertEquals("2540 1 3745 3", acu.state.rows("NG").get(0));
		}
		// rows 0 and 1 re-read; a list answered during the load can leave the old row 2 (see report)
		assertTrue(AppDriver.waitFor(() -> AntennaMgr.satinfoArr.size() >= 2
				&& "LIBSAT-A".equals(AntennaMgr.satinfoArr.get(0).name) && "LIBSAT-B".equals(AntennaMgr.satinfoArr.get(1).name), 10000));
	}
}
