/*
 * Product tab that hosts a Cordova SystemWebView starting at the product URL. After each page
 * finishes loading, onPageEndLoading sets the title, back arrow, share and award buttons and the
 * bottom bar from the URL. It also hands the index and account-summary URLs to their tabs and
 * switches between the web view and a network-error panel. back() either returns to the index tab
 * or steps back in web history. Both rely on curLoadingUrl, errorOccur and systemWebViewEngine,
 * which are kept by BaseFragment.
 */
package com.dorrono.hybird.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.HomeActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.TitleUtil;
import com.dorrono.hybird.util.URLConst;
import com.dorrono.hybird.util.Util;

import org.apache.cordova.engine.SystemWebView;

public class TabProductFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvTitle;
	private ImageButton ibLeft;
	private ImageButton ibRight;
	private Button btnRight;
	private LinearLayout topLayout;
	private View topView;

	private LinearLayout midErrorLayout;
	private View midErrorView;

	private LinearLayout midLayout;
	private View midView;
	private SystemWebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_base, container, false);
		initWidget(v, inflater, container);
		return v;
	}

	private void initWidget(View v, LayoutInflater inflater, ViewGroup container) {
		topLayout = (LinearLayout) v.findViewById(R.id.base_top);
		// All three header buttons start hidden; onPageEndLoading shows them according to the URL.
		topView = inflater.inflate(R.layout.base_top_product, null);
		tvTitle = (TextView) topView.findViewById(R.id.tv_title);

		ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
		ibLeft.setImageResource(R.drawable.arrow_left_s);
		ibLeft.setOnClickListener(this);
		ibLeft.setVisibility(View.GONE);

		ibRight = (ImageButton) topView.findViewById(R.id.ib_right);
		ibRight.setImageResource(R.drawable.share_s);
		ibRight.setOnClickListener(this);
		ibRight.setVisibility(View.GONE);

		btnRight = (Button) topView.findViewById(R.id.btn_right);
		btnRight.setText(R.string.award);
		btnRight.setOnClickListener(this);
		btnRight.setVisibility(View.GONE);

		topLayout.addView(topView, Global.LP_MP_WC);

		midErrorLayout = (LinearLayout) v.findViewById(R.id.network_error);
		midErrorView = inflater.inflate(R.layout.activity_network_error, null);
		midErrorView.findViewById(R.id.network_error_setting_button).setOnClickListener(this);
		midErrorLayout.addView(midErrorView, Global.LP_MP_MP);
		// Stays hidden until a page load finishes with errorOccur set.
		midErrorLayout.setVisibility(View.GONE);

		midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
		midView = inflater.inflate(R.layout.fm_webview, null);
		mWebView = (SystemWebView) midView.findViewById(R.id.webview);
		// Loading starts here, before the middle view is added to the layout.
		loadSCUrl(mWebView, URLConst.TAB_PRODUCT_URL);
		midLayout.addView(midView, Global.LP_MP_MP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_error_setting_button:
			// Retry reloads the last URL being loaded; if it is null, nothing had started, so a
			// toast is shown instead.
			if (curLoadingUrl != null) {
				mWebView.loadUrl(curLoadingUrl);
			} else {
				((BaseActivity) getActivity()).toastShow("网络状态不佳，建议你更新网络环境并重启app！");
			}
			break;
		case R.id.ib_left:
			back();
			break;
		case R.id.ib_right:
			Util.share(getResources().getString(R.string.share_content_invest));
			break;
		case R.id.btn_right:
			// Jumps from the product tab to the account tab with the award URL.
			jump(URLConst.URL_AWARD, Const.TAB_PRODUCT, Const.TAB_ACCOUNT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageEndLoading(String url) {
		super.onPageEndLoading(url);

		tvTitle.setText(TitleUtil.getTitleByUrl(url, Const.TAB_PRODUCT));

		final HomeActivity activity = (HomeActivity) getActivity();
		// On a non-tab page the bottom bar is hidden and the back arrow is shown, except on
		// bonus-stop pages. On tab pages the arrow is hidden and the bar is shown.
		if (!Util.isTabUrl(url)) {
			if (!Util.strStarts(url, URLConst.URL_BONUS_STOP)) {
				ibLeft.setVisibility(View.VISIBLE);
			} else {
				ibLeft.setVisibility(View.GONE);
			}
			if (activity != null) {
				activity.switchBottom(false);
			}
		} else {
			ibLeft.setVisibility(View.GONE);
			if (activity != null) {
				activity.switchBottom(true);
			}
		}

		// The buttons appear only under the product URL prefix. An invest-result URL must also
		// match that prefix to get the share button; other product pages get the award button.
		if (Util.strStarts(url, URLConst.TAB_PRODUCT_URL)) {
			if (Util.strStarts(url, URLConst.URL_INVEST_RESULT)) {
				ibRight.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.GONE);
			} else {
				ibRight.setVisibility(View.GONE);
				btnRight.setVisibility(View.VISIBLE);
			}
		} else {
			ibRight.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}

		// When this web view reaches the index or account-summary URL, control moves to that tab.
		if (Util.strEquals(url, URLConst.TAB_INDEX_URL)) {
			jump(Const.TAB_INDEX);
		} else if (Util.strEquals(url, URLConst.TAB_ACCOUNTSUMMARY_URL)) {
			jump(Const.TAB_ACCOUNT);
		}

		// The flag is cleared after the error panel is shown, so the next clean load brings the
		// web view back.
		if (errorOccur) {
			midErrorLayout.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
			errorOccur = false;
		} else {
			midErrorLayout.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void back() {
		super.back();
		// Invest-result and URL_LPWD pages return to the index tab, and bonus-stop pages do
		// nothing. Other pages go back in web history, or return to the index tab when there is no
		// history. Nothing happens if the engine is null.
		if (Util.strStarts(curLoadingUrl, URLConst.URL_INVEST_RESULT)) {
			jump(FROM_TAB_INDEX);
		} else if (!Util.strStarts(curLoadingUrl, URLConst.URL_BONUS_STOP)) {
			if (Util.strEquals(curLoadingUrl, URLConst.URL_LPWD)) {
				jump(FROM_TAB_INDEX);
			} else {
				if (systemWebViewEngine != null) {
					if (systemWebViewEngine.canGoBack()) {
						systemWebViewEngine.goBack();
					} else {
						jump(FROM_TAB_INDEX);
					}
				}
			}
		}
	}

}
