/*
 * Fills rows of R.layout.sc_listitem1 from SimpleItem1 entries: two icons set from resource ids
 * and a title between them. A recycled row reuses the holder kept in its tag, and the holder finds
 * each child view on first access only.
 */
package com.dorrono.hybird.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.hybird.R;
import com.dorrono.hybird.bean.SimpleItem1;

public class SimpleAdapter1 extends SCBaseAdapter<SimpleItem1>{

	public SimpleAdapter1(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder;
		if (null == row) {
			row = mInflater.inflate(R.layout.sc_listitem1, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		SimpleItem1 c = (SimpleItem1) getItem(position);
		// A null item leaves the row untouched, so a recycled row keeps its previous content.
		if (null != c) {
			holder.getLeftIcon().setImageResource(c.getLeftIcon());
			holder.getRightIcon().setImageResource(c.getRightIcon());
			holder.getTitle().setText(c.getTitle());
		}
		return row;
	}
	
	static class Holder {
		private ImageView ivLeftIcon;
		private ImageView ivRightIcon;
		private TextView tvTitle;
		private View base;
		public Holder(View base) {
			this.base = base;
		}
		
		/**
		 * Caches the lookup so later binds of this row skip findViewById.
		 */
		public ImageView getLeftIcon() {
			if (null == ivLeftIcon) {
				ivLeftIcon = (ImageView) base.findViewById(R.id.iv_li1_lefticon);
			}
			return ivLeftIcon;
		}
		
		public ImageView getRightIcon() {
			if (null == ivRightIcon) {
				ivRightIcon = (ImageView) base.findViewById(R.id.iv_li1_righticon);
			}
			return ivRightIcon;
		}
		
		public TextView getTitle() {
			if (null == tvTitle) {
				tvTitle = (TextView) base.findViewById(R.id.tv_li1_title);
			}
			return tvTitle;
		}
	}
}
