/*
 * A configurable dialog fragment with a title, body text, an optional text field and up to two
 * buttons. The static factory packs the options into the fragment arguments, onCreate reads them
 * back and applies cancelability, and onCreateView inflates the layout and applies visibility and
 * listeners. Listeners are only read in onCreateView, so their setters must run before the view is
 * built to take effect. setDefaultEditText works either way, and getEditText reads back what the
 * user typed.
 */
package com.dorrono.hybird.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrono.hybird.R;

public class CordovaBaseDialog extends DialogFragment {
	
	public final static String TITLE = "title";
	public final static String CONTENT = "content";
	public final static String SHOWPOSITIVE = "showpositive";
	public final static String SHOWNEGATIVE = "shownegative";
	public final static String CANCELABLE = "cancelable";
	public final static String EDITABLE = "editable";
	
	private String mTitle;
	private String mContent;
	private boolean mEditable = false;
	/**
	 * These field defaults hold only when no arguments Bundle exists; with a Bundle, a missing
	 * CANCELABLE key falls back to true in onCreate instead.
	 */
	private boolean mCancelable = false;
	private boolean mShowPositive = true;
	private boolean mShowNegative = true;
	
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnKeyListener keyListener;
	
	private EditText etText;
	
	/**
	 * Holds text given before the view exists so onCreateView can apply it; starts empty, so the
	 * field opens blank.
	 */
	private String defaultEditText = "";
	
	/**
	 * Options go into the arguments Bundle rather than fields, so the framework restores them if
	 * the fragment is recreated.
	 */
	public static CordovaBaseDialog newInstance(String title, String content, boolean cancelAble, boolean editAble, boolean showPositive, boolean showNegative) {
		CordovaBaseDialog dialog = new CordovaBaseDialog();
		Bundle b = new Bundle();
		b.putString(TITLE, title);
		b.putString(CONTENT, content);
		b.putBoolean(EDITABLE, editAble);
		b.putBoolean(CANCELABLE, cancelAble);
		b.putBoolean(SHOWPOSITIVE, showPositive);
		b.putBoolean(SHOWNEGATIVE, showNegative);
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
			mCancelable = b.getBoolean(CANCELABLE, true);
			mEditable = b.getBoolean(EDITABLE, false);
			mShowPositive = b.getBoolean(SHOWPOSITIVE, true);
			mShowNegative = b.getBoolean(SHOWNEGATIVE, true);
		}
		
		// With false, the back key and touches outside do not close the dialog; only the button
		// listeners can.
		setCancelable(mCancelable);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Uses the activity's inflater with a null parent, so the passed inflater and container
		// are not used.
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_cordova_base, null);
		TextView tvTitle = (TextView)v.findViewById(R.id.tv_dialog_cordovabase_title);
		TextView tvContent = (TextView)v.findViewById(R.id.tv_dialog_cordovabase_content);
		// An empty or null title leaves whatever text the layout defines.
		if(!TextUtils.isEmpty(mTitle)) {
			tvTitle.setText(mTitle);
		}
		
		if(!TextUtils.isEmpty(mContent)) {
			tvContent.setText(mContent);
		}
		
		etText = (EditText)v.findViewById(R.id.et_dialog_cordovabase);
		// Replays text stored before the view existed; etText is now set, so the setter writes it
		// and moves the cursor to the end.
		setDefaultEditText(defaultEditText);
		if(mEditable) {
			etText.setVisibility(View.VISIBLE);
		}
		else {
			etText.setVisibility(View.GONE);
		}
		
		Button btnSure = (Button)v.findViewById(R.id.btn_dialog_cordovabase_sure);
		Button btnCancel = (Button)v.findViewById(R.id.btn_dialog_cordovabase_cancel);
		
		if(mShowPositive) {
			btnSure.setVisibility(View.VISIBLE);
		}
		else {
			btnSure.setVisibility(View.GONE);
		}
		
		if(mShowNegative) {
			btnCancel.setVisibility(View.VISIBLE);
		}
		else {
			btnCancel.setVisibility(View.GONE);
		}
		
		// A null listener leaves the button with no action.
		btnSure.setOnClickListener(positiveListener);
		btnCancel.setOnClickListener(negativeListener);
	
		// The cancel listener only fires when the dialog is cancelable, since otherwise back and
		// outside touches are ignored.
		getDialog().setOnCancelListener(cancelListener);
		getDialog().setOnKeyListener(keyListener);
		return v;
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	/**
	 * Always stores the text; it writes to the field only once the view exists and the text is
	 * non-null, placing the cursor after the last character, e.g. "abc" selects position 3.
	 */
	public void setDefaultEditText(String defaultEditText) {
		this.defaultEditText = defaultEditText;
		if(defaultEditText != null && etText != null) {
			etText.setText(defaultEditText);
			etText.setSelection(defaultEditText.length());
		}
	}
	
	/**
	 * Returns "" before the view is built; otherwise the trimmed input, e.g. "  hi " becomes "hi".
	 */
	public String getEditText() {
		return etText != null ? etText.getText().toString().trim() : "";
	}
}
