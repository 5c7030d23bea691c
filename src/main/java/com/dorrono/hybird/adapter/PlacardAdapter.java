/*
 * Binds placard list rows: the title, the time, and a red dot shown while the database records the
 * placard as unread. Rows are recycled with a holder stored in the row's tag, and the holder looks
 * up each child view only once.
 */
package com.dorrono.hybird.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.hybird.R;
import com.dorrono.hybird.bean.Placard;
import com.dorrono.hybird.db.DBHelper;

public class PlacardAdapter extends SCBaseAdapter<Placard> {

	public PlacardAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder;
		if (null == row) {
			row = mInflater.inflate(R.layout.listitem_placard, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		Placard placard = (Placard) getItem(position);
		if (null != placard) {
			holder.getTitle().setText(placard.getTitle());
			String time = placard.getTime();
			holder.getTime().setText(time);
			// getPlacardStatus also inserts a row with is_read 0 for an id it has not seen, so a
			// new placard both gets a record and shows the dot.
			int isRead = DBHelper.getDBModel().getPlacardStatus(placard.getId());
			if (0 == isRead) {
				holder.getRedDot().setVisibility(View.VISIBLE);
			} else {
				// Any nonzero value hides the dot; INVISIBLE keeps its space so the title and time
				// do not shift.
				holder.getRedDot().setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}
	
	static class Holder {
		private ImageView ivRedDot;
		private TextView tvTitle;
		private TextView tvTime;
		private View base;
		public Holder(View base) {
			this.base = base;
		}
		public TextView getTitle() {
			if (null == tvTitle) {
				tvTitle = (TextView) base.findViewById(R.id.li_placard_title);
			}
			return tvTitle;
		}
		
		public TextView getTime() {
			if (null == tvTime) {
				tvTime = (TextView) base.findViewById(R.id.li_placard_time);
			}
			return tvTime;
		}
		
		public ImageView getRedDot() {
			if (null == ivRedDot) {
				ivRedDot = (ImageView) base.findViewById(R.id.li_placard_reddot);
			}
			return ivRedDot;
		}
	}

}
