/*
 * Lets the user change their password using a current and a new password field, each with a
 * checkbox that switches between plain and masked text. Submit runs modifyPwd, which checks the
 * input locally and then calls WSInterface.modifyPwd with a listener. The progress bar is shown
 * before the call and hidden by whichever path ends it: the catch for an HttpClientException,
 * loadFailed, or loadFinished. On a response code of 200, the cookie is cleared and HomeActivity
 * opens on the account tab. A code of 300 shows the server's desc text, and anything else shows
 * the generic failure message.
 */
package com.dorrono.hybird.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.HomeActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.HttpClientException;
import com.dorrono.hybird.util.Util;
import com.dorrono.hybird.ws.WSInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout topLayout, midLayout;
	private View topView, midView;
	private TextView tvTitle;
	private ImageButton ibLeft;
	private EditText etCurPwd, etNewPwd;
	private CheckBox ckbCurEye, ckbNewEye;

	public static ModifyPwdFragment newInstance() {
		return new ModifyPwdFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_base, container, false);
		initWidget(v, inflater, container);
		return v;
	}

	private void initWidget(View v, LayoutInflater inflater,
			ViewGroup container) {
		// top_base
		topLayout = (LinearLayout) v.findViewById(R.id.base_top);
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.more_title1);
		ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
		ibLeft.setImageResource(R.drawable.arrow_left_s);
		ibLeft.setVisibility(View.VISIBLE);
		ibLeft.setOnClickListener(this);
		topLayout.addView(topView, Global.LP_MP_WC);
		// middle_base
		midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
		midView = inflater.inflate(R.layout.fm_more_modifypwd, null);
		etCurPwd = (EditText) midView.findViewById(R.id.et_modifypwd_cur);
		etNewPwd = (EditText) midView.findViewById(R.id.et_modifypwd_new);
		midView.findViewById(R.id.btn_modifypwd_submit).setOnClickListener(
				this);
		ckbCurEye = (CheckBox) midView.findViewById(R.id.ckb_modifypwd_cureye);
		ckbCurEye.setOnCheckedChangeListener(this);
		// The listener is set before setChecked, so when the box starts unchecked, the change runs
		// onCheckedChanged and the password field begins in plain text.
		ckbCurEye.setChecked(true);
		ckbNewEye = (CheckBox) midView.findViewById(R.id.ckb_modifypwd_neweye);
		ckbNewEye.setOnCheckedChangeListener(this);
		ckbNewEye.setChecked(true);
		midLayout.addView(midView, Global.LP_MP_MP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			getActivity().finish();
			break;
		case R.id.btn_modifypwd_submit:
			modifyPwd();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		switch (view.getId()) {
		case R.id.ckb_modifypwd_cureye:
			if (isChecked) {
				// HideReturnsTransformationMethod leaves the characters visible, while
				// PasswordTransformationMethod masks them.
				etCurPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				etCurPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			etCurPwd.postInvalidate();
			// Keeps the caret at the end of the text after the transformation is swapped.
			etCurPwd.setSelection(etCurPwd.getText().length());
			break;
		case R.id.ckb_modifypwd_neweye:
			if (isChecked) {
				etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			etNewPwd.postInvalidate();
			etNewPwd.setSelection(etNewPwd.getText().length());
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure: both fields must be non-empty after
	 * trimming, the new password must be at least 6 characters, and then Util.isPwdValid must
	 * pass. For example, a five-character new password is rejected by the length check and never
	 * reaches isPwdValid. Only the new password is checked for length and validity.
	 */
	private void modifyPwd() {
		String curPwd = etCurPwd.getText().toString().trim();
		String newPwd = etNewPwd.getText().toString().trim();
		if (TextUtils.isEmpty(curPwd) || TextUtils.isEmpty(newPwd)) {
			((BaseActivity) getActivity()).toastShow(R.string.pwd_content_hint);
			return;
		}

		if (newPwd.length() < 6) {
			((BaseActivity) getActivity()).toastShow("请至少输入6位字符！");
			return;
		}

		if (!Util.isPwdValid(newPwd)) {
			((BaseActivity) getActivity()).toastShow("密码不合法，请重新设置！");
			return;
		}

		// The listener callbacks hide the bar, and the catch when no request is sent.
		try {
			((BaseActivity) getActivity()).showProgressBar();
			WSInterface.modifyPwd(curPwd, newPwd, new WSInterface.WSListener() {
				@Override
				public void loadFinished(String response) {
					// The screen was closed while the request ran: nothing is left to update.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject obj = new JSONObject(response);
						// The code is read as a string, so a response holding "200" matches. A
						// missing code field throws JSONException and lands in the catch below.
						if (obj.getString("code").equals("200")) {
							// The cookie is cleared before HomeActivity starts, and this screen is
							// finished so that back does not return to it.
							Util.clearCookie();
							((BaseActivity) getActivity())
									.toastShow(R.string.pwd_modify_success);
							Intent homeIntent = new Intent(getActivity(),
									HomeActivity.class);
							homeIntent.putExtra(HomeActivity.SELECTED_INDEX, Const.TAB_ACCOUNT);
							startActivity(homeIntent);
							getActivity().finish();
						} else if (obj.getString("code").equals("300")) {
							((BaseActivity) getActivity()).toastShow(obj
									.getString("desc"));
						} else {
							((BaseActivity) getActivity())
									.toastShow(R.string.oper_failed);
						}
					} catch (JSONException e) {
						// A malformed response shows the generic failure, and the progress bar is
						// still hidden below.
						e.printStackTrace();
						((BaseActivity) getActivity()).toastShow(R.string.oper_failed);
					}
					((BaseActivity) getActivity()).hideProgressBar();
				}

				@Override
				public void loadFailed() {
					if (getActivity() == null) {
						return;
					}
					((BaseActivity) getActivity()).toastShow(R.string.oper_failed);
					((BaseActivity) getActivity()).hideProgressBar();
				}
			});
		} catch (HttpClientException e) {
			// Shows the exception's own message as the toast.
			e.printStackTrace();
			((BaseActivity) getActivity()).toastShow(e.getMessage());
			((BaseActivity) getActivity()).hideProgressBar();
		}
	}

}
