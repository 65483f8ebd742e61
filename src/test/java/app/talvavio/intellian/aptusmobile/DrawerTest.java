/*
 * Logs in to an AcuStandIn running the VSAT profile and waits until the reported hardware values
 * reach the app's preferences. It then checks that the drawer's Hardware and Software tabs show
 * those values, and that both tabs are blank after logout. Every view lookup goes through
 * AppDriver on the activity's decor view.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;

/** J37: the drawer's Hardware and Software tabs show what the ACU stand-in reported. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * Password given both to AcuStandIn and to the login, so the two must match for the login to
	 * succeed.
	 */
	static final String PW = "secret";
	AcuStandIn acu;
	MainActivity main;

	@After
	public void tearDown() {
		// Runs after each test, even a failed one, so the next test starts with neither the
		// activity nor AcuStandIn running.
		AppDriver.logOutAndStop(main, acu);
	}

	View root() {
		return main.getWindow().getDecorView();
	}

	@Test
	public void hardwareAndSoftwareVersions() throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PW, AcuStandIn.Profile.VSAT);
		main = AppDriver.start();
		AppDriver.login(main, AppDriver.user(), PW, "127.0.0.1");
		// Only PCUModel is waited for, up to 10000 ms; the serials, ACU model and antenna size are
		// asserted at once, so they must be stored by the time PCUModel is.
		assertTrue(AppDriver.waitFor(() -> "SV80-KU".equals(PrefUtil.getString(main, PREFKEY.PCUModel)), 10000));
		assertEquals("AN1903000342", PrefUtil.getString(main, PREFKEY.PCUSerial));
		assertEquals("ACU-300S", PrefUtil.getString(main, PREFKEY.ACUModel));
		assertEquals("AC1903000127", PrefUtil.getString(main, PREFKEY.ACUSerial));
		assertEquals("80 cm / 31 inch", PrefUtil.getString(main, PREFKEY.AntSize));

		// The menu button opens the drawer and the Hardware button picks its tab; each text must
		// equal the preference checked above.
		AppDriver.click(root(), R.id.btn_menu);
		AppDriver.click(root(), R.id.btn_hardware);
		assertEquals("SV80-KU", AppDriver.text(root(), R.id.hw_ant_model));
		assertEquals("AN1903000342", AppDriver.text(root(), R.id.hw_ant_serial));
		assertEquals("ACU-300S", AppDriver.text(root(), R.id.hw_ant_acu_model));
		assertEquals("AC1903000127", AppDriver.text(root(), R.id.hw_ant_acu_serial));
		assertEquals("80 cm / 31 inch", AppDriver.text(root(), R.id.hw_size));
		// the system type rows (VS 0 1)
		assertTrue(AppDriver.waitFor(() -> "Co & Cross Pol".equals(AppDriver.text(root(), R.id.hw_system_pol)), 3000));
		// The polarisation row is awaited for up to 3000 ms before the Software tab is chosen,
		// since it is not asserted at once like the rows above it.
		AppDriver.click(root(), R.id.btn_software);
		assertEquals("V 1.30", AppDriver.text(root(), R.id.sw_stab_version));
		assertEquals("V 1.45", AppDriver.text(root(), R.id.sw_pcu_version));
		assertEquals("V 1.50", AppDriver.text(root(), R.id.sw_acu_version));
		assertEquals("V 1.20", AppDriver.text(root(), R.id.sw_lib_version));
		assertEquals("V 1.00", AppDriver.text(root(), R.id.sw_modem_version));
		assertEquals("V 1.10", AppDriver.text(root(), R.id.sw_gyro_version));

		// logged out: the tabs are blank
		main.logout();
		// The drawer is reopened and each tab chosen again after logout, so the checks read the
		// tabs as shown now rather than the values read before.
		AppDriver.click(root(), R.id.btn_menu);
		AppDriver.click(root(), R.id.btn_hardware);
		assertEquals("", AppDriver.text(root(), R.id.hw_ant_model));
		assertEquals("", AppDriver.text(root(), R.id.hw_ant_acu_serial));
		AppDriver.click(root(), R.id.btn_software);
		assertEquals("", AppDriver.text(root(), R.id.sw_acu_version));
		assertEquals("", AppDriver.text(root(), R.id.sw_pcu_version));
	}
}
