package app.talvavio.intellian.aptusmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;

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
		waitFor(() -> System.currentTimeMillis() > connecting + 10500, 11000);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0x000000FF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(intro).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** The message of the popup on screen, or null. */
	public static String popup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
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
		Robolectric.buildActivity(IntroActivity.class).create().get().onBackPressed();
		return PrefUtil.getString(RuntimeEnvironment.getApplication(), PREFKEY.IA_ID);
	}

	/** Settings → ID, password, IP → Login. */
	public static View login(MainActivity main, String id, String password, String ip) {
		connecting = System.currentTimeMillis();
		View settings = openSettings(main);
		type(settings, R.id.edit_id, id);
		type(settings, R.id.edit_pw, password);
		type(settings, R.id.edit_ip, ip);
		click(settings, R.id.btn_login);
		return settings;
	}
}
