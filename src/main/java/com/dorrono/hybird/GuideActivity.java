/*
 * Start screen that shows a four-page swipe guide on first run, or a plain loading image on later
 * runs, then asks the server for app start data. The server reply sets the new-version flag and
 * the count of new notices, and the screen then moves to HomeActivity. Every outcome of the
 * request (success, bad JSON, failure or a send error) posts LOAD_OK once. The handler then starts
 * HomeActivity and finishes this activity, on the thread that created the activity, whichever
 * thread calls the listener.
 */
package com.dorrono.hybird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorrono.hybird.adapter.ViewPagerAdapter;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.HttpClientException;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.util.TitleUtil;
import com.dorrono.hybird.view.DotView;
import com.dorrono.hybird.view.GuideImageView;
import com.dorrono.hybird.ws.WSInterface;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_OK:
                    startActivity(new Intent(GuideActivity.this,
                            HomeActivity.class));
                    GuideActivity.this.finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Only this code is handled, and it is static, so the handler above can use it even though it
     * is declared later.
     */
    private static final int LOAD_OK = 3;
    /**
     * The guide pages in the order they are swiped; the dot indicator and the last-page test both
     * take their count from this list.
     */
    private List<GuideImageView> mList = new ArrayList<GuideImageView>();
    private LinearLayout midLayout;
    private View midView;
    private ViewPagerAdapter<GuideImageView> mViewPagerAdapter;
    private ViewPager mViewPager;
    private DotView mGuideDotView;
    private Button btnGuide;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initWidget();
    }

    private void initWidget() {
        // The base layout's top bar is not used on this screen.
        findViewById(R.id.base_top).setVisibility(View.GONE);
        midLayout = (LinearLayout) findViewById(R.id.base_middle);
        // First run: the guide is shown and loading waits for the button. Later runs load at once
        // with showProgress false, because mProgressBar is only found in the guide branch and
        // stays null here.
        if (!SCPreferences.getBoolean(Const.GUIDE_HAS_SHOWN, false)) {
            // 引导页
            midView = getLayoutInflater().inflate(R.layout.fm_guide, null);
            mProgressBar = (ProgressBar) midView.findViewById(R.id.pro_bar);
            mProgressBar.setVisibility(View.GONE);
            mList.add(new GuideImageView(this, R.drawable.guide1));
            mList.add(new GuideImageView(this, R.drawable.guide2));
            mList.add(new GuideImageView(this, R.drawable.guide3));
            mList.add(new GuideImageView(this, R.drawable.guide4));
            mViewPagerAdapter = new ViewPagerAdapter<GuideImageView>(mList);
            mViewPager = (ViewPager) midView.findViewById(R.id.vp_guide);
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setOnPageChangeListener(this);
            mGuideDotView = (DotView) midView.findViewById(R.id.dots_guide);
            // One dot per page, so 4 dots for the four images added above.
            mGuideDotView.setCount(mViewPagerAdapter.getCount());
            btnGuide = (Button) midView.findViewById(R.id.btn_guide);
            btnGuide.setOnClickListener(this);
            midLayout.addView(midView, Global.LP_MP_MP);
        } else {
            midLayout.addView(
                    new GuideImageView(this, R.drawable.loading),
                    Global.LP_MP_MP);
            initAppData(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide:
                // The flag is saved before loading starts, so the guide is skipped next time even
                // if loading fails.
                SCPreferences.putBoolean(Const.GUIDE_HAS_SHOWN, true);
                initAppData(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 判断到了底部
        if (mViewPagerAdapter.getCount() == mViewPager.getCurrentItem() + 1) {
            btnGuide.setVisibility(View.VISIBLE);
        } else {
            btnGuide.setVisibility(View.GONE);
        }
        mGuideDotView.setPos(position);
    }

    /**
     * 初始化App信息
     */
    private void initAppData(final boolean showProgress) {
        if (showProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        TitleUtil.init();
        try {
            WSInterface.initApp(
                    String.valueOf(SCApplication.getVersionCode()),
                    new WSInterface.WSListener() {
                        @Override
                        public void loadFinished(String s) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                // A code other than 200 marks a newer version, which HomeActivity
                                // later reads to start the upgrade check.
                                if (obj.getInt("code") == 200) {
                                    SCPreferences.putBoolean(Const.NEW_VERSION,
                                            false);
                                } else {
                                    SCPreferences.putBoolean(Const.NEW_VERSION, true);
                                }
                                // The count is read after the flag is stored. If the field is
                                // missing, the JSONException path still navigates, with the flag
                                // already written and the count left unchanged.
                                SCApplication.NEW_PLACARD_NUM = obj.getInt("new_placard_num");
                                mHandler.sendEmptyMessage(LOAD_OK);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(LOAD_OK);
                            } finally {
                                // Runs on every outcome of parsing, so the bar started for the
                                // button path is always hidden.
                                if (showProgress) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void loadFailed() {
                            if (showProgress) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            mHandler.sendEmptyMessage(LOAD_OK);
                        }
                    });
        } catch (HttpClientException e) {
            e.printStackTrace();
            // LOAD_OK is sent even on this error, so the user still reaches the home screen.
            mHandler.sendEmptyMessage(LOAD_OK);
            // No request was sent, so no listener hides the bar.
            if (showProgress) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

}
