package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import acu.AcuFtp;
import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.util.FTPHelper;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusmobile.view.SupportLogsView.DayInfo;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.network.DataMap;

/** J36: Support → Logs fetches the ACU's log files over FTP, zips them per day and e-mails the zips. */
@RunWith(RobolectricTestRunner.class)
public class SupportLogsTest {

	private static final String PASSWORD = "secret";

	private AcuStandIn acu;
	private MainActivity main;

	@After
	public void tearDown() {
		AppDriver.logOutAndStop(main, acu);
	}

	/** Drawer → Support → Logs; returns the Support screen. */
	private View openLogs() {
		View support = AppDriver.open(main, MenuId.suport);
		while (shadowOf(main).getNextStartedActivity() != null); // the manuals that opened by themselves
		// The started activities were drained just above, so the next one the test reads is the
		// mail chooser, not a manual.
		AppDriver.click(support, R.id.btn_logs);
		return support;
	}

	private static String key(DayInfo d) {
		// Pads month and day to two digits, so month 3 and day 7 become "03" and "07": the
		// yyyyMMdd form used in the log file names.
		return String.format("%d%02d%02d", d.year, d.month, d.day);
	}

	/** The calendar's cell for the day, as the grid draws it; null when the day is not shown. */
	private static View cell(GridView days, String day) {
		ListAdapter adapter = days.getAdapter();
		// Linear search by key; each getView call with a null convertView builds a fresh cell from
		// the adapter.
		for (int i = 0; i < adapter.getCount(); i++)
			if (key((DayInfo) adapter.getItem(i)).equals(day))
				return adapter.getView(i, null, days);
		return null;
	}

	/** The days the calendar marks as having logs. */
	private static Set<String> marked(GridView days) {
		Set<String> out = new HashSet<String>();
		ListAdapter adapter = days.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each cell is built before its isExist flag is read, so the set follows what the grid
			// would draw.
			adapter.getView(i, null, days);
			if (((DayInfo) adapter.getItem(i)).isExist)
				out.add(key((DayInfo) adapter.getItem(i)));
		}
		return out;
	}

	private boolean popupIs(int message) {
		// AppDriver.popup() may return null when no popup is shown; equals then gives false.
		return main.getString(message).equals(AppDriver.popup());
	}

	@Test
	public void checkedDayIsFetchedZippedAndMailed() throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, AcuStandIn.Profile.VSAT);
		main = AppDriver.startAndLogIn(PASSWORD, DataMap.KEY.NewACUFlag);
		View support = openLogs();
		GridView days = (GridView) support.findViewById(R.id.grid_calendar);

		// the days of the ACU's log files (ACU_<yyyyMMdd>_1.txt) are marked once listed over FTP
		Set<String> logDays = new HashSet<String>();
		// The middle part of "ACU_<yyyyMMdd>_1.txt" is the day; only days the calendar currently
		// shows are expected to be marked.
		for (File log : acu.ftp.logs)
			if (cell(days, log.getName().split("_")[1]) != null)
				logDays.add(log.getName().split("_")[1]);
		assertTrue(AppDriver.waitFor(() -> marked(days).equals(logDays), 10000));

		// today's log: checked, downloaded, zipped into Zip/ and listed
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Clicking the cell's main layout checks that day.
		cell(days, today).findViewById(R.id.layout_main).performClick();
		AppDriver.click(support, R.id.btn_download);
		ViewGroup zips = (ViewGroup) support.findViewById(R.id.layout_log_body);
		assertTrue(AppDriver.waitFor(() -> zips.getChildCount() == 1, 10000));
		String root = Const.getRootPath(main);
		File zip = new File(root + "Zip/Log_" + acu.state.profile.antennaSerial + "_" + today + ".zip");
		assertArrayEquals(new String[] { zip.getName() }, new File(root + "Zip/").list());
		try (ZipFile z = new ZipFile(zip)) {
			ZipEntry entry = Collections.list(z.entries()).get(0);
			assertEquals(1, z.size());
			assertEquals("ACU_" + today + "_1.txt", entry.getName());
			// The last listed log is taken as today's file.
			byte[] sent = Files.readAllBytes(acu.ftp.logs.get(acu.ftp.logs.size() - 1).toPath());
			byte[] got = new byte[sent.length];
			// readFully reads exactly sent.length bytes and throws if the entry is shorter, so
			// together with the size check the entry must match byte for byte.
			new DataInputStream(z.getInputStream(entry)).readFully(got);
			assertArrayEquals(sent, got);
		}
		// The downloaded logs do not remain in Logs/ once they are zipped.
		assertEquals(0, new File(root + "Logs/").list().length);
		assertEquals(View.VISIBLE, cell(days, today).findViewById(R.id.iv_date).getVisibility());

		// the chosen zip goes to the picked support address
		zips.getChildAt(0).findViewById(R.id.layout_body).performClick();
		AppDriver.click(support, R.id.btn_send_email);
		Dialog pick = ShadowDialog.getLatestDialog();
		((CheckBox) pick.findViewById(R.id.checkboxAPAC)).setChecked(true);
		pick.findViewById(R.id.alert_btn_ok).performClick();
		// Runs the main looper's pending work so the chooser has been started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] { main.getString(R.string.APACEMAILSTR) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Exactly one attachment is expected: the zip made above, as a file Uri.
		assertEquals(new ArrayList<Uri>(Arrays.asList(Uri.fromFile(zip))), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		// a log fetched on its own is handed back as the local file that was written
		FTPHelper ftp = new FTPHelper(AcuStandIn.HOST, AcuFtp.PORT, main.getString(R.string.FTP_USERNAME), main.getString(R.string.FTP_PASSWORD));
		assertTrue(ftp.login());
		File log = acu.ftp.logs.get(0);
		// get returns the File written at the given local path, and its bytes are compared with
		// the served log.
		File got = ftp.get("nand/log/" + log.getName(), root + "Logs/" + log.getName());
		ftp.disconnect();
		assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(got.toPath()));
	}

	@Test
	public void noListBeforeLoginAndNothingPicked() throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, AcuStandIn.Profile.VSAT);
		main = AppDriver.start();
		// the ACU's address is stored, but the login fails: its FTP server is not asked
		AppDriver.login(main, AppDriver.user(), "wrong", AcuStandIn.HOST);
		assertTrue(AppDriver.waitFor(() -> AppDriver.popup() != null, 10000));
		View support = openLogs();
		GridView days = (GridView) support.findViewById(R.id.grid_calendar);
		// The condition is never true, so this just lets 1000 ms pass, giving any late FTP listing
		// time to mark days before the check.
		AppDriver.waitFor(() -> false, 1000);
		assertEquals(Collections.emptySet(), marked(days));

		AppDriver.click(support, R.id.btn_download);
		// With no day checked, download shows the no-date popup.
		assertTrue(popupIs(R.string.NOSELECTDATEMESSAGE));
		AppDriver.click(support, R.id.btn_send_email);
		assertTrue(popupIs(R.string.NOSELECTZIPMESSAGE));
	}
}
