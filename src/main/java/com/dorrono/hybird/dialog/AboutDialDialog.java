/*
 * Inflates the dial layout and wires its two buttons. Confirm builds a tel: URI from a string
 * resource, starts the dialer with it and closes the dialog; cancel only closes the dialog.
 */
package com.dorrono.hybird.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.hybird.R;

/**
 * 客服电话对话框：显示客服热线和工作时间，确定后打开拨号界面。
 */
public class AboutDialDialog extends DialogFragment {

	public static AboutDialDialog newInstance() {
		return new AboutDialDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set in onCreate because setStyle has to run before the fragment builds its
		// dialog.
		setStyle(STYLE_NORMAL, R.style.SCDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_dial, container, false);
		v.findViewById(R.id.btn_dialog_dial_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 只打开拨号界面，由用户自己拨出
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + getString(R.string.free_dial_no)));
				startActivity(intent);
				// Dismissed right after starting the dialer so the dialog is not still showing
				// when the user comes back.
				dismiss();
			}
		});

		v.findViewById(R.id.btn_dialog_dial_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return v;
	}
}
