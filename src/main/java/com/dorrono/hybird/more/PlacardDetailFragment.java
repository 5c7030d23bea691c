/*
 * Shows one placard's title and content under a title bar with a back arrow. The placard travels
 * as a serializable argument under PlacardFragment.ARG. onCreate reads it back and tells the
 * database to set that placard's status to 1 before any view is built. onCreateView then lays out
 * the base screen, and initMidView copies the title and content into the detail text views.
 */
package com.dorrono.hybird.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.hybird.R;
import com.dorrono.hybird.bean.Placard;
import com.dorrono.hybird.db.DBHelper;
import com.dorrono.hybird.util.Global;

import java.io.Serializable;

public class PlacardDetailFragment extends Fragment implements View.OnClickListener {

	private LinearLayout topLayout, midLayout;
	private View topView, midView;
	private TextView tvTitle, tvDetailTitle, tvDetailContent;
	private ImageButton ibLeft;

	private Placard placard;

	/**
	 * Storing the placard in the arguments bundle, rather than in a field, lets the framework hand
	 * it back when it recreates the fragment.
	 */
	public static PlacardDetailFragment newInstance(Serializable placard) {
		Bundle args = new Bundle();
		args.putSerializable(PlacardFragment.ARG, placard);

		PlacardDetailFragment fragment = new PlacardDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			placard = (Placard) args.getSerializable(PlacardFragment.ARG);
		}
		// This runs on every onCreate, including after recreation, so the status update may be
		// repeated for the same id.
		DBHelper.getDBModel().updatePlacardStatus(placard.getId(), 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_base, container, false);
		initWidget(v, inflater);
		return v;
	}

	private void initWidget(View v, LayoutInflater inflater) {
		// top_base
		topLayout = (LinearLayout) v.findViewById(R.id.base_top);
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.placard_detail);
		ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
		ibLeft.setImageResource(R.drawable.arrow_left_s);
		ibLeft.setOnClickListener(this);
		ibLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_MP_WC);
		// middle_base
		midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
		initMidView(inflater);
		midLayout.addView(midView, Global.LP_MP_MP);
	}

	/**
	 * Depends on placard having been read in onCreate, which the framework calls before
	 * onCreateView.
	 */
	private void initMidView(LayoutInflater inflater) {
		// middle_view
		midView = inflater.inflate(R.layout.fm_placard_detail, null);
		tvDetailTitle = (TextView) midView.findViewById(R.id.tv_placard_detail_title);
		tvDetailTitle.setText(placard.getTitle());
		tvDetailContent = (TextView) midView.findViewById(R.id.tv_placard_detail_content);
		tvDetailContent.setText(placard.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			// The back arrow closes the hosting activity.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
