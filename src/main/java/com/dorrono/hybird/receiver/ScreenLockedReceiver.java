/*
 * Sets SCApplication.isScreenLocked on a screen-off broadcast, but only while a gesture pattern is
 * stored, so this receiver does not lock users without one.
 */
package com.dorrono.hybird.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrono.hybird.SCApplication;

/**
 * 灭屏后加锁：下次回到应用时要求输入手势密码（仅在已设置手势密码时）。
 */
public class ScreenLockedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
				&& SCApplication.getLockPatternUtils().savedPatternExists()) {
			SCApplication.isScreenLocked = true;
		}
	}
}
