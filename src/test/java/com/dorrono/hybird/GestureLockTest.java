package com.dorrono.hybird;

import static com.dorrono.hybird.Looping.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.hybird.fragment.TabAccountFragment;
import com.dorrono.hybird.gesturepwd.CreateGesturePasswordActivity;
import com.dorrono.hybird.gesturepwd.GuideGesturePasswordActivity;
import com.dorrono.hybird.gesturepwd.LockPatternUtils;
import com.dorrono.hybird.gesturepwd.LockPatternView;
import com.dorrono.hybird.gesturepwd.UnlockGesturePasswordActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Gesture lock from the More tab: create, lock on screen-off, unlock, modify, remove. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	private static final int[] A = { 0, 1, 2, 5 };
	private static final int[] B = { 6, 3, 0, 4, 8 };

	private LockPatternUtils utils;
	private ActivityController<HomeActivity> home;

	@Before
	public void setUp() {
		SCApplication.isScreenLocked = false;
		utils = SCApplication.getLockPatternUtils();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<LockPatternView.Cell> cells(int... idx) {
		List<LockPatternView.Cell> l = new ArrayList<LockPatternView.Cell>();
		for (int i : idx) {
			l.add(LockPatternView.Cell.of(i / 3, i % 3));
		}
		return l;
	}

	private HomeActivity moreTab(boolean loggedIn) {
		if (loggedIn) {
			CookieManager.getInstance().setCookie("m.sample-lend.example", "u_id=7");
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		i.putExtra(HomeActivity.SELECTED_INDEX, 3);
		home = Robolectric.buildActivity(HomeActivity.class, i).setup();
		idle();
		return home.get();
	}

	/** Builds the activity that was started last, checking its class. */
	private static <T extends Activity> T next(Class<T> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().get();
		idle();
		return a;
	}

	/** Drags a finger through the cells (index row * 3 + column) of the pattern view. */
	private static void draw(Activity a, int viewId, int... idx) {
		View v = a.findViewById(viewId);
		assertTrue(v.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int k = 0; k < idx.length; k++) {
			x = (idx[k] % 3 + 0.5f) * v.getWidth() / 3;
			y = (idx[k] / 3 + 0.5f) * v.getHeight() / 3;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, k == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + idx.length, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void checkingTheBoxCreatesAPatternThroughGuideAndCreate() {
		HomeActivity h = moreTab(true);
		h.findViewById(R.id.ckb_more2).performClick();
		idle();
		GuideGesturePasswordActivity guide = next(GuideGesturePasswordActivity.class);
		guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
		assertTrue(guide.isFinishing());
		CreateGesturePasswordActivity c = next(CreateGesturePasswordActivity.class);

		draw(c, R.id.gesturepwd_create_lockview, 0, 1, 2);
		assertEquals(c.getString(R.string.lockpattern_recording_incorrect_too_short),
				text(c, R.id.gesturepwd_create_text));
		draw(c, R.id.gesturepwd_create_lockview, A);
		assertEquals(c.getString(R.string.lockpattern_need_to_confirm), text(c, R.id.gesturepwd_create_text));
		ImageView p5 = (ImageView) c.findViewById(R.id.gesturepwd_setting_preview_5);
		assertEquals(R.drawable.gesture_create_grid_selected, shadowOf(p5.getDrawable()).getCreatedFromResId());
		draw(c, R.id.gesturepwd_create_lockview, B);
		assertEquals(c.getString(R.string.lockpattern_need_to_unlock_wrong), text(c, R.id.gesturepwd_create_text));
		assertFalse(utils.savedPatternExists());
		draw(c, R.id.gesturepwd_create_lockview, A);
		assertTrue(c.isFinishing());
		assertTrue(utils.checkPattern(cells(A)));

		home.pause().resume();
		assertTrue(((CheckBox) h.findViewById(R.id.ckb_more2)).isChecked());
	}

	@Test
	public void screenOffLocksAndOnlyTheRightPatternUnlocks() {
		utils.saveLockPattern(cells(A));
		moreTab(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(SCApplication.isScreenLocked);
		home.pause().resume();
		UnlockGesturePasswordActivity u = next(UnlockGesturePasswordActivity.class);

		draw(u, R.id.gesturepwd_unlock_lockview, B);
		View tip = u.findViewById(R.id.gesturepwd_unlock_failtip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertFalse(shadowOf(tip).getAnimations().isEmpty());
		assertTrue(SCApplication.isScreenLocked);
		assertFalse(u.isFinishing());

		draw(u, R.id.gesturepwd_unlock_lockview, A);
		assertFalse(SCApplication.isScreenLocked);
		assertTrue(u.isFinishing());
	}

	@Test
	public void modifyReplacesThePattern() {
		utils.saveLockPattern(cells(A));
		moreTab(true).findViewById(R.id.view_more3).performClick();
		UnlockGesturePasswordActivity u = next(UnlockGesturePasswordActivity.class);
		draw(u, R.id.gesturepwd_unlock_lockview, A);
		assertTrue(u.isFinishing());
		CreateGesturePasswordActivity c = next(CreateGesturePasswordActivity.class);
		draw(c, R.id.gesturepwd_create_lockview, B);
		draw(c, R.id.gesturepwd_create_lockview, B);
		assertTrue(utils.checkPattern(cells(B)));
		assertFalse(utils.checkPattern(cells(A)));
	}

	@Test
	public void removeClearsThePatternAndUnchecksTheBox() {
		utils.saveLockPattern(cells(A));
		HomeActivity h = moreTab(true);
		CheckBox box = (CheckBox) h.findViewById(R.id.ckb_more2);
		assertTrue(box.isChecked());
		box.performClick();
		UnlockGesturePasswordActivity u = next(UnlockGesturePasswordActivity.class);
		draw(u, R.id.gesturepwd_unlock_lockview, A);
		assertFalse(utils.savedPatternExists());
		home.pause().resume();
		assertFalse(box.isChecked());
		assertEquals(View.GONE, h.findViewById(R.id.view_more3).getVisibility());
	}

	@Test
	public void loggedOutTheBoxAsksForLogin() {
		HomeActivity h = moreTab(false);
		CheckBox box = (CheckBox) h.findViewById(R.id.ckb_more2);
		box.performClick();
		idle();
		assertFalse(box.isChecked());
		assertEquals(h.getString(R.string.login_tip), toast());
		assertTrue(h.getSupportFragmentManager().findFragmentById(R.id.home_middle) instanceof TabAccountFragment);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
