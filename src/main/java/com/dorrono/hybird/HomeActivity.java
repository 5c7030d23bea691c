/*
 * Main screen with four bottom tabs that place a fragment in the home_middle container. The
 * starting tab and an optional target URL come from the intent extras, and each tab selection
 * creates a new fragment that becomes the one receiving back presses. Back is handed to that
 * fragment until switchBottom(true) marks the user as on a tab page, after which the double-press
 * exit from BaseActivity applies. A marker on the More tab shows while there are unread items or a
 * newer version is flagged, and a flagged version also starts a silent upgrade check on create.
 */
package com.dorrono.hybird;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.hybird.fragment.BaseFragment;
import com.dorrono.hybird.fragment.TabAccountFragment;
import com.dorrono.hybird.fragment.TabIndexFragment;
import com.dorrono.hybird.fragment.TabMoreFragment;
import com.dorrono.hybird.fragment.TabProductFragment;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.util.Unread;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate: the tab to open first and a URL passed to the account
     * tab.
     */
    public static final String SELECTED_INDEX = "sele_index";
    public static final String TARGET_URL = "target_url";

    private int mSelectedIndex = Const.TAB_INDEX;
    private String mTargetUrl = "";
    /**
     * The fragment placed by the latest setTabSelection; onKeyDown sends back presses to it.
     */
    private BaseFragment mBaseFragment;
    private TabIndexFragment mTabIndexFragment;
    private TabProductFragment mTabProductFragment;
    private TabAccountFragment mTabAccountFragment;
    private TabMoreFragment mTabMoreFragment;

    private View bottomView;

    private TextView tvIndex;
    private TextView tvProduct;
    private TextView tvAccount;
    private TextView tvMore;
    private ImageView ivMore;

    /**
     * Mirrors the bottom bar's visibility as set through switchBottom; false routes back presses
     * to the current fragment.
     */
    private boolean isInTab = false;// 是否在Tab

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is read only when present, so missing keys keep the defaults of the index
            // tab and an empty URL.
            if (bundle.get(SELECTED_INDEX) != null) {
                mSelectedIndex = bundle.getInt(SELECTED_INDEX, Const.TAB_INDEX);
            }
            if (bundle.get(TARGET_URL) != null) {
                mTargetUrl = bundle.getString(TARGET_URL);
            }
        }

        // The layout must be set before initWidget looks up views, and the tab views must exist
        // before setTabSelection styles them.
        setContentView(R.layout.activity_home);
        initWidget();

        setTabSelection(mSelectedIndex);

        if (SCPreferences.getBoolean(Const.NEW_VERSION, false)) {
            // showTip is false, so a reply saying there is no newer version shows no toast.
            appUpgrade(false);
        }
    }

    /**
     * 初始化组件
     */
    private void initWidget() {
        // bottom
        bottomView = findViewById(R.id.home_bottom);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvMore = (TextView) findViewById(R.id.tv_more);
        ivMore = (ImageView) findViewById(R.id.iv_more);
    }

    /**
     * @param index 设置默认选择Tab
     */
    public void setTabSelection(int index) {
        // 还原所有的Tab
        setAllTabsUnselected();
        // 开启一个Fragment事务
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment
        hideAllFragments(mTransaction);
        // Each selection builds a new fragment, so a tab's earlier state is not kept. An index
        // outside the four constants adds nothing and leaves mBaseFragment unchanged.
        switch (index) {
            case Const.TAB_INDEX:
                setTabSelected(tvIndex, R.drawable.tab0_c);
                mTabIndexFragment = new TabIndexFragment();
                mTransaction.replace(R.id.home_middle, mTabIndexFragment);
                mBaseFragment = mTabIndexFragment;
                break;
            case Const.TAB_PRODUCT:
                setTabSelected(tvProduct, R.drawable.tab1_c);
                mTabProductFragment = new TabProductFragment();
                mTransaction.replace(R.id.home_middle, mTabProductFragment);
                mBaseFragment = mTabProductFragment;
                break;
            case Const.TAB_ACCOUNT:
                setTabSelected(tvAccount, R.drawable.tab2_c);
                // The target URL is used once and then cleared. Example: a launch with an account
                // index and a URL gives that URL to the first account fragment, and later account
                // selections get null unless setTargetUrl runs first.
                mTabAccountFragment = TabAccountFragment.newInstance(mTargetUrl);
                mTargetUrl = null;
                mTransaction.replace(R.id.home_middle, mTabAccountFragment);
                mBaseFragment = mTabAccountFragment;
                break;
            case Const.TAB_MORE:
                setTabSelected(tvMore, R.drawable.tab3_c);
                mTabMoreFragment = new TabMoreFragment();
                mTransaction.replace(R.id.home_middle, mTabMoreFragment);
                mBaseFragment = mTabMoreFragment;
                break;
            default:
                break;
        }
        mTransaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void setAllTabsUnselected() {
        tvIndex.setTextAppearance(this, R.style.Tab_Item_Normal);
        // The second argument places the icon above the text; each tab returns to its normal (_n)
        // icon.
        tvIndex.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab0_n, 0, 0);
        tvProduct.setTextAppearance(this, R.style.Tab_Item_Normal);
        tvProduct.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab1_n, 0, 0);
        tvAccount.setTextAppearance(this, R.style.Tab_Item_Normal);
        tvAccount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab2_n, 0, 0);
        tvMore.setTextAppearance(this, R.style.Tab_Item_Normal);
        tvMore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_n, 0, 0);
    }

    /**
     * 设置选择tab
     *
     * @param tv
     * @param drawableId   图片ID
     */
    private void setTabSelected(TextView tv, int drawableId) {
        // Applied after setAllTabsUnselected, so only the chosen tab shows the selected style.
        tv.setTextAppearance(this, R.style.Tab_Item_Selected);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Each fragment field is null until its tab has been selected once, hence the checks.
        if (mTabIndexFragment != null) {
            transaction.hide(mTabIndexFragment);
        }
        if (mTabProductFragment != null) {
            transaction.hide(mTabProductFragment);
        }
        if (mTabAccountFragment != null) {
            transaction.hide(mTabAccountFragment);
        }
        if (mTabMoreFragment != null) {
            transaction.hide(mTabMoreFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_index:
                setTabSelection(Const.TAB_INDEX);
                break;
            case R.id.tv_product:
                setTabSelection(Const.TAB_PRODUCT);
                break;
            case R.id.tv_account:
                setTabSelection(Const.TAB_ACCOUNT);
                break;
            case R.id.tv_more:
                setTabSelection(Const.TAB_MORE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override replaces BaseActivity.onKeyDown and does not call it. Outside tab pages
        // back goes to the fragment's back(), and on tab pages every key goes to exitAlert, which
        // consumes only back.
        if (!isInTab && keyCode == KeyEvent.KEYCODE_BACK) {
            mBaseFragment.back();
            return true;
        } else {
            return super.exitAlert(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the marker follows unread counts or version flags changed on
        // other screens.
        if (Unread.getNum() > 0 || SCPreferences.getBoolean(Const.NEW_VERSION, false)) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * 切换底部栏
     *
     * @param isShow boolean
     */
    public void switchBottom(boolean isShow) {
        // The flag is updated even when bottomView is null, so back handling follows the caller's
        // request either way.
        isInTab = isShow;
        if (bottomView != null) {
            if (isShow) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param targetUrl the targetUrl to set
     */
    public void setTargetUrl(String targetUrl) {
        // The value is read by the next account tab selection, which then clears it.
        this.mTargetUrl = targetUrl;
    }

}
