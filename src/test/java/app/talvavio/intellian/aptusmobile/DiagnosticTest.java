package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.data.DiagnosticInfo;
import app.talvavio.intellian.aptusmobile.data.MessageLog;
import app.talvavio.intellian.aptusmobile.fragment.DiagnosticFragment;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct.DIAGNOSIS_RESULT;

/** J26: built-in diagnostics and their report; J27: the debug-message console and its log files. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticTest {

	private static final String PASSWORD = "secret";
	/** The item the stand-in fails by default on a VSAT antenna: the home sensor. */
	private static final int FAILING = 116;
	/** The serial the saved files are named after. */
	private static final String SERIAL = AcuStandIn.Profile.VSAT.antennaSerial;

	private AcuStandIn acu;
	private MainActivity main;

	@After
	public void tearDown() {
		AppDriver.logOutAndStop(main, acu);
	}

	/** Starts the stand-in and the app, logs in and opens a screen from the drawer. */
	private View open(MenuId menu) throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, AcuStandIn.Profile.VSAT);
		main = AppDriver.startAndLogIn(PASSWORD, DataMap.KEY.NewACUFlag);
		return AppDriver.open(main, menu);
	}

	private void setupMode() {
		AppDriver.click(main.getWindow().getDecorView(), R.id.btn_set_up);
		assertTrue(AppDriver.waitFor(() -> AntennaMgr.Inst.isAntSetupMode(), 5000));
	}

	private boolean popupIs(int message) {
		return main.getString(message).equals(AppDriver.popup());
	}

	/** The one file in the folder under the app's root whose name starts with the prefix. */
	private File saved(String dir, String prefix) {
		File[] files = new File(Const.getRootPath(main) + dir).listFiles((d, name) -> name.startsWith(prefix));
		// A missing folder counts as zero files, so the assert fails instead of a
		// NullPointerException.
		assertEquals(1, files == null ? 0 : files.length);
		return files[0];
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void diagnosisRunsAndIsSaved() throws Exception {
		View v = open(MenuId.diagnostic);
		DiagnosticFragment fragment = (DiagnosticFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		AppDriver.click(v, R.id.btn_select_all);
		AppDriver.click(v, R.id.btn_diagnostic);
		// The first Start is refused, since setup mode is not on yet.
		assertTrue(popupIs(R.string.NOSETUPMODEMESSAGE));
		setupMode();

		// Select All → every row ready; start, and a second press while it runs is refused
		AppDriver.click(v, R.id.btn_select_all);
		for (DiagnosticInfo info : AntennaMgr.diagnosticArr)
			assertEquals(DIAGNOSIS_RESULT.DIAGNOSIS_READY, info.getResult());
		// Two clicks without idling in between, so the second arrives while the first run is still
		// marked active.
		v.findViewById(R.id.btn_diagnostic).performClick();
		v.findViewById(R.id.btn_diagnostic).performClick();
		assertTrue(popupIs(R.string.ISDIAGNOSTICMODEMESSAGE));

		// each item the list shows passes, but the home sensor, which the stand-in fails
		assertTrue(AppDriver.waitFor(() -> !fragment.isDiagnosting, 20000));
		String failedTitle = null;
		for (DiagnosticInfo info : AntennaMgr.diagnosticArr) {
			// Hidden items are skipped; their results are not checked.
			if (!info.isVisible())
				continue;
			// The message is the item number, so a failure names the item.
			assertEquals(String.valueOf(info.getIndex()), info.getIndex() == FAILING ? DIAGNOSIS_RESULT.DIAGNOSIS_FAILED
					: DIAGNOSIS_RESULT.DIAGNOSIS_PASSED, info.getResult());
			if (info.getIndex() == FAILING)
				failedTitle = info.getTitle();
		}
		AppDriver.click(main.getWindow().getDecorView(), R.id.btn_error);
		// Exact text, including the newline after the one failed item.
		assertEquals("Error occurs.\n" + failedTitle + " Fail\n", AppDriver.popup());

		// the report: every item shown, with its code name and result
		AppDriver.click(v, R.id.btn_save_result);
		assertTrue(popupIs(R.string.SAVERESULTSUCCESSMESSAGE));
		File report = saved(Const.DIAGNOSTIC_DIR, "Diagnostic_");
		assertTrue(report.getName(), report.getName().matches("Diagnostic_" + SERIAL + "_\\d{8}_\\d{6}\\.txt"));
		String[] lines = read(report).split("\r\n");
		assertTrue(lines[0].startsWith("Date "));
		String[] items = Arrays.copyOfRange(lines, 2, lines.length);
		assertEquals(14, items.length);
		assertEquals("101 \t COMMUNICATION \t PASSED", items[0]);
		assertEquals("116 \t HOME SENSOR   \t FAILED", items[13]);

		// All Clear: the rows go back to ready and the ACU drops its results
		AppDriver.click(v, R.id.btn_all_clear);
		// Waits on the ACU side, since the clear reaches the ACU from another thread.
		assertTrue(AppDriver.waitFor(() -> acu.state.diagnosis.isEmpty(), 3000));
		for (DiagnosticInfo info : AntennaMgr.diagnosticArr)
			assertEquals(DIAGNOSIS_RESULT.DIAGNOSIS_READY, info.getResult());

		// Select All, untick Skew, Start: the shown items still ticked run one by one, from the first
		AppDriver.click(v, R.id.btn_select_all);
		// Select All ticked Skew; this tap unticks it.
		int skew = tapCell((ListView) v.findViewById(R.id.lv_list), "Skew");
		setupMode();
		AppDriver.click(v, R.id.btn_diagnostic);
		assertTrue(AppDriver.waitFor(() -> !fragment.isDiagnosting, 30000));
		synchronized (acu.state) {
			assertTrue(acu.state.diagnosis.toString(), acu.state.diagnosis.containsKey(101) && acu.state.diagnosis.containsKey(FAILING));
			// Neither item 100 nor the unticked Skew may reach the ACU.
			assertFalse(acu.state.diagnosis.containsKey(100) || acu.state.diagnosis.containsKey(skew));
		}
	}

	/** Taps the diagnostic cell with the title; returns its item number. */
	private static int tapCell(ListView list, String title) {
		int[][] cells = { { R.id.txt_first, R.id.layout_first }, { R.id.txt_second, R.id.layout_second }, { R.id.txt_third, R.id.layout_third } };
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			// getView with a null convertView builds a fresh row, whose cell listeners still
			// change the shared diagnostic rows.
			View view = list.getAdapter().getView(row, null, list);
			// Every row and cell is checked, so a title found twice would be tapped twice.
			for (int[] cell : cells)
				if (title.equals(AppDriver.text(view, cell[0])))
					view.findViewById(cell[1]).performClick();
		}
		for (DiagnosticInfo info : AntennaMgr.diagnosticArr)
			if (title.equals(info.getTitle()))
				return info.getIndex();
		// -1 when no item has the title.
		return -1;
	}

	@Test
	public void debugMessagesShowAndAreSaved() throws Exception {
		// a full list: the next line starts it over
		AntennaMgr.messageArr.clear();
		// Exactly MESSAGE_MAX_LINE old lines, so the list is full before the ACU sends any.
		for (int i = 0; i < LocalizeString.MESSAGE_MAX_LINE; i++) {
			MessageLog old = new MessageLog();
			old.setDate("00:00:00");
			old.setMessage("old");
			AntennaMgr.messageArr.add(old);
		}
		View v = open(MenuId.debug_message);
		ListView list = (ListView) v.findViewById(R.id.lv_Debug_Message);
		TextView nid = (TextView) v.findViewById(R.id.txt_nid);
		AppDriver.click(v, R.id.btn_check_nbd);
		assertTrue(popupIs(R.string.NOSETUPMODEMESSAGE));

		// All 1000 old lines show before debug is on.
		assertEquals(LocalizeString.MESSAGE_MAX_LINE, list.getAdapter().getCount());

		// debug on: the ACU's lines replace the old ones, each after its time
		AppDriver.click(v, R.id.btn_start_debug);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 1 && AntennaMgr.isSaveDebug, 5000));
		// Fewer than 10 rows shows the old lines were dropped, not kept with the new ones.
		assertTrue(list.getAdapter().getCount() < 10);
		View row = list.getAdapter().getView(0, null, list);
		String text = AppDriver.text(row, R.id.txt_msg);
		// The time, four spaces, a tab, four spaces, then the message.
		assertTrue(text, text.matches("\\d\\d:\\d\\d:\\d\\d    \t    \\S.*"));

		// NID check: the current satellite's NID
		String satellite = acu.state.rows("VD").stream().filter(r -> r.startsWith("0 ")).findFirst().get();
		// The NID is field 4 of the VD row whose first field is 0, shown as four hex digits: 4096
		// gives 0x1000.
		String expected = String.format("0x%04x", Integer.parseInt(satellite.split(" ")[4]));
		AppDriver.click(v, R.id.btn_check_nid);
		assertTrue(AppDriver.waitFor(() -> expected.equals(nid.getText().toString()), 5000));

		// Start Save: the message log (DL lines) and the debug file (DM lines)
		AppDriver.click(v, R.id.btn_start_save);
		// Both files exist as soon as Start Save is pressed, before any line is written to them.
		File log = saved(Const.DEBUG_DIR, "DLog_"), debug = saved(Const.DEBUG_DIR, "Debug_");
		assertTrue(log.getName(), log.getName().matches("DLog_" + SERIAL + "_\\d{8}_\\d{6}\\.txt"));
		assertTrue(debug.getName(), debug.getName().matches("Debug_" + SERIAL + "_\\d{8}_\\d{6}\\.txt"));
		// Another NID check, so there is traffic to save.
		AppDriver.click(v, R.id.btn_check_nid);
		assertTrue(AppDriver.waitFor(() -> {
			try {
				// Read on every pass, since the files grow while the app writes; a read error just
				// retries.
				return read(log).contains("exec EC 2280 3") && read(debug).contains(" az ");
			} catch (Exception e) {
				return false;
			}
		}, 5000));
		AppDriver.click(v, R.id.btn_start_save);
		// The label back to "Start Save" shows that saving has stopped.
		assertEquals("Start Save", AppDriver.text(v, R.id.btn_start_save));

		// debug off, then All Clear empties the list
		AppDriver.click(v, R.id.btn_start_debug);
		assertTrue(AppDriver.waitFor(() -> !AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.SaveMode), 3000));
		// Lets late debug lines arrive before All Clear, so none land after the count is checked.
		AppDriver.waitFor(() -> false, 300);
		AppDriver.click(v, R.id.btn_all_clear);
		assertEquals(0, list.getAdapter().getCount());
	}
}
