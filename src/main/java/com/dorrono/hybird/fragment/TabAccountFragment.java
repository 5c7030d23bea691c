/*
 * Shows the account tab: a title bar, a network-error panel and a Cordova web view, all built into
 * one base layout. The web view starts at a URL passed through the arguments, or at the
 * account-summary URL by default. After each page finishes, the title is updated, the left arrow
 * and bottom bar follow whether the URL is a tab URL, and the share button appears on two pages.
 * Product and index tab URLs are handed to their own tabs, and the error panel replaces the web
 * view when the base class flagged an error. back() returns to the origin tab on some pages and
 * otherwise steps back through the web history.
 */
package com.dorrono.hybird.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TabAccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The key newInstance writes and onCreate reads.
     */
    public static final String ARG_URL = "account_arg_url";
    private String mTargetUrl = URLConst.TAB_ACCOUNTSUMMARY_URL;
    private SystemWebView mWebView;
    private TextView tvTitle;
    private ImageButton ibLeft, ibRight;

    private LinearLayout topLayout;
    private View topView;

    private LinearLayout midErrorLayout;
    private View midErrorView;

    private LinearLayout midLayout;
    private View midView;

    /**
     * A null or empty url leaves the fragment without arguments, so onCreate keeps the
     * account-summary default.
     */
    public static TabAccountFragment newInstance(String url) {
        TabAccountFragment fragment = new TabAccountFragment();
        if (!TextUtils.isEmpty(url) && url != null) {
            Bundle b = new Bundle();
            b.putString(ARG_URL, url);
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Example: arguments holding "" replace the default with an empty string, and the
            // check below restores the account-summary URL.
            if (b.get(ARG_URL) != null) {
                mTargetUrl = b.getString(ARG_URL);
            }
            if (TextUtils.isEmpty(mTargetUrl)) {
                mTargetUrl = URLConst.TAB_ACCOUNTSUMMARY_URL;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_base, container, false);
        initWidget(v, inflater, container);
        return v;
    }

    /**
     * Both header buttons start hidden, and onPageEndLoading sets their visibility after each
     * load. The header widgets are assigned before loadSCUrl because page callbacks use them.
     */
    private void initWidget(View v, LayoutInflater inflater, ViewGroup container) {
        // 头部视图
        topLayout = (LinearLayout) v.findViewById(R.id.base_top);
        topView = inflater.inflate(R.layout.base_top, null);
        tvTitle = (TextView) topView.findViewById(R.id.tv_title);
        ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
        ibLeft.setImageResource(R.drawable.arrow_left_s);
        ibLeft.setOnClickListener(this);
        ibLeft.setVisibility(View.GONE);
        ibRight = (ImageButton) topView.findViewById(R.id.ib_right);
        ibRight.setImageResource(R.drawable.share_s);
        ibRight.setOnClickListener(this);
        ibRight.setVisibility(View.GONE);
        topLayout.addView(topView, Global.LP_MP_WC);
        // 网络错误
        midErrorLayout = (LinearLayout) v.findViewById(R.id.network_error);
        midErrorView = inflater.inflate(R.layout.activity_network_error, null);
        midErrorView.findViewById(R.id.network_error_setting_button).setOnClickListener(this);
        midErrorLayout.addView(midErrorView, Global.LP_MP_MP);
        midErrorLayout.setVisibility(View.GONE);
        // 主视图
        midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
        midView = inflater.inflate(R.layout.fm_webview, null);
        mWebView = (SystemWebView) midView.findViewById(R.id.webview);
        // 加载URL
        loadSCUrl(mWebView, mTargetUrl);
        midLayout.addView(midView, Global.LP_MP_MP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_setting_button:
                // Retry reloads the last finished URL. If no page has finished yet there is
                // nothing to retry, so a toast is shown instead.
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
                mWebView.loadUrl(URLConst.URL_BONUS_EXCHANGE);

                break;
        }
    }

    @Override
    public void onPageEndLoading(String url) {
        // super runs first, so curLoadingUrl and the analytics are updated before the header
        // changes.
        super.onPageEndLoading(url);
        tvTitle.setText(TitleUtil.getTitleByUrl(url, Const.TAB_ACCOUNT));
        HomeActivity mHomeActivity = (HomeActivity) getActivity();
        if (Util.isTabUrl(url)) {
            ibLeft.setVisibility(View.GONE);
            if (mHomeActivity != null) {
                mHomeActivity.switchBottom(true);
            }
        } else {
            ibLeft.setVisibility(View.VISIBLE);
            if (mHomeActivity != null) {
                mHomeActivity.switchBottom(false);
            }
        }
        // The share button shows only when the URL exactly matches one of these two pages.
        if (Util.strEquals(url, URLConst.URL_SUMMARY_AWARD) ||
                Util.strEquals(url, URLConst.URL_SCAN_SHARE)
                ) {
            ibRight.setVisibility(View.VISIBLE);
        } else {
            ibRight.setVisibility(View.GONE);
        }

        // Landing on the product or index tab URL inside this tab switches to that tab, without
        // changing FROM_TAB_INDEX.
        if (Util.strEquals(url, URLConst.TAB_PRODUCT_URL)) {
            jump(Const.TAB_PRODUCT);
        } else if (Util.strEquals(url, URLConst.TAB_INDEX_URL)) {
            jump(Const.TAB_INDEX);
        }
        // Clearing the flag here lets the next error-free load bring the web view back.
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
        // On these pages, back skips the web history and returns to the tab that jumped here. The
        // first two match by prefix and the third needs an exact match.
        if (Util.strStarts(curLoadingUrl, URLConst.URL_REGISTER_STOP)) {
            jump(FROM_TAB_INDEX);
        } else if (Util.strStarts(curLoadingUrl, URLConst.URL_FORGET_PWD)) {
            jump(FROM_TAB_INDEX);
        } else if (Util.strEquals(curLoadingUrl, URLConst.URL_LPWD)) {
            jump(FROM_TAB_INDEX);
        } else {
            // Before loadSCUrl has run, the engine is null and back does only the analytics step.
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
