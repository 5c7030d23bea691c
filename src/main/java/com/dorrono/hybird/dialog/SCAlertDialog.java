/*
 * A two-button alert showing a title and message taken from the fragment arguments. The confirm
 * button casts the host activity to onSCAlertDialogPositiveListener, calls it, then closes the
 * dialog. The cancel button only closes it. A host activity that does not implement that interface
 * makes the confirm click throw ClassCastException.
 */
package com.dorrono.hybird.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrono.hybird.R;

public class SCAlertDialog extends DialogFragment {

	public final static String TITLE = "title";
	public final static String CONTENT = "content";
	
	private String mTitle;
	private String mContent;
	
	/**
	 * Title and content travel in the arguments Bundle so they survive fragment recreation.
	 */
	public static SCAlertDialog newInstance(String title, String content) {
		SCAlertDialog dialog = new SCAlertDialog();
		Bundle b = new Bundle();
		b.putString(TITLE, title);
		b.putString(CONTENT, content);
		dialog.setArguments(b);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView()之前调用setStyle(), setTheme()
		setStyle(STYLE_NORMAL, R.style.SCDialog);
		
		// 获取参数
		Bundle b = getArguments();
		if(b != null) {
			mTitle = b.getString(TITLE);
			mContent = b.getString(CONTENT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_alert, null);
		TextView tvTitle = (TextView)v.findViewById(R.id.tv_dialog_alert_title);
		TextView tvContent = (TextView)v.findViewById(R.id.tv_dialog_alert_content);
		// Null or empty values keep the layout's own text.
		if(!TextUtils.isEmpty(mTitle)) {
			tvTitle.setText(mTitle);
		}
		
		if(!TextUtils.isEmpty(mContent)) {
			tvContent.setText(mContent);
		}
		
		// 点击按钮，会调用父Acitivity的scAlertDialogPositive函数
		v.findViewById(R.id.btn_dialog_alert_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast happens at click time, so the host is checked only when the button is
				// pressed.
				onSCAlertDialogPositiveListener listener = (onSCAlertDialogPositiveListener)getActivity();
				listener.scAlertDialogPositive();
				// Dismissing after the callback lets the host act while the dialog is still
				// attached.
				dismiss();
			}
		});
		
		v.findViewById(R.id.btn_dialog_alert_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return v;
	}
	
	public interface onSCAlertDialogPositiveListener {
		public void scAlertDialogPositive();
	}
	
	public interface onSCAlertDialogNegativeListener {
		public void scAlertDialogNegative();
	}
	
	public interface onSCAlertDialogCancelListener {
		public void scAlertDialogCancel();
	}
	
	public interface onSCAlertDialogKeyListener {
		public void scAlertDialogKey();
	}
}
