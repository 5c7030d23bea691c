/*
 * Shows the "more" settings tab: it builds a header and a list of entries, routes taps to other
 * screens, and turns the gesture password on or off through a checkbox. Each onResume re-syncs the
 * checkbox and the modify-gesture entry with whether a pattern is saved. It then asks the server
 * for app info, stores a new-version flag and placard count, and posts LOAD_OK to mHandler. The
 * handler redraws the upgrade red dot and the unread badge from the stored values.
 */
package com.dorrono.hybird.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.HomeActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.SCApplication;
import com.dorrono.hybird.gesturepwd.GuideGesturePasswordActivity;
import com.dorrono.hybird.gesturepwd.UnlockGesturePasswordActivity;
import com.dorrono.hybird.more.AboutActivity;
import com.dorrono.hybird.more.FeedbackActivity;
import com.dorrono.hybird.more.ModifyPwdActivity;
import com.dorrono.hybird.more.PlacardActivity;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.HttpClientException;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.util.Unread;
import com.dorrono.hybird.util.Util;
import com.dorrono.hybird.ws.WSInterface;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多页面
 */
public class TabMoreFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Passed to both the analytics page-start and page-end calls so each pair is recorded under
	 * the same name.
	 */
	public static final String CLASSNAME = "TabMoreFragment";

	private TextView tvTitle;
	private LinearLayout topLayout;
	private View topView;

	private LinearLayout midLayout;
	private View midView;

	private View more3View;
	private TextView tvMore4Num;
	private TextView tvVersionName;
	private ImageView ivVersionRedDot;
	private CheckBox ckbGesturePwd;

	/**
	 * The only message mHandler acts on; initAppData sends it on success, JSON error, load failure
	 * and thrown exception, so the badges are redrawn in every case.
	 */
	private static final int LOAD_OK = 3;

	/**
	 * True only while onResume sets the checkbox in code, so onCheckedChanged ignores those
	 * changes and syncing never opens the guide or remove screens.
	 */
	private boolean breakGesture = false;

	/**
	 * The web-service callbacks post LOAD_OK here instead of touching the views themselves.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_OK:
				// Reads the flag written by initAppData: a response code of 200 stores false and
				// hides the dot, and any other code stores true and shows it.
				if (SCPreferences.getBoolean(Const.NEW_VERSION, false)) {
					ivVersionRedDot.setVisibility(View.VISIBLE);
				} else {
					ivVersionRedDot.setVisibility(View.GONE);
				}

				int num = Unread.getNum();
				// Zero or less hides the badge; for example, 3 shows "3".
				if (num > 0) {
					tvMore4Num.setText(String.valueOf(num));
					tvMore4Num.setVisibility(View.VISIBLE);
				} else {
					tvMore4Num.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A shared base layout with top and middle containers, which initWidget fills.
		View v = inflater.inflate(R.layout.activity_base, container, false);
		initWidget(v, inflater, container);

		return v;
	}

	private void initWidget(View v, LayoutInflater inflater, ViewGroup container) {
		topLayout = (LinearLayout) v.findViewById(R.id.base_top);
		// Inflated without a parent, so its size comes from the layout params passed to addView.
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.tab_more);
		topLayout.addView(topView, Global.LP_MP_WC);

		midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
		midView = inflater.inflate(R.layout.fm_more, null);
		midView.findViewById(R.id.view_more1).setOnClickListener(this);
		more3View = midView.findViewById(R.id.view_more3);
		more3View.setOnClickListener(this);
		midView.findViewById(R.id.view_more4).setOnClickListener(this);
		midView.findViewById(R.id.view_more5).setOnClickListener(this);
		midView.findViewById(R.id.view_more6).setOnClickListener(this);
		midView.findViewById(R.id.view_more7).setOnClickListener(this);
		midView.findViewById(R.id.view_more8).setOnClickListener(this);

		tvMore4Num = (TextView) midView.findViewById(R.id.tv_more4_num);

		tvVersionName = (TextView) midView.findViewById(R.id.tv_more_version_name);
		// For example, a version name of 2.1 is shown as "V2.1".
		tvVersionName.setText("V" + SCApplication.getVersionName());

		ivVersionRedDot = (ImageView) midView.findViewById(R.id.iv_upgrade_reddot);

		ckbGesturePwd = (CheckBox) midView.findViewById(R.id.ckb_more2);
		ckbGesturePwd.setOnCheckedChangeListener(this);

		midLayout.addView(midView, Global.LP_MP_MP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_more8:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.view_more6:
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		// This entry is visible only when a pattern is saved (see onResume) and opens the unlock
		// screen in MODIFY mode.
		case R.id.view_more3:
			Intent modifyGestureIntent = new Intent(getActivity(), UnlockGesturePasswordActivity.class);
			modifyGestureIntent.putExtra("unlock_type",
					UnlockGesturePasswordActivity.UnlockType.MODIFY);
			startActivity(modifyGestureIntent);
			break;
		case R.id.view_more1:
			if (!Util.isUserLogin()) {
				loginJump();
			} else {
				startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
			}
			break;
		case R.id.view_more4:
			// Hidden at once on tap; the next onResume redraws it from Unread.getNum().
			tvMore4Num.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(), PlacardActivity.class));
			break;
		case R.id.view_more5:
			Util.share(getResources().getString(R.string.share_content_common));
			break;
		case R.id.view_more7:
			((BaseActivity) getActivity()).appUpgrade(true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (!breakGesture) {
			if (isChecked) {
				// Turning the lock on needs a login. Without one, the box is unchecked and the
				// user is sent to the account tab.
				if (!Util.isUserLogin()) {
					ckbGesturePwd.setChecked(false);
					loginJump();
				} else {
					// Opens the setup guide only when no pattern exists yet. On return, onResume
					// re-syncs the box from the saved state.
					if (!SCApplication.getLockPatternUtils().savedPatternExists()) {
						startActivity(new Intent(getActivity(), GuideGesturePasswordActivity.class));
					}
				}
			} else {
				// Unchecking opens the unlock screen in REMOVE mode. The next onResume resets the
				// box from whether a pattern is still saved.
				Intent removeGestureIntent = new Intent(getActivity(), UnlockGesturePasswordActivity.class);
				removeGestureIntent.putExtra("unlock_type",
						UnlockGesturePasswordActivity.UnlockType.REMOVE);
				startActivity(removeGestureIntent);
			}
		}
	}

	private void loginJump() {
		((BaseActivity) getActivity()).toastShow(R.string.login_tip);
		// Switches from the more tab to the account tab through BaseFragment.jump.
		jump(Const.TAB_MORE, Const.TAB_ACCOUNT);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes the page sessions opened in onResume.
		MobclickAgent.onPageEnd(CLASSNAME);
		TCAgent.onPageEnd(SCApplication.getContext(), CLASSNAME);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(CLASSNAME);
		TCAgent.onPageStart(SCApplication.getContext(), CLASSNAME);

		// getActivity can be null when the fragment is detached, hence the check.
		final HomeActivity mHomeActivity = (HomeActivity) getActivity();
		if (mHomeActivity != null) {
			mHomeActivity.switchBottom(true);
		}

		// Set before setChecked and cleared after it, so the listener treats these changes as
		// syncing rather than user input.
		breakGesture = true;
		/** 根据是否含手势密码,重置ckbGesturePwd状态和more3View */
		if (SCApplication.getLockPatternUtils().savedPatternExists()) {
			more3View.setVisibility(View.VISIBLE);
			ckbGesturePwd.setChecked(true);
		} else {
			more3View.setVisibility(View.GONE);
			ckbGesturePwd.setChecked(false);
		}
		breakGesture = false;

		// Server data is fetched again on every resume.
		initAppData();
	}

	@Override
	public void onPageStartLoading(String url) {
	}

	@Override
	public void back() {
	}

	private void initAppData() {
		// Kept for the answer, which may come after this fragment has left its activity.
		final BaseActivity activity = (BaseActivity) getActivity();
		// Hidden again on every path: in the finally block after parsing, in loadFailed, and in
		// the exception catch.
		activity.showProgressBar();
		try {
			WSInterface.initApp(String.valueOf(SCApplication.getVersionCode()), new WSInterface.WSListener() {
				@Override
				public void loadFinished(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.getInt("code") == 200) {
							SCPreferences.putBoolean(Const.NEW_VERSION, false);
						} else {
							SCPreferences.putBoolean(Const.NEW_VERSION, true);
						}

						// A missing key throws JSONException after the version flag is already
						// stored; the catch still sends LOAD_OK.
						SCApplication.NEW_PLACARD_NUM = obj.getInt("new_placard_num");
						mHandler.sendEmptyMessage(LOAD_OK);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(LOAD_OK);
					} finally {
						activity.hideProgressBar();
					}
				}

				@Override
				public void loadFailed() {
					activity.hideProgressBar();
					mHandler.sendEmptyMessage(LOAD_OK);
				}
			});
		} catch (HttpClientException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(LOAD_OK);
			activity.hideProgressBar();
		}
	}

}
