/*
 * Builds the feedback screen and sends what the user types to the server. Pressing submit runs
 * formPost, which checks both fields and packs them into name-value pairs along with the cookie
 * user id and the app source. An UploadTask posts those pairs off the main thread, showing the
 * host activity's progress bar before the post and hiding it after. A result of 200 thanks the
 * user and closes the screen. Any other result shows a failure toast and keeps the input for
 * another try. The host activity is cast to BaseActivity for toasts and the progress bar.
 */
package com.dorrono.hybird.more;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.bean.AssocArray;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.Util;
import com.dorrono.hybird.ws.WSInterface;

import java.util.ArrayList;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

	private LinearLayout topLayout, midLayout;
	private View topView, midView;
	private TextView tvTitle;
	private ImageButton ibLeft;
	private EditText etContact, etContent;

	public static FeedbackFragment newInstance() {
		return new FeedbackFragment();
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
		tvTitle.setText(R.string.app_name);
		ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
		ibLeft.setImageResource(R.drawable.arrow_left_s);
		ibLeft.setVisibility(View.VISIBLE);
		ibLeft.setOnClickListener(this);
		topLayout.addView(topView, Global.LP_MP_WC);
		// middle_base
		midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
		midView = inflater.inflate(R.layout.fm_more_feedback, null);
		etContact = (EditText) midView.findViewById(R.id.et_feedback_contact);
		etContent = (EditText) midView.findViewById(R.id.et_feedback_content);
		midView.findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
		midLayout.addView(midView, Global.LP_MP_MP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			getActivity().finish();
			break;
		case R.id.btn_feedback_submit:
			formPost();
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields are trimmed first, so input made only of spaces counts as empty. The contact is
	 * checked before the content, and only the first missing one is reported.
	 */
	private void formPost() {
		String formContact = etContact.getText().toString().trim();
		if (TextUtils.isEmpty(formContact)) {
			((BaseActivity) getActivity()).toastShow("请填写您的邮箱或手机号码");
			return;
		}
		String formContent = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(formContent)) {
			((BaseActivity) getActivity()).toastShow(R.string.content_tip);
			return;
		}

		// Four fields are sent in this order: user id, contact, content and source.
		ArrayList<AssocArray> textFields = new ArrayList<AssocArray>();
		AssocArray uidField = new AssocArray(Const.U_ID, Util.getCookieUid());
		textFields.add(uidField);
		AssocArray contactField = new AssocArray("hf_contact", formContact);
		textFields.add(contactField);
		AssocArray contentField = new AssocArray("hf_content", formContent);
		textFields.add(contentField);
		AssocArray sourceField = new AssocArray("source", Global.SOURCE);
		textFields.add(sourceField);

		// A fresh task is made for each submit, since an AsyncTask instance can run only once.
		UploadTask mTask = new UploadTask(textFields);
		mTask.execute();
	}

	private class UploadTask extends AsyncTask<Void, Integer, Integer> {

		private ArrayList<AssocArray> textFields;

		public UploadTask(ArrayList<AssocArray> textFields) {
			this.textFields = textFields;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// This runs on a background thread, and the returned status code is handed to
			// onPostExecute on the main thread.
			return WSInterface.formPost(
					WSInterface.FEEDBACK_PATH, textFields, null);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The screen was closed while the post ran: nothing is left to update.
			if (getActivity() == null) {
				return;
			}
			// Any exception from hiding the progress bar is printed and swallowed, so the result
			// toast still shows.
			try {
				((BaseActivity) getActivity()).hideProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == 200) {
				((BaseActivity) getActivity())
						.toastShow("操作成功，感谢您的宝贵意见！");
				getActivity().finish();
			} else {
				((BaseActivity) getActivity()).toastShow("操作失败，请重试");
			}
			super.onPostExecute(result);
		}

		/**
		 * This runs on the main thread before doInBackground, so the progress bar is up while the
		 * post is in flight.
		 */
		@Override
		protected void onPreExecute() {
			((BaseActivity) getActivity()).showProgressBar();
			super.onPreExecute();
		}

	}

}
