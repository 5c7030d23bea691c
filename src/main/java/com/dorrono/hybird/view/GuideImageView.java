package com.dorrono.hybird.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 引导页、启动页的整屏图片，图片拉伸铺满整个视图。
 */
public class GuideImageView extends ImageView {

	public GuideImageView(Context context, int drawableId) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		setImageResource(drawableId);
	}
}
