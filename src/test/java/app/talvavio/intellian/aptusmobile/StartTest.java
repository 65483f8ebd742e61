/*
 * Checks IntroActivity's launch. It stores a non-empty default IA_ID when created, starts
 * MainActivity only once the main looper has run 500 ms, and finishes itself; MainActivity then
 * shows HomeFragment, not logged in. The second test shows that an IA_ID stored beforehand is kept
 * and that Back cancels the pending launch.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;

/** J1: the splash stores the default ACU user and opens the home screen after 500 ms. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHomeScreen() {
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		assertFalse(PrefUtil.getString(intro, PREFKEY.IA_ID).isEmpty());
		// Nothing may start before the looper clock moves.
		assertNull(shadowOf(intro).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		// Built from the splash's own intent, so MainActivity gets exactly what the splash sent.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
		assertFalse(PrefUtil.getBoolean(main.get(), PREFKEY.Login));
		main.pause().stop().destroy();
	}

	@Test
	public void backCancelsTheLaunchAndAStoredUserStays() {
		// Stored before the activity is created, so onCreate must leave an existing user
		// unchanged.
		PrefUtil.putString(RuntimeEnvironment.getApplication(), PREFKEY.IA_ID, "captain");
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		assertEquals("captain", PrefUtil.getString(intro, PREFKEY.IA_ID));
		intro.onBackPressed();
		// Twice the launch delay passes with no activity started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
