/*
 * Checks a drawn pattern against the stored one through the shared LockPatternUtils. A miss shows
 * a shaking failure tip and leaves the screen open. A match clears SCApplication.isScreenLocked;
 * then, depending on the unlock type, it opens the create screen, clears the stored pattern or
 * does nothing more, and finishes. The forget link clears the pattern, calls Util.clearCookie and
 * returns to HomeActivity on the account tab.
 */
package com.dorrono.hybird.gesturepwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorrono.hybird.HomeActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.SCApplication;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Util;

import java.util.List;

/**
 * 手势密码解锁。没有 "unlock_type" 时是锁屏后的普通解锁；MODIFY 解锁后进入创建页面，
 * REMOVE 解锁后清除手势密码。不继承 BaseActivity，所以自身 onResume 不会再打开解锁页面。
 */
public class UnlockGesturePasswordActivity extends Activity implements
		LockPatternView.OnPatternListener {

	public enum UnlockType {
		MODIFY, REMOVE
	}

	private UnlockType mUnlockType;
	private LockPatternView mLockPatternView;
	private TextView mFailTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		// Null when the extra is absent, which falls through to the plain unlock text and
		// behaviour.
		mUnlockType = (UnlockType) getIntent().getSerializableExtra("unlock_type");

		TextView text = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		if (mUnlockType == UnlockType.MODIFY) {
			text.setText(R.string.gesture_password_guide_modify_btn);
		} else if (mUnlockType == UnlockType.REMOVE) {
			text.setText(R.string.gesture_password_guide_remove_btn);
		} else {
			text.setText(R.string.gesture_password_guide_unlock_btn);
		}
		mFailTip = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(this);

		findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetPattern();
			}
		});
	}

	/** 忘记手势密码：清除图案和登录 Cookie，解锁后到账户页重新登录 */
	private void forgetPattern() {
		SCApplication.getLockPatternUtils().clearLock();
		Util.clearCookie();
		SCApplication.isScreenLocked = false;
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra(HomeActivity.SELECTED_INDEX, Const.TAB_ACCOUNT);
		// CLEAR_TOP finishes any activities stacked above an existing HomeActivity in the task, so
		// they are not left on the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPatternStart() {
		// Hides the previous failure tip as soon as a new drawing begins.
		mFailTip.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		LockPatternUtils utils = SCApplication.getLockPatternUtils();
		if (!utils.checkPattern(pattern)) {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mFailTip.setText(R.string.lockpattern_need_to_unlock_wrong);
			mFailTip.setVisibility(View.VISIBLE);
			mFailTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}
		// The lock flag is cleared before the type is handled, so every successful check unlocks,
		// including modify and remove.
		SCApplication.isScreenLocked = false;
		if (mUnlockType == UnlockType.MODIFY) {
			startActivity(new Intent(this, CreateGesturePasswordActivity.class));
		} else if (mUnlockType == UnlockType.REMOVE) {
			utils.clearLock();
		}
		finish();
	}
}
