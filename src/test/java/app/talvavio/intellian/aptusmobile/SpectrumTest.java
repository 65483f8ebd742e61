package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import acu.AcuStandIn;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.DataMap;

/** J32: the spectrum analyser on the ACU's graph socket (port 4003). */
@RunWith(RobolectricTestRunner.class)
public class SpectrumTest {

	private static final String PASSWORD = "secret";

	private AcuStandIn acu;
	private MainActivity main;
	private ActivityController<SpectrumActivity> spectrum;

	@After
	public void tearDown() {
		// Null when a test fails before the activity is built; the controller is closed in
		// lifecycle order pause, stop, destroy.
		if (spectrum != null)
			spectrum.pause().stop().destroy();
		AppDriver.logOutAndStop(main, acu);
	}

	/**
	 * Looks the field up by name, so renaming a series field in SpectrumActivity makes these tests
	 * throw NoSuchFieldException.
	 */
	private static XYSeries series(SpectrumActivity activity, String name) throws Exception {
		Field f = SpectrumActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return (XYSeries) f.get(activity);
	}

	/** The y of the point nearest x. */
	private static double yAt(XYSeries s, double x) {
		// Linear scan keeping the closest index; the strict less-than keeps the earlier point on a
		// tie. An empty series fails at getY(0).
		int best = 0;
		for (int i = 1; i < s.getItemCount(); i++)
			if (Math.abs(s.getX(i) - x) < Math.abs(s.getX(best) - x)) best = i;
		return s.getY(best);
	}

	/** The highest y from x on. */
	private static double maxFrom(XYSeries s, double x) {
		// Starting at -Double.MAX_VALUE lets any y win; if no point lies at or after x, that value
		// is returned.
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < s.getItemCount(); i++)
			if (s.getX(i) >= x) max = Math.max(max, s.getY(i));
		return max;
	}

	private static List<String> points(XYSeries s) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < s.getItemCount(); i++)
			out.add(s.getX(i) + " " + s.getY(i));
		return out;
	}

	private boolean popupIs(int message) {
		// False when no popup is shown, since equals(null) is false.
		return spectrum.get().getString(message).equals(AppDriver.popup());
	}

	@Test
	public void drawerOpensTheAnalyserWhichDrawsTheSweepAndFollowsTheSettings() throws Exception {
		acu = AcuStandIn.start(AppDriver.user(), PASSWORD, AcuStandIn.Profile.VSAT);
		main = AppDriver.startAndLogIn(PASSWORD, DataMap.KEY.EddyVersion);
		AppDriver.clickMenu(main, MenuId.graph);
		Intent started;
		// The drawer click may start other activities first; intents are skipped until
		// SpectrumActivity's, and running out fails the test.
		do {
			started = shadowOf(main).getNextStartedActivity();
			assertNotNull("graph item in the drawer", started);
		} while (!started.getComponent().getClassName().equals(SpectrumActivity.class.getName()));
		spectrum = Robolectric.buildActivity(SpectrumActivity.class, started).setup();
		SpectrumActivity sa = spectrum.get();
		View v = sa.getWindow().getDecorView();

		// the default sweep, 950…2150 MHz in 300 samples: the satellite's carrier at IF 11720 - 10750 = 970 MHz
		XYSeries current = series(sa, "mCurrentSeries");
		assertTrue(AppDriver.waitFor(() -> current.getItemCount() == 300, 10000));
		assertEquals(950, current.getX(0), 0.01);
		// The step is 1200 / 300 = 4 MHz, so the last sample is 950 + 299 × 4 = 2146, not 2150.
		assertEquals(2146, current.getX(299), 0.01);
		assertTrue(yAt(current, 970) > -60);
		assertTrue(maxFrom(current, 1100) < -65);

		// centre 970, span 60, 100 samples: the carrier fills the middle of 940…1000
		AppDriver.type(v, R.id.centerFreqTextField, "970");
		((Spinner) v.findViewById(R.id.spanTextField)).setSelection(2);
		((Spinner) v.findViewById(R.id.resolutionTextField)).setSelection(3);
		// Spinner positions 2 and 3 give a 60 MHz span and 100 samples: the step is 0.6 MHz, so
		// the points run from 940 to 940 + 99 × 0.6 = 999.4.
		AppDriver.click(v, R.id.spectrumSetButton);
		assertTrue(AppDriver.waitFor(() -> current.getItemCount() == 100, 10000));
		assertEquals(940, current.getX(0), 0.01);
		assertEquals(999.4, current.getX(99), 0.01);
		assertTrue(yAt(current, 970) > -60);
		assertTrue(current.getY(0) < -65 && current.getY(99) < -65);

		// max and min hold keep the highest and the lowest of the sweeps since they were checked
		AppDriver.click(v, R.id.maxButton);
		AppDriver.click(v, R.id.minButton);
		XYSeries max = series(sa, "mMaxSeries"), min = series(sa, "mMinSeries");
		// Max above min at some point shows at least two differing sweeps were merged since both
		// boxes were ticked.
		assertTrue(AppDriver.waitFor(() -> {
			for (int i = 0; i < max.getItemCount(); i++)
				if (max.getY(i) > min.getY(i)) return true;
			return false;
		}, 10000));
		// Assumes max and min hold the same 100 points as the current sweep; each current value
		// must lie between them.
		for (int i = 0; i < 100; i++)
			assertTrue(max.getY(i) >= current.getY(i) && current.getY(i) >= min.getY(i));

		// Save writes the trace to Spectrum/; Load overlays a saved file; Clear takes it away
		List<String> saved = points(current);
		AppDriver.click(v, R.id.saveButton);
		assertTrue(popupIs(R.string.SAVESATLISTSUCCESSMESSAGE));
		// listFiles returns null when the folder is missing, which fails the length check with an
		// exception.
		File[] files = new File(Const.getRootPath(sa) + "Spectrum/").listFiles();
		assertEquals(1, files.length);
		// The name is Spectrum_, word characters, then eight and six digits; the name is passed as
		// the failure message.
		assertTrue(files[0].getName(), files[0].getName().matches("Spectrum_\\w+_\\d{8}_\\d{6}"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals("Spectrum Data Ver 1.0", lines.get(0));
		// After the header line, the file holds the points exactly as they were just before Save.
		assertEquals(saved, lines.subList(1, lines.size()));

		AppDriver.click(v, R.id.loadButton);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the first file listed, confirms, then idles the looper so the load can run before
		// the series is read.
		shadowOf(pick).clickOnItem(0);
		pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XYSeries loaded = series(sa, "mLoadedSeries");
		assertEquals(saved, points(loaded));
		AppDriver.click(v, R.id.clearButton);
		assertEquals(0, loaded.getItemCount());
	}

	@Test
	public void centreFrequencyChecksAndNoAnalyser() throws Exception {
		main = AppDriver.start();
		// Built without an intent and without login, so the connection attempt to port 4003 fails.
		spectrum = Robolectric.buildActivity(SpectrumActivity.class).setup();
		SpectrumActivity sa = spectrum.get();
		View v = sa.getWindow().getDecorView();
		// nothing listens on 4003
		assertTrue(AppDriver.waitFor(() -> popupIs(R.string.FAILAUTOCONNECTINGMESSAGE), 8000));

		// Typing non-digits brings the number-only popup at once, without pressing Set.
		AppDriver.type(v, R.id.centerFreqTextField, "12a");
		assertTrue(popupIs(R.string.INPUTNUMBERONLYMESSAGE));
		AppDriver.type(v, R.id.centerFreqTextField, "");
		AppDriver.click(v, R.id.spectrumSetButton);
		assertTrue(popupIs(R.string.INPUTCENTERFREQMESSAGE));
		// 1550 is the default sweep's centre, (950 + 2150) / 2, so neither bad input was stored.
		assertEquals(1550f, PrefUtil.getFloat(sa, PREFKEY.CenterFreq), 0);
	}
}
