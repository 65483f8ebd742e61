/*
 * Tests ManualActivity as MainActivity launches it: the main, menu and setting manuals start by
 * themselves until "don't show again" stores a preference, and the help manual opens from
 * Settings. Launches are taken from the shadow's queue of started activities, and each captured
 * intent is then run as its own activity. The pager tests follow the page text, the indicator
 * marks and the help label as the current item moves.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;

/** J2: the picture manuals open by themselves once, page through their layouts, and "don't show again" keeps them closed. */
@RunWith(RobolectricTestRunner.class)
public class ManualTest {

	/** The next activity the app started, checked to be a ManualActivity of that type. */
	private static Intent nextManual(Activity from, int type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The component class and the "type" extra identify the manual; with -1 as the default, a
		// missing extra fails the check.
		assertEquals(ManualActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("type", -1));
		return intent;
	}

	private static ManualActivity open(Intent intent) {
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
		// Idling the main looper runs work posted during setup before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return manual;
	}

	/** "Don't show again", then close. */
	private static void dontShowAgain(ManualActivity manual) {
		View root = manual.getWindow().getDecorView();
		AppDriver.click(root, R.id.btn_check);
		AppDriver.click(root, R.id.close);
		assertTrue(manual.isFinishing());
	}

	/** The text of the page the pager shows. */
	private static String shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager also keeps neighbouring pages as children; the shown one is the child
			// whose left edge equals the scroll offset and whose width is above zero.
			if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0)
				return ((TextView) page).getText().toString();
		}
		return null;
	}

	@Test
	public void manualsOpenOnceAndStayClosedWhenAsked() {
		MainActivity main = AppDriver.start();
		View decor = main.getWindow().getDecorView();
		// Each intent is taken as it is started (main on launch, menu on the menu button, setting
		// on the settings button) before any manual is opened.
		Intent mainManual = nextManual(main, ManualActivity.TYPE_MAIN);
		AppDriver.click(decor, R.id.btn_menu);
		Intent menuManual = nextManual(main, ManualActivity.TYPE_MENU);
		AppDriver.click(decor, R.id.btn_setting);
		Intent settingManual = nextManual(main, ManualActivity.TYPE_SETTING);

		dontShowAgain(open(mainManual));
		dontShowAgain(open(menuManual));
		dontShowAgain(open(settingManual));
		assertTrue(PrefUtil.getBoolean(main, PREFKEY.MainManual));
		assertTrue(PrefUtil.getBoolean(main, PREFKEY.AdvancedManual));
		assertTrue(PrefUtil.getBoolean(main, PREFKEY.SettingManual));

		MainActivity again = AppDriver.start();
		decor = again.getWindow().getDecorView();
		AppDriver.click(decor, R.id.btn_menu);
		AppDriver.click(decor, R.id.btn_setting);
		// With all three preferences set, a new activity started the same way launches no manual.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void mainManualOpensOnlyOnTheFirstResume() {
		MainActivity main = AppDriver.start();
		// Takes the manual started on first launch, so the queue is empty before the pause and
		// resume.
		nextManual(main, ManualActivity.TYPE_MAIN);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void closingUncheckedStoresNothing() {
		MainActivity main = AppDriver.start();
		ManualActivity manual = open(nextManual(main, ManualActivity.TYPE_MAIN));
		View root = manual.getWindow().getDecorView();
		AppDriver.click(root, R.id.btn_check);
		// The second click unticks the box, so closing stores no MainManual flag.
		AppDriver.click(root, R.id.btn_check);
		AppDriver.click(root, R.id.close);
		assertTrue(manual.isFinishing());
		assertFalse(PrefUtil.getBoolean(main, PREFKEY.MainManual));
	}

	@Test
	public void pagerPagesAndWrapsAround() {
		MainActivity main = AppDriver.start();
		ManualActivity manual = open(nextManual(main, ManualActivity.TYPE_MAIN));
		ViewPager pager = (ViewPager) manual.findViewById(R.id.pager_view);
		LinearLayout marks = (LinearLayout) manual.findViewById(R.id.pager_indicator);
		// One mark per page; the pager's items hold copies of these six pages.
		assertEquals(6, marks.getChildCount());
		assertEquals("Manual page 1: main screen", shownPage(pager));

		// a swipe on from the first copy lands on the same page in the middle copy
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The expected item is 1 + 6 = 7, page 2 of the middle copy, with mark 1 on and mark 0
		// off.
		assertEquals(7, pager.getCurrentItem());
		assertEquals("Manual page 2: main screen", shownPage(pager));
		assertEquals(R.drawable.gnb_on, shadowOf(marks.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.gnb_off, shadowOf(marks.getChildAt(0).getBackground()).getCreatedFromResId());

		// back past the first page wraps to the last one
		pager.setCurrentItem(6, false);
		pager.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, pager.getCurrentItem());
		assertEquals("Manual page 6: main screen", shownPage(pager));
	}

	@Test
	public void helpFromSettingsLabelsEachSection() {
		MainActivity main = AppDriver.start();
		View settings = AppDriver.openSettings(main);
		while (shadowOf(main).getNextStartedActivity() != null);
		// The loop before this line empties the queue, so the next started activity is the one
		// this click launches, not a manual MainActivity opened by itself.
		AppDriver.click(settings, R.id.btn_help);
		ManualActivity help = open(nextManual(main, ManualActivity.TYPE_HELP));
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager_view);
		TextView label = (TextView) help.findViewById(R.id.tv_page);
		// The help manual hides the "don't show again" box.
		assertEquals(View.GONE, help.findViewById(R.id.btn_check).getVisibility());
		assertEquals("Main Page 1 / 6", label.getText().toString());

		pager.setCurrentItem(1);
		// The label is read right after setCurrentItem with no looper idle, so it must change
		// within the call.
		assertEquals("Main Page 2 / 6", label.getText().toString());
		pager.setCurrentItem(38 + 7);
		assertEquals("Setting Page 2 / 3", label.getText().toString());
		pager.setCurrentItem(38 + 14);
		assertEquals("Blockage Page", label.getText().toString());

		AppDriver.click(help.getWindow().getDecorView(), R.id.close);
		assertTrue(help.isFinishing());
	}
}
