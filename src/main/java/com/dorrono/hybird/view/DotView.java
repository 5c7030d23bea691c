package com.dorrono.hybird.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrono.hybird.R;

/**
 * 页码圆点：一行 count 个圆点，当前页为 dot_on，其余为 dot_off。
 */
public class DotView extends LinearLayout {

	private int mPos = 0;

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 重建圆点，共 count 个
	 */
	public void setCount(int count) {
		removeAllViews();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(new ImageView(getContext()), lp);
		}
		showPos();
	}

	/**
	 * 标出当前页
	 */
	public void setPos(int pos) {
		mPos = pos;
		showPos();
	}

	private void showPos() {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == mPos ? R.drawable.dot_on : R.drawable.dot_off);
		}
	}
}
