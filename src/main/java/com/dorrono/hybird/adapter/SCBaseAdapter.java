package com.dorrono.hybird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：持有数据列表与 LayoutInflater，子类只需实现 getView。
 */
public abstract class SCBaseAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	private List<T> mList = new ArrayList<T>();

	public SCBaseAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself (not a copy), so later changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
