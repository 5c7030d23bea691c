/*
 * Runs a two-step pattern setup on a LockPatternView. The first drawing is checked for length and
 * kept; the second must match it exactly, and only then is it saved through the shared
 * LockPatternUtils and the screen closed. mFirstPattern alone tells the two steps apart, and
 * reset() returns to step one.
 */
package com.dorrono.hybird.gesturepwd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.SCApplication;

import java.util.List;

/**
 * 创建手势密码：绘制图案（至少 4 个点），再绘制一次确认后保存并关闭。
 * 上方的九宫格预览显示第一次绘制的图案，“重设”从头开始。
 */
public class CreateGesturePasswordActivity extends BaseActivity implements
		LockPatternView.OnPatternListener {

	/** 图案最少的点数 */
	private static final int MIN_CELLS = 4;

	/**
	 * Preview image IDs in grid order, so index row * 3 + column picks a cell's preview; for
	 * example, cell (1, 2) maps to index 5.
	 */
	private static final int[] PREVIEW_IDS = { R.id.gesturepwd_setting_preview_0,
			R.id.gesturepwd_setting_preview_1, R.id.gesturepwd_setting_preview_2,
			R.id.gesturepwd_setting_preview_3, R.id.gesturepwd_setting_preview_4,
			R.id.gesturepwd_setting_preview_5, R.id.gesturepwd_setting_preview_6,
			R.id.gesturepwd_setting_preview_7, R.id.gesturepwd_setting_preview_8 };

	private LockPatternView mLockPatternView;
	private TextView mHeaderText;
	private final ImageView[] mPreviews = new ImageView[9];

	/** 第一次绘制的图案，null 表示还在第一次绘制 */
	private List<LockPatternView.Cell> mFirstPattern;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setOnPatternListener(this);
		for (int i = 0; i < 9; i++) {
			mPreviews[i] = (ImageView) findViewById(PREVIEW_IDS[i]);
		}
		findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		reset();
	}

	/** 回到第一次绘制 */
	private void reset() {
		mFirstPattern = null;
		mLockPatternView.clearPattern();
		mHeaderText.setText(R.string.lockpattern_recording_intro_header);
		showPreview(null);
	}

	private void showPreview(List<LockPatternView.Cell> pattern) {
		for (ImageView preview : mPreviews) {
			preview.setImageResource(R.drawable.gesture_create_grid_bg);
		}
		if (pattern != null) {
			for (LockPatternView.Cell cell : pattern) {
				mPreviews[cell.getRow() * 3 + cell.getColumn()]
						.setImageResource(R.drawable.gesture_create_grid_selected);
			}
		}
	}

	@Override
	public void onPatternStart() {
		mHeaderText.setText(R.string.lockpattern_recording_inprogress);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (mFirstPattern == null) {
			// A first drawing of 3 cells is refused and the step stays the same, while 4 or more
			// is accepted. The red state lasts until the next touch, since LockPatternView clears
			// it on finger down.
			if (pattern.size() < MIN_CELLS) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				mHeaderText.setText(R.string.lockpattern_recording_incorrect_too_short);
				return;
			}
			// The list is a copy made by LockPatternView on finger up, so clearing the view next
			// does not empty the stored first pattern.
			mFirstPattern = pattern;
			showPreview(pattern);
			mLockPatternView.clearPattern();
			mHeaderText.setText(R.string.lockpattern_need_to_confirm);
		} else if (pattern.equals(mFirstPattern)) {
			SCApplication.getLockPatternUtils().saveLockPattern(pattern);
			toastShow(R.string.lockpattern_pattern_confirmed_header);
			finish();
		} else {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mHeaderText.setText(R.string.lockpattern_need_to_unlock_wrong);
		}
	}
}
