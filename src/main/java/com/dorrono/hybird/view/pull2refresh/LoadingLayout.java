package com.dorrono.hybird.view.pull2refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrono.hybird.R;

/**
 * 下拉刷新的头部（上拉加载的尾部）：箭头、进度圈和提示文字
 */
class LoadingLayout extends FrameLayout {

	private final ImageView ivArrow;
	private final ProgressBar pbRefreshing;
	private final TextView tvText;

	/** 拉动时与松开时的箭头 **/
	private final int pullArrow, releaseArrow;
	/** 拉动时与松开时的文字 **/
	private final int pullLabel, releaseLabel;

	/**
	 * @param mode	PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:头部 | MODE_PULL_UP_TO_REFRESH:尾部
	 */
	public LoadingLayout(Context context, int mode) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		ivArrow = (ImageView) v.findViewById(R.id.pull_to_refresh_image);
		pbRefreshing = (ProgressBar) v.findViewById(R.id.pull_to_refresh_progress);
		tvText = (TextView) v.findViewById(R.id.pull_to_refresh_text);
		if (mode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			pullArrow = R.drawable.pulltorefresh_up_arrow;
			releaseArrow = R.drawable.pulltorefresh_down_arrow;
			pullLabel = R.string.push_to_refresh_push_label;
			releaseLabel = R.string.push_to_refresh_release_label;
		} else {
			pullArrow = R.drawable.pulltorefresh_down_arrow;
			releaseArrow = R.drawable.pulltorefresh_up_arrow;
			pullLabel = R.string.pull_to_refresh_pull_label;
			releaseLabel = R.string.pull_to_refresh_release_label;
		}
		reset();
	}

	/** 拉动中，未过头部高度 **/
	public void pullToRefresh() {
		ivArrow.setImageResource(pullArrow);
		tvText.setText(pullLabel);
	}

	/** 已过头部高度，松开即刷新 **/
	public void releaseToRefresh() {
		ivArrow.setImageResource(releaseArrow);
		tvText.setText(releaseLabel);
	}

	/** 刷新中 **/
	public void refreshing() {
		ivArrow.setVisibility(View.GONE);
		pbRefreshing.setVisibility(View.VISIBLE);
		tvText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/** 复原 **/
	public void reset() {
		pbRefreshing.setVisibility(View.GONE);
		ivArrow.setVisibility(View.VISIBLE);
		pullToRefresh();
	}
}
