package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;

/** Drives the app as its host and a user do: the start, clicks, typed text and the paused main looper. */
public final class AppDriver {

	/** When the last login began: its 10 s connect timer outlives the test that started it. */
	static long connecting;

	private AppDriver() {
	}

	/**
	 * Starts the app from IntroActivity, with the Wi-Fi on loopback (127.0.0.1/255.0.0.0), once the
	 * connect timer of an earlier test's login has gone off.
	 */
	public static MainActivity start() {
		// 10500 ms is the earlier login's 10 s connect timer plus a 500 ms margin; the 11000 ms
		// limit covers a login that has only just begun.
		waitFor(() -> System.currentTimeMillis() > connecting + 10500, 11000);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds addresses in little-endian byte order: 0x0100007F is the bytes 7F 00 00
		// 01, that is 127.0.0.1.
		dhcp.ipAddress = 0x0100007F;
		// In the same byte order, 0x000000FF is 255.0.0.0.
		dhcp.netmask = 0x000000FF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		// The main looper is paused, so IntroActivity's delayed start of the next screen runs only
		// when 500 ms of looper time are advanced.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(intro).getNextStartedActivity();
		// Built from the intent IntroActivity sent, so MainActivity gets the same extras.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling on every pass runs work posted to the main thread, which replies from network
			// threads need before the condition can turn true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				// Sleeps real time, since the replies come from other threads, not from the looper
				// clock.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt counts as a timeout.
				return false;
			}
		}
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idles after the click, so the dialogs and fragment changes it posts exist before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * No idle: setText runs its listeners at once, and the next click idles anyway.
	 */
	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** The message of the popup on screen, or null. */
	public static String popup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog still returns a dismissed dialog, hence the isShowing check.
		if (dialog == null || !dialog.isShowing()) return null;
		return ((TextView) dialog.findViewById(R.id.alert_body)).getText().toString();
	}

	/** Opens Settings from the drawer, as a user does. */
	public static View openSettings(MainActivity main) {
		click(main.getWindow().getDecorView(), R.id.btn_menu);
		click(main.getWindow().getDecorView(), R.id.btn_setting);
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/** The ACU user name that the app stores at its start (IntroActivity). */
	public static String user() {
		// Creating IntroActivity is what stores IA_ID; the activity is then backed out of.
		Robolectric.buildActivity(IntroActivity.class).create().get().onBackPressed();
		return PrefUtil.getString(RuntimeEnvironment.getApplication(), PREFKEY.IA_ID);
	}

	/** Settings → ID, password, IP → Login. */
	public static View login(MainActivity main, String id, String password, String ip) {
		// Recorded first, so the next test's start() waits out this login's timer even when this
		// one fails.
		connecting = System.currentTimeMillis();
		View settings = openSettings(main);
		type(settings, R.id.edit_id, id);
		type(settings, R.id.edit_pw, password);
		type(settings, R.id.edit_ip, ip);
		click(settings, R.id.btn_login);
		return settings;
	}

	/** Starts the app and logs in to the ACU stand-in with the user the app stores (see logInAndWaitFor). */
	public static MainActivity startAndLogIn(String password, DataMap.KEY firstReport) {
		MainActivity main = start();
		logInAndWaitFor(main, password, firstReport);
		return main;
	}

	/** Logs in to the ACU stand-in with the user the app stores and waits for Login and the report under the key. */
	public static void logInAndWaitFor(MainActivity main, String password, DataMap.KEY firstReport) {
		login(main, user(), password, AcuStandIn.HOST);
		// Login alone is not enough: the first report under the key shows that data has arrived
		// from the ACU.
		assertTrue(waitFor(() -> PrefUtil.getBoolean(main, PREFKEY.Login)
				&& AntennaMgr.Inst.dataMap.hasValue(firstReport), 10000));
	}

	/** Opens the drawer and taps the item of its menu grid. */
	public static void clickMenu(MainActivity main, MenuView.MenuId menu) {
		View decor = main.getWindow().getDecorView();
		click(decor, R.id.btn_menu);
		GridView grid = (GridView) decor.findViewById(R.id.grid_menu);
		// Compares by identity: the grid's items are MenuId values.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItem(i) == menu)
				grid.performItemClick(null, i, i);
	}

	/** Opens a screen from the drawer's menu grid, as a user does; returns the screen. */
	public static View open(MainActivity main, MenuView.MenuId menu) {
		clickMenu(main, menu);
		// A condition that is never true just runs the looper for 500 ms, so the fragment switch
		// has landed.
		waitFor(() -> false, 500);
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/** The text a TextView shows, or the title of a CommonContents. */
	public static String text(View root, int id) {
		View v = root.findViewById(id);
		// Any view other than CommonContents or a TextView throws ClassCastException.
		return v instanceof CommonContents ? ((CommonContents) v).getTitleText() : ((TextView) v).getText().toString();
	}

	/** Logs out if still connected and stops the ACU stand-in: what a test that logged in leaves behind. */
	public static void logOutAndStop(MainActivity main, AcuStandIn acu) {
		// Either argument may be null when setup failed before it was set; a disconnected app is
		// not logged out.
		if (main != null && AntennaMgr.Inst.isConnected())
			main.logout();
		if (acu != null)
			acu.stop();
	}
}
