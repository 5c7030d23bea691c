/*
 * Shows a fixed list of ready-made views as pager pages: instantiateItem adds the view at a
 * position to the container and returns it, and destroyItem removes it again.
 */
package com.dorrono.hybird.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成的 View 作为页面的 PagerAdapter（引导页）。
 */
public class ViewPagerAdapter<T extends View> extends PagerAdapter {

	private List<T> mViews;

	public ViewPagerAdapter(List<T> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough
		// here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
