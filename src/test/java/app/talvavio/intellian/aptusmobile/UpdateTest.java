package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.model.SettingPList;
import app.talvavio.intellian.aptusmobile.util.LibraryParsing;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusphone.R;
import updateserver.UpdateServer;

import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;

/**
 * J29 firmware update, J30 library update (server → phone → ACU) and J31 File Manager, against the
 * update-server and ACU stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static final String PASSWORD = "secret";
	private static final String V80 = "V80_20240315_V1.60.fwp";

	private UpdateServer server;
	private AcuStandIn acu;
	private MainActivity main;

	@After
	public void tearDown() {
		AppDriver.logOutAndStop(main, acu);
		if (server != null)
			server.stop();
	}

	/** Starts the update server and the app; with an ACU profile, also the ACU, and logs in. */
	private void start(AcuStandIn.Profile profile, String acuVersion) throws Exception {
		server = UpdateServer.start();
		main = AppDriver.start();
		// FirmwareParsing (a process-wide singleton) forgets an earlier test's file only if Firm/ exists
		root("Firm").mkdirs();
		if (profile == null)
			return;
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, profile);
		if (acuVersion != null)
			acu.state.rows("NV").set(0, acuVersion);
		AppDriver.logInAndWaitFor(main, PASSWORD, DataMap.KEY.NewACUFlag);
		AppDriver.waitFor(() -> false, 500);
	}

	private boolean popupIs(int message) {
		return main.getString(message).equals(AppDriver.popup());
	}

	/** Presses a button of the popup on screen. */
	private static void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, letting the 4 s status-poll timer run, until the condition holds. */
	private static boolean poll(BooleanSupplier condition) {
		for (int i = 0; i < 10; i++) {
			if (AppDriver.waitFor(condition, 300))
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		}
		return false;
	}

	/**
	 * Moves the main looper's clock on in 100 ms steps, the app's boot-loader poll, through its 10 s
	 * wait before the second stage too, while the stand-in answers, until the condition holds.
	 */
	private static boolean boot(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (AppDriver.waitFor(condition, 30))
				return true;
		}
		return false;
	}

	private static String version(DataMap.KEY key) {
		return AntennaMgr.Inst.dataMap.stringValue(key);
	}

	private File root(String path) {
		return new File(Const.getRootPath(main) + path);
	}

	/** Selects row pos of a File Manager list unless it is selected; returns the row. */
	private static View select(ListView list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		if (!((JSONObject) list.getAdapter().getItem(pos)).optBoolean("isSelected"))
			list.performItemClick(row, pos, pos);
		return row;
	}

	@Test
	public void firmwareFromServerToAcu() throws Exception {
		start(AcuStandIn.Profile.VSAT, null);
		View v = AppDriver.open(main, MenuId.update);
		assertTrue(AppDriver.waitFor(() -> AppDriver.text(v, R.id.txt_server_disconnect).contains("V1.60(20240315)"), 5000));
		assertTrue(AppDriver.text(v, R.id.txt_antenna).endsWith("STAB V1.30\nPCU V1.45\nACU V1.50"));

		// Download: saved to Firm/<package>/, recorded as FirmLocal and loaded
		AppDriver.click(v, R.id.btn_download);
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FILESAVESUCCESSMESSAGE), 5000));
		assertArrayEquals(server.firmware.get(0).bytes, Files.readAllBytes(root("Firm/V80/" + V80).toPath()));
		assertEquals("V80", SettingPList.getInstance(main).getPList("FirmLocal").getJSONObject(0).getString("PKGNM"));
		assertTrue(AppDriver.text(v, R.id.txt_center).endsWith(V80 + "\nSTAB V1.40\nPCU V1.50\nACU V1.60\n"));

		// Update: the ACU's page lists the parts, the newer ones ticked; the user leaves out STAB
		AppDriver.click(v, R.id.btn_update);
		assertTrue(AppDriver.waitFor(() -> v.findViewById(R.id.subViewFirmware).getVisibility() == View.VISIBLE, 5000));
		assertEquals("ACU\n1.50 -> 1.60", AppDriver.text(v, R.id.textFirmwareACU));
		assertTrue(v.findViewById(R.id.firmwareACUView).isSelected() && v.findViewById(R.id.firmwareSTABView).isSelected());
		AppDriver.click(v, R.id.firmwareSTABView);
		AppDriver.click(v, R.id.btnUpgrade);

		// status polled to Success, then the new versions
		assertTrue(poll(() -> v.findViewById(R.id.subViewDefault).getVisibility() == View.VISIBLE));
		assertEquals(Arrays.asList("160 65 0", "150 3 2", "130 0 3"),
				Arrays.asList(acu.state.rows("NV").get(0), acu.state.rows("NV").get(2), acu.state.rows("NV").get(3)));
		assertTrue(AppDriver.text(v, R.id.txt_antenna).endsWith("STAB V1.30\nPCU V1.50\nACU V1.60"));
	}

	@Test
	public void firmwareUpdateChecks() throws Exception {
		// not logged in: no server, and Update does nothing
		start(null, null);
		View v = AppDriver.open(main, MenuId.update);
		assertEquals("Disconnect", AppDriver.text(v, R.id.txt_antenna));
		AppDriver.click(v, R.id.btn_update);
		assertNull(AppDriver.popup());

		// logged in to an ACU newer (1.70) than the server's package, no file yet
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, AcuStandIn.Profile.VSAT);
		acu.state.rows("NV").set(0, "170 65 0");
		AppDriver.login(main, AppDriver.user(), PASSWORD, AcuStandIn.HOST);
		assertTrue(AppDriver.waitFor(() -> AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NewACUFlag), 10000));
		AppDriver.waitFor(() -> false, 500);
		View u = AppDriver.open(main, MenuId.update);
		AppDriver.click(u, R.id.btn_update);
		assertTrue(popupIs(R.string.NOFILEMESSAGE));
		answer(R.id.alert_btn_ok);

		// the downloaded package's older ACU part is drawn in red; Update asks, No sends nothing
		assertTrue(AppDriver.waitFor(() -> AppDriver.text(u, R.id.txt_server_disconnect).contains("V1.60"), 5000));
		AppDriver.click(u, R.id.btn_download);
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FILESAVESUCCESSMESSAGE), 5000));
		Spanned current = (Spanned) ((TextView) u.findViewById(R.id.txt_center)).getText();
		ForegroundColorSpan[] red = current.getSpans(0, current.length(), ForegroundColorSpan.class);
		assertEquals(1, red.length);
		assertEquals("ACU V1.60", current.subSequence(current.getSpanStart(red[0]), current.getSpanEnd(red[0])).toString());
		AppDriver.click(u, R.id.btn_update);
		assertTrue(popupIs(R.string.UPLOADALERTMESSAGE));
		answer(R.id.alert_btn_cancel);
		AppDriver.waitFor(() -> false, 1000);
		assertNull(AppDriver.popup());
		assertEquals(View.GONE, u.findViewById(R.id.subViewFirmware).getVisibility());
	}

	@Test
	public void bSeriesFirmwareNeedsABFile() throws Exception {
		start(AcuStandIn.Profile.TVRO, null);
		// a VSAT package in the local folders, loaded by hand
		File other = root("Firm/V80/" + V80);
		other.getParentFile().mkdirs();
		Files.write(other.toPath(), server.firmware.get(0).bytes);
		View v = AppDriver.open(main, MenuId.update);
		AppDriver.click(v, R.id.btn_load);
		ListView list = (ListView) v.findViewById(R.id.listFirmFile);
		assertEquals(V80, ((JSONObject) list.getAdapter().getItem(0)).getString("ORGFILENM"));
		list.performItemClick(null, 0, 0);
		AppDriver.click(v, R.id.btnLoadFirmware);
		AppDriver.click(v, R.id.btn_update);
		assertTrue(popupIs(R.string.FILEMODELNOTMESSAGE));
		answer(R.id.alert_btn_ok);

		// the B package from the server goes to the boot loader: the antenna (PCU) image, 10 s on the
		// ACU image; the ACU restarts and reports their versions
		assertTrue(AppDriver.waitFor(() -> AppDriver.text(v, R.id.txt_server_disconnect).contains("V1.45"), 5000));
		AppDriver.click(v, R.id.btn_download);
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FILESAVESUCCESSMESSAGE), 5000));
		AppDriver.click(v, R.id.btn_update);
		assertTrue(popupIs(R.string.UPLOADINGMESSAGE));
		assertTrue(boot(() -> "145".equals(version(DataMap.KEY.ACUMain_Version))));
		assertEquals("130", version(DataMap.KEY.PCU_Version));
		assertTrue(AppDriver.text(v, R.id.txt_antenna).endsWith("PCU V1.30\nACU V1.45"));
	}

	@Test
	public void libraryFromServer() throws Exception {
		start(AcuStandIn.Profile.TVRO, null);
		View v = AppDriver.open(main, MenuId.update);
		AppDriver.click(v, R.id.btn_library);
		assertTrue(AppDriver.waitFor(() -> AppDriver.text(v, R.id.txt_server_disconnect).contains("Library Available"), 5000));
		assertTrue(AppDriver.text(v, R.id.txt_server_disconnect).endsWith("V1.06(20240315)"));

		// saved to Lib/<product>/, recorded as LibLocal: the file the satellite screens read
		AppDriver.click(v, R.id.btn_download);
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FILESAVESUCCESSMESSAGE), 5000));
		assertArrayEquals(server.libraries.get(0).bytes, Files.readAllBytes(root("Lib/B/B_LIB_20240315_V1.06.lib").toPath()));
		assertEquals("580", SettingPList.getInstance(main).getPList("LibLocal").getJSONObject(0).getString("PRDTID"));
		assertTrue(AppDriver.text(v, R.id.txt_center).endsWith("B_LIB_20240315_V1.06.lib\nVersion V1.06(20240315)"));
		LibraryParsing library = LibraryParsing.sharedInstance(main);
		library.initLibraryFile();
		assertEquals(3, library.getSatList().size());

		// Load lists it; Update sends it through the boot loader (B series), after whose restart
		// the ACU reports the new library
		AppDriver.click(v, R.id.btn_load);
		ListView list = (ListView) v.findViewById(R.id.listFirmFile);
		assertEquals("B", ((JSONObject) list.getAdapter().getItem(0)).getString("PRDTNM"));
		assertEquals("580", ((JSONObject) list.getAdapter().getItem(0)).getString("PRDTID"));
		AppDriver.click(v, R.id.btn_update);
		assertTrue(popupIs(R.string.UPLOADINGMESSAGE));
		assertTrue(boot(() -> "106".equals(version(DataMap.KEY.Library_Version))));
	}

	@Test
	public void fileManagerListsDownloadsAndMails() throws Exception {
		start(AcuStandIn.Profile.VSAT, null);
		View v = AppDriver.open(main, MenuId.file_manager);
		ListView servers = (ListView) v.findViewById(R.id.lv_server), locals = (ListView) v.findViewById(R.id.lv_local);
		// each firmware tab lists the server's packages of its id range; the library tab every product
		assertTrue(AppDriver.waitFor(() -> servers.getAdapter().getCount() == 1, 5000));
		assertEquals("B", ((JSONObject) servers.getAdapter().getItem(0)).getString("PKGNM"));
		AppDriver.click(v, R.id.btn_library);
		assertTrue(AppDriver.waitFor(() -> servers.getAdapter().getCount() == 7, 5000));
		AppDriver.click(v, R.id.btn_vsat_firmware);
		assertTrue(AppDriver.waitFor(() -> servers.getAdapter().getCount() == 1
				&& "V80".equals(((JSONObject) servers.getAdapter().getItem(0)).optString("PKGNM")), 5000));
		assertEquals(0, locals.getAdapter().getCount());

		// Down saves it and lists it locally
		select(servers, 0).findViewById(R.id.btnDown).performClick();
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FILESAVESUCCESSMESSAGE), 5000));
		assertTrue(root("Firm/V80/" + V80).exists());
		assertEquals(1, locals.getAdapter().getCount());
		answer(R.id.alert_btn_ok);

		// the chosen file goes by e-mail to the chosen support address, with the versions
		select(locals, 0);
		AppDriver.click(v, R.id.btn_send_email);
		ShadowDialog.getLatestDialog().findViewById(R.id.checkboxAmerica).performClick();
		answer(R.id.alert_btn_ok);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] { main.getString(R.string.AMERICAEMAILSTR) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Arrays.asList(Uri.fromFile(root("Firm/V80/" + V80))), files);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ACU : 1.50"));
	}

	@Test
	public void fileManagerChecks() throws Exception {
		start(AcuStandIn.Profile.VSAT, null);
		File backup = root("Backup/b.rpt");
		backup.getParentFile().mkdirs();
		Files.write(backup.toPath(), "report text".getBytes());
		View v = AppDriver.open(main, MenuId.file_manager);
		ListView servers = (ListView) v.findViewById(R.id.lv_server), locals = (ListView) v.findViewById(R.id.lv_local);
		AppDriver.click(v, R.id.btn_vsat_firmware);
		assertTrue(AppDriver.waitFor(() -> servers.getAdapter().getCount() == 1
				&& "V80".equals(((JSONObject) servers.getAdapter().getItem(0)).optString("PKGNM")), 5000));

		// a server name that leaves Firm/ is not saved
		((JSONObject) servers.getAdapter().getItem(0)).put("PKGNM", "../Escape");
		select(servers, 0).findViewById(R.id.btnDown).performClick();
		AppDriver.waitFor(() -> false, 2000);
		assertFalse(root("Escape").exists());
		assertFalse(popupIs(R.string.FILESAVESUCCESSMESSAGE));

		// the same version again asks first; No keeps what is there
		((JSONObject) servers.getAdapter().getItem(0)).put("PKGNM", "V80");
		select(servers, 0).findViewById(R.id.btnDown).performClick();
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FILESAVESUCCESSMESSAGE), 5000));
		answer(R.id.alert_btn_ok);
		select(servers, 0).findViewById(R.id.btnDown).performClick();
		assertTrue(popupIs(R.string.DOWNLOADALERTMESSAGE2));
		answer(R.id.alert_btn_cancel);

		// Del asks, then deletes the package and its record
		select(locals, 0).findViewById(R.id.btnDown).performClick();
		assertTrue(popupIs(R.string.FILEDELETEMESSAGE));
		answer(R.id.alert_btn_ok);
		assertFalse(root("Firm/V80").exists());
		assertEquals(0, SettingPList.getInstance(main).getPList("FirmLocal").length());

		// another tab lists its folder; View shows a file's text
		AppDriver.click(v, R.id.btn_backup);
		assertEquals(1, locals.getAdapter().getCount());
		select(locals, 0).findViewById(R.id.btnView).performClick();
		assertEquals("report text", AppDriver.text(v, R.id.fileViewBody));
		// a tab whose folder is not made yet lists none of the last tab's files
		AppDriver.click(v, R.id.btn_debug);
		assertEquals(0, locals.getAdapter().getCount());
	}
}
