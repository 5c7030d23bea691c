/*
 * Builds the about screen inside the shared base layout, with a title bar and back arrow on top
 * and the about content below. The fragment listens for clicks on the back arrow and on three
 * content rows. The back arrow closes the hosting activity, and the dial row opens
 * AboutDialDialog.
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
import com.dorrono.hybird.dialog.AboutDialDialog;
import com.dorrono.hybird.util.Global;

public class AboutFragment extends Fragment implements View.OnClickListener {

	private LinearLayout topLayout, midLayout;
	private View topView, midView;
	private TextView tvTitle;
	private ImageButton ibLeft;

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base layout is inflated without attaching to the container, because the fragment
		// manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.activity_base, container, false);
		initWidget(v, inflater, container);
		return v;
	}

	private void initWidget(View v, LayoutInflater inflater, ViewGroup container) {
		// top_base
		topLayout = (LinearLayout) v.findViewById(R.id.base_top);
		// This is inflated with no parent, so its sizing comes from the params passed to addView
		// below, not from the layout file's root.
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.more_title8);
		ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
		ibLeft.setImageResource(R.drawable.arrow_left_s);
		ibLeft.setVisibility(View.VISIBLE);
		ibLeft.setOnClickListener(this);
		topLayout.addView(topView, Global.LP_MP_WC);
		// middle_base
		midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
		midView = inflater.inflate(R.layout.fm_more_about, null);
		midView.findViewById(R.id.view_about_weixin).setOnClickListener(this);
		midView.findViewById(R.id.view_about_weibo).setOnClickListener(this);
		midView.findViewById(R.id.view_about_dial).setOnClickListener(this);
		midLayout.addView(midView, Global.LP_MP_MP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			getActivity().finish();
			break;
		case R.id.view_about_dial:
			AboutDialDialog dialog = AboutDialDialog.newInstance();
			// The dialog is added through the hosting activity's fragment manager with an empty
			// tag.
			dialog.show(getActivity().getSupportFragmentManager(), "");
			break;
		default:
			break;
		}
	}

}
