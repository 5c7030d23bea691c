package com.dorrono.hybird;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/** Runs the main looper while the app's answers come back from other threads. */
final class Looping {

	static boolean await(BooleanSupplier done) throws InterruptedException {
		return await(10000, done);
	}

	/** Runs the main looper until done holds or ms pass. */
	static boolean await(long ms, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	/** The text of the app's own toast (BaseActivity.toastShow), or null. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
	}
}
