/*
 * The launcher of the README's start command: the host's part of running the app, not a test.
 * It stands in for the phone that would host the app (here Robolectric is the host) and starts
 * the ACU stand-in (stubs/acu) on 127.0.0.1 with the password from -Dacu.password (default
 * "secret"). It gives the app Wi-Fi DHCP info on loopback, launches IntroActivity and runs the
 * main looper; then, as a user's first step, it opens Settings, types 127.0.0.1 and the
 * stand-in's credentials, presses Login and prints what the home screen shows; then it logs out
 * and stops the stand-in. Its name does not end in "Test", so the test command does not run it:
 *
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dacu.password=secret
 */
package launcher;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.AppDriver;
import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String password = System.getProperty("acu.password", "secret");
		AcuStandIn acu = AcuStandIn.start(AppDriver.user(), password, AcuStandIn.Profile.VSAT);
		try {
			// the host's part: Wi-Fi on loopback, IntroActivity, the looper
			MainActivity main = AppDriver.start();

			// the user's first step: Settings → ID, password, 127.0.0.1 → Login
			AppDriver.login(main, AppDriver.user(), password, AcuStandIn.HOST);
			boolean home = AppDriver.waitFor(() -> PrefUtil.getBoolean(main, PREFKEY.Login)
					&& !text(main, R.id.longitudeLabel).isEmpty() && !text(main, R.id.txt_device).isEmpty(), 15000);
			System.out.println("[app] popup     : " + AppDriver.popup());
			if (!home)
				throw new IllegalStateException("the home screen was not filled");
			System.out.println("[app] mode      : " + text(main, R.id.txt_status));
			System.out.println("[app] signal    : " + text(main, R.id.txt_signal));
			System.out.println("[app] satellite : " + text(main, R.id.txt_device));
			System.out.println("[app] heading   : " + text(main, R.id.headLabel));
			System.out.println("[app] position  : " + text(main, R.id.latitudeLabel) + ", " + text(main, R.id.longitudeLabel));

			// log out, as the user does: Settings → Logout
			AppDriver.click(AppDriver.openSettings(main), R.id.btn_login);
			System.out.println("[app] popup     : " + AppDriver.popup());
		} finally {
			acu.stop();
		}
	}

	private static String text(MainActivity main, int id) {
		View v = main.getWindow().getDecorView().findViewById(id);
		return v instanceof CommonContents ? ((CommonContents) v).getTitleText() : ((TextView) v).getText().toString();
	}
}
