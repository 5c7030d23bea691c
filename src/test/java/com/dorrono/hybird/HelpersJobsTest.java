/*
 * Drives four app flows under Robolectric on the main looper: the first-launch guide pager and its
 * hand-off to HomeActivity, the dial confirmation on the About screen, the More badge that follows
 * the new_version preference on resume, and the screen-off and home-key broadcasts that lock the
 * app only once a gesture pattern is saved. UI actions are followed by idle() so queued
 * main-thread messages run before asserting, while awaitStarted also sleeps between idles because
 * the initapp answer comes back from another thread. Started activities are read from the shadow's
 * queue, where peek leaves the intent in place and get removes it.
 */
package com.dorrono.hybird;

import static com.dorrono.hybird.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrono.hybird.gesturepwd.LockPatternView;
import com.dorrono.hybird.gesturepwd.UnlockGesturePasswordActivity;
import com.dorrono.hybird.more.AboutActivity;
import com.dorrono.hybird.util.SCPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch, About dial dialog, More badge and the screen-off/home lock. */
@RunWith(RobolectricTestRunner.class)
public class HelpersJobsTest {

	/**
	 * Runs every message already queued on the main looper, so clicks, page changes and broadcasts
	 * take effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the activity has started another one (10 s at most). */
	private static Intent awaitStarted(android.app.Activity a) throws InterruptedException {
		// Peeks so the wait condition does not consume the intent; if nothing starts within ten
		// seconds, the get below returns null.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Returns the drawable resource id the i-th dot was built from, so a dot can be compared with
	 * R.drawable.dot_on or dot_off.
	 */
	private static int dotShown(LinearLayout dots, int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsGuideOnceThenHome() throws Exception {
		// initapp may answer or fail (no server): every outcome opens HomeActivity
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.dots_guide);
		View button = guide.findViewById(R.id.btn_guide);
		// Four dots, one per guide page: page 0 starts highlighted and the enter button stays
		// hidden until the last page.
		assertEquals(4, dots.getChildCount());
		assertEquals(R.drawable.dot_on, dotShown(dots, 0));
		assertEquals(View.GONE, button.getVisibility());

		// Index 3 is the last of the four pages; idle lets the page-change callback move the
		// highlight from dot 0 to dot 3 and reveal the button.
		pager.setCurrentItem(3);
		idle();
		assertEquals(R.drawable.dot_off, dotShown(dots, 0));
		assertEquals(R.drawable.dot_on, dotShown(dots, 3));
		assertEquals(View.VISIBLE, button.getVisibility());

		// The click stores guide_shown before HomeActivity starts, so the preference can be
		// checked at once while the start itself is awaited.
		button.performClick();
		assertTrue(SCPreferences.getBoolean("guide_shown", false));
		assertEquals(HomeActivity.class.getName(), awaitStarted(guide).getComponent().getClassName());

		// With guide_shown now true, a second launch inflates no pager (vp_guide is null) and goes
		// straight to HomeActivity.
		GuideActivity later = Robolectric.setupActivity(GuideActivity.class);
		assertNull(later.findViewById(R.id.vp_guide));
		assertEquals(HomeActivity.class.getName(), awaitStarted(later).getComponent().getClassName());
	}

	@Test
	public void aboutDialDialogCancelsOrDials() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.view_about_dial).performClick();
		idle();
		// The dialog is added under the empty tag, so looking up "" finds it; after cancel that
		// lookup is null and no activity was started.
		DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("");
		dialog.getView().findViewById(R.id.btn_dialog_dial_cancel).performClick();
		idle();
		assertNull(about.getSupportFragmentManager().findFragmentByTag(""));
		assertNull(shadowOf(about).peekNextStartedActivity());

		about.findViewById(R.id.view_about_dial).performClick();
		idle();
		dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("");
		// Confirming starts an ACTION_DIAL intent whose data is tel: followed by the free_dial_no
		// string, and removes the dialog too.
		dialog.getView().findViewById(R.id.btn_dialog_dial_sure).performClick();
		idle();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + about.getString(R.string.free_dial_no), dial.getData().toString());
		assertNull(about.getSupportFragmentManager().findFragmentByTag(""));
	}

	@Test
	public void moreBadgeFollowsNewVersionOnResume() {
		// Zeroes the static notice count before HomeActivity reads it, so the badge starts hidden.
		SCApplication.NEW_PLACARD_NUM = 0;
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals(View.GONE, c.get().findViewById(R.id.iv_more).getVisibility());
		SCPreferences.putBoolean("new_version", true);
		// The pause/resume cycle makes HomeActivity check new_version again in its resume step,
		// which turns the badge visible.
		c.pause().resume();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_more).getVisibility());
	}

	@Test
	public void screenOffAndHomeKeyLockOnlyWithSavedPattern() {
		SCApplication app = (SCApplication) SCApplication.getContext();
		Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
		// The home key arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey; the recentapps
		// reason used below must not lock.
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");

		// With no pattern saved neither broadcast locks, and a freshly created activity starts no
		// unlock screen.
		app.sendBroadcast(screenOff);
		app.sendBroadcast(home);
		idle();
		assertFalse(SCApplication.isScreenLocked);
		assertNull(shadowOf(Robolectric.setupActivity(AboutActivity.class)).peekNextStartedActivity());

		// Saves a four-cell pattern so that locking becomes possible.
		SCApplication.getLockPatternUtils().saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
				LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2)));
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		idle();
		assertFalse(SCApplication.isScreenLocked);
		app.sendBroadcast(home);
		idle();
		assertTrue(SCApplication.isScreenLocked);

		// Clears the flag by hand so the screen-off case is checked on its own rather than
		// inheriting the home-key lock.
		SCApplication.isScreenLocked = false;
		app.sendBroadcast(screenOff);
		idle();
		assertTrue(SCApplication.isScreenLocked);
		// While locked, a newly created AboutActivity starts UnlockGesturePasswordActivity.
		Intent next = shadowOf(Robolectric.setupActivity(AboutActivity.class)).getNextStartedActivity();
		assertEquals(UnlockGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
	}
}
