/*
 * Shows the index tab, with a title bar, network-error panel and Cordova web view in the same base
 * layout, always starting at the index tab URL. The left header button has two roles, tracked by
 * mLeftType. On a tab URL for a logged-out user it opens the code scanner; off tab URLs it goes
 * back. The right button opens the award page in the account tab and records the index tab as the
 * origin. A scan result returns through onActivityResult and becomes a scan-code URL, which is
 * opened in the account tab.
 */
package com.dorrono.hybird.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.dorrono.hybird.scan.CodeScanActivity;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.TitleUtil;
import com.dorrono.hybird.util.URLConst;
import com.dorrono.hybird.util.Util;

import org.apache.cordova.engine.SystemWebView;

public class TabIndexFragment extends BaseFragment implements View.OnClickListener {
    private SystemWebView mWebView;

    private TextView tvTitle;
    private ImageButton ibLeft;
    private Button btnRight;

    private LinearLayout topLayout;
    private View topView;

    private LinearLayout midErrorLayout;
    private View midErrorView;

    private LinearLayout midLayout;
    private View midView;

    /**
     * The request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int CODE_SCAN_REQUEST = 0x111;

    /**
     * Decides what a tap on ibLeft does. onPageEndLoading sets it together with the button's icon.
     */
    private LEFT_TYPE mLeftType = LEFT_TYPE.BACK;

    private enum LEFT_TYPE {
        BACK, SCAN
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_base, container, false);
        initWidget(v, inflater, container);
        return v;
    }

    private void initWidget(View v, LayoutInflater inflater, ViewGroup container) {
        // 头部视图
        topLayout = (LinearLayout) v.findViewById(R.id.base_top);
        topView = inflater.inflate(R.layout.base_top_index, null);
        tvTitle = (TextView) topView.findViewById(R.id.tv_title);
        ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
        ibLeft.setOnClickListener(this);
        ibLeft.setVisibility(View.GONE);
        btnRight = (Button) topView.findViewById(R.id.btn_right);
        btnRight.setText(R.string.award);
        btnRight.setOnClickListener(this);
        // Unlike the left button, the award button is visible from the start and is never hidden
        // in this class.
        btnRight.setVisibility(View.VISIBLE);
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
        loadSCUrl(mWebView, URLConst.TAB_INDEX_URL);
        midLayout.addView(midView, Global.LP_MP_MP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_setting_button:
                if (curLoadingUrl != null) {
                    mWebView.loadUrl(curLoadingUrl);
                } else {
                    ((BaseActivity) getActivity()).toastShow("网络状态不佳，建议你更新网络环境并重启app！");
                }
                break;
            case R.id.ib_left:
                // mLeftType changes only in onPageEndLoading, alongside the icon, so the action
                // matches the icon last shown.
                switch (mLeftType) {
                    case BACK:
                        back();
                        break;
                    case SCAN:
                        Intent scanIntent = new Intent(getActivity(), CodeScanActivity.class);
                        // With CLEAR_TOP, if the scanner is already in the task, the activities
                        // above it are cleared instead of a second copy being stacked.
                        scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(scanIntent, CODE_SCAN_REQUEST);
                        break;
                }
                break;
            case R.id.btn_right:
                // Records the index tab as the origin, so back() in the account tab can return
                // here.
                jump(URLConst.URL_AWARD, Const.TAB_INDEX, Const.TAB_ACCOUNT);
                break;
        }
    }

    @Override
    public void onPageEndLoading(String url) {
        super.onPageEndLoading(url);
        tvTitle.setText(TitleUtil.getTitleByUrl(url, Const.TAB_INDEX));
        HomeActivity mHomeActivity = (HomeActivity) getActivity();
        if (Util.isTabUrl(url)) {
            // For a logged-in user the button is hidden, and mLeftType keeps its last value while
            // no tap can reach it.
            if (!Util.isUserLogin()) {
                ibLeft.setImageResource(R.drawable.scan_s);
                mLeftType = LEFT_TYPE.SCAN;
                ibLeft.setVisibility(View.VISIBLE);
            } else {
                ibLeft.setVisibility(View.GONE);
            }
            if (mHomeActivity != null) {
                mHomeActivity.switchBottom(true);
            }
            // Product and account-summary URLs are redirected to their own tabs only if
            // Util.isTabUrl accepts them first.
            if (Util.strEquals(url, URLConst.TAB_PRODUCT_URL)) {
                jump(Const.TAB_PRODUCT);
            } else if (Util.strEquals(url, URLConst.TAB_ACCOUNTSUMMARY_URL)) {
                jump(Const.TAB_ACCOUNT);
            }
        } else {
            ibLeft.setImageResource(R.drawable.arrow_left_s);
            mLeftType = LEFT_TYPE.BACK;
            ibLeft.setVisibility(View.VISIBLE);
            if (mHomeActivity != null) {
                mHomeActivity.switchBottom(false);
            }
        }
        // The same error swap as the account tab: the flag is cleared so the next good load shows
        // the web view again.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, and results other than RESULT_OK, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_SCAN_REQUEST:
                    Bundle bundle = data.getExtras();
                    // Example: a result string R gives the key "qr_code/" + Util.getScanCodeStr(R)
                    // + "/", which is appended to URL_SCANCODE. With no "result" extra, the bare
                    // URL_SCANCODE is opened.
                    String key = "";
                    if (bundle.getString("result") != null) {
                        key = "qr_code/" + Util.getScanCodeStr(bundle.getString("result")) + "/";
                    }
                    jump(URLConst.URL_SCANCODE + key, Const.TAB_INDEX, Const.TAB_ACCOUNT);
                    break;
            }
        }
    }

    @Override
    public void back() {
        super.back();
        // Only the login-password page skips the web history. Anywhere else, back steps back in
        // the web view, or returns to the origin tab once there is no history left.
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
