package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;

/** J28: backup and restore of the ACU's settings, on the ACU and through its web pages to and from the phone. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * The same password is given to AcuStandIn and to the login.
	 */
	private static final String PASSWORD = "secret";
	/** A setting of the stand-in (the skew offset) changed between backup and restore. */
	private static final String SETTING = "NK", CHANGED = "0 0 250";

	private AcuStandIn acu;
	private MainActivity main;

	@After
	public void tearDown() {
		AppDriver.logOutAndStop(main, acu);
	}

	/** Starts the stand-in and the app, logs in and opens Backup/Restore from the drawer. */
	private View open(String acuVersion) throws Exception {
		// The ACU is started with the user name the app stores, so logging in with user() matches
		// it.
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, AcuStandIn.Profile.VSAT);
		if (acuVersion != null)
			acu.state.rows("NV").set(0, acuVersion);
		main = AppDriver.startAndLogIn(PASSWORD, DataMap.KEY.NewACUFlag);
		return AppDriver.open(main, MenuId.backup_restore);
	}

	private void setupMode() {
		AppDriver.click(main.getWindow().getDecorView(), R.id.btn_set_up);
		assertTrue(AppDriver.waitFor(() -> AntennaMgr.Inst.isAntSetupMode(), 5000));
	}

	private String setting() {
		// acu.state is shared with AcuStandIn's threads, so every read and write locks it.
		synchronized (acu.state) {
			return acu.state.rows(SETTING).get(0);
		}
	}

	private void changeSetting() {
		synchronized (acu.state) {
			acu.state.rows(SETTING).set(0, CHANGED);
		}
	}

	private boolean popupIs(int message) {
		return main.getString(message).equals(AppDriver.popup());
	}

	@Test
	public void acuBackupAndRestore() throws Exception {
		View v = open(null);
		String saved = setting();
		AppDriver.click(v, R.id.btn_backup);
		// Waits rather than asserting at once: the ACU answers on its own thread.
		assertTrue(AppDriver.waitFor(() -> acu.state.backup != null, 3000));
		changeSetting();

		AppDriver.click(v, R.id.btn_restore);
		// The first restore must be refused, since setup mode is not on yet.
		assertTrue(popupIs(R.string.NOSETUPMODEMESSAGE));
		setupMode();
		AppDriver.click(v, R.id.btn_restore);
		assertTrue(AppDriver.waitFor(() -> setting().equals(saved), 3000));
	}

	/** On a phone-sized screen, where the list has room for its rows. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void androidBackupAndRestore() throws Exception {
		View v = open(null);
		// a frame: the empty list draws its padding rows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		String saved = setting();
		AppDriver.click(v, R.id.rb_backup_android);
		AppDriver.click(v, R.id.btn_backup);
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FILESAVESUCCESSMESSAGE), 5000));
		changeSetting();
		setupMode();
		AppDriver.click(v, R.id.rb_restore_android);
		AppDriver.click(v, R.id.btn_restore);
		// Restoring from the phone needs a file chosen first.
		assertTrue(popupIs(R.string.SELECTBACKUPFILEMESSAGE));

		// the backup and its report in Backup/, named after the serial and the time
		String[] names = new File(Const.getRootPath(main) + Const.BACKUP_DIR).list();
		// Sorted, so the .ibf comes before the .rpt of the same base name.
		Arrays.sort(names);
		assertEquals(2, names.length);
		// Strips the four characters of ".ibf".
		String base = names[0].substring(0, names[0].length() - 4);
		assertTrue(base, base.matches("Backup_\\w+_\\d{8}_\\d{6}"));
		assertArrayEquals(new String[] { base + ".ibf", base + ".rpt" }, names);
		String report = new String(Files.readAllBytes(new File(Const.getRootPath(main) + Const.BACKUP_DIR + base + ".rpt").toPath()));
		assertTrue(report.startsWith("Backup report"));

		// the list shows the .ibf in the row it drew while empty; selecting it shows its view
		// action, which shows the report
		ListView list = (ListView) v.findViewById(R.id.lv_list);
		// Another frame, so the list shows the files saved since it last drew.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View row = list.getChildAt(0);
		assertEquals(base + ".ibf", AppDriver.text(row, R.id.textTitle));
		list.performItemClick(row, 0, 0);
		row.findViewById(R.id.btnView).performClick();
		assertEquals(report, AppDriver.text(v, R.id.txt_contents));
		AppDriver.click(v, R.id.btn_sub_close);

		// the selected file goes back to the ACU
		AppDriver.click(v, R.id.btn_restore);
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.RESTORESUCCESSMESSAGE), 10000));
		assertEquals(saved, setting());
	}

	@Test
	public void oldAcuHasNoBackup() throws Exception {
		View v = open("150 0 0");
		AppDriver.click(v, R.id.btn_backup);
		assertTrue(popupIs(R.string.NOTSUPPORTOLDACUMESSAGE));
		AppDriver.click(v, R.id.btn_restore);
		assertTrue(popupIs(R.string.NOTSUPPORTOLDACUMESSAGE));
		// Neither press reached the ACU, so no backup was taken there.
		assertEquals(null, acu.state.backup);
	}
}
