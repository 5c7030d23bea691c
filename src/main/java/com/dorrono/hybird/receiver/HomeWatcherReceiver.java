/*
 * Sets SCApplication.isScreenLocked when a close-system-dialogs broadcast carries the reason extra
 * "homekey" and a pattern is stored. The stored-pattern check comes last, so preferences are read
 * only for Home presses.
 */
package com.dorrono.hybird.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrono.hybird.SCApplication;

/**
 * 按 Home 键离开后加锁：下次回到应用时要求输入手势密码（仅在已设置手势密码时）。
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
				&& SCApplication.getLockPatternUtils().savedPatternExists()) {
			SCApplication.isScreenLocked = true;
		}
	}
}
