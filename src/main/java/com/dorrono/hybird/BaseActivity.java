/*
 * Base screen for the app's activities: it shows a reusable custom toast, shows and hides a
 * progress bar found in the subclass layout, and handles a press-back-twice exit. All toast hiding
 * and progress-bar changes go through one Handler, so they run on the thread that created the
 * activity, and any thread may request them. It also checks for a newer app version with a server
 * call that can open an upgrade dialog. On pause and resume it reports to both analytics agents,
 * and on resume it opens the gesture unlock screen while the app is flagged as locked.
 */
package com.dorrono.hybird;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrono.hybird.dialog.UpgradeDialog;
import com.dorrono.hybird.gesturepwd.UnlockGesturePasswordActivity;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.HttpClientException;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.ws.WSInterface;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    /**
     * Message codes read by mHandler; each selects one branch of handleMessage.
     */
    private final static int TOAST_HIDE = 1; // Toast隐藏
    private final static int PROGRESS_SHOW = 2; // 进度条显示
    private final static int PROGRESS_HIDE = 3; // 进度条隐藏

    /**
     * A single toast with a custom view, built once in initToast, so a new call replaces the text
     * of a toast that is already showing.
     */
    private Toast mToast;
    private TextView tvToast;

    /**
     * Both fields stay null until the handler first processes a show or hide message, because they
     * are looked up lazily in the current content view.
     */
    private ProgressBar mProgressBar;
    private TextView mProgressBarText;

    /**
     * Cached in onCreate for subclasses; they are null before super.onCreate has run.
     */
    protected FragmentManager mFragmentManager;
    protected Resources mResources;
    protected LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 进入页面时软键盘始终隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mFragmentManager = getSupportFragmentManager();
        mResources = getResources();
        // The inflater must be set before initToast and before any setContentView(int) call,
        // because both use it.
        mInflater = LayoutInflater.from(this);

        // Toast
        initToast();
    }

    @Override
    public void setContentView(int layoutId) {
        // The layout is inflated with no parent and handed to the window, so this override needs
        // onCreate to have run first.
        View mainLayout = mInflater.inflate(mResources
                .getLayout(layoutId), null);
        super.setContentView(mainLayout);
    }

    /**
     * 初始化Toast
     */
    private void initToast() {
        LinearLayout mToastLayout = (LinearLayout) mInflater.inflate(
                R.layout.toast, null);
        tvToast = (TextView) mToastLayout.findViewById(R.id.tv_toast);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mToast.setView(mToastLayout);
    }

    /**
     * 显示Toast
     *
     * @param text     显示的文字
     * @param duration 显示的时长
     */
    protected void toastShow(String text, int duration) {
        // Callers choose their own duration; the one-argument overloads below default to 3000 ms.
        tvToast.setText(text);
        mToast.show();

        // The delayed TOAST_HIDE cancels the toast after duration milliseconds. A pending hide
        // from an earlier call is removed first, so it cannot end this newer toast.
        mHandler.removeMessages(TOAST_HIDE);
        Message msg = mHandler.obtainMessage(TOAST_HIDE);
        mHandler.sendMessageDelayed(msg, duration);
    }

    /**
     * 显示Toast
     *
     * @param res      显示的文字资源ID
     * @param duration 显示的时长
     */
    public void toastShow(int res, int duration) {
        toastShow(mResources.getString(res), duration);
    }

    /**
     * 显示Toast，默认3秒
     *
     * @param text 显示的文字
     */
    public void toastShow(String text) {
        toastShow(text, 3000);
    }

    /**
     * 显示Toast，默认3秒
     *
     * @param res 显示的文字资源ID
     */
    public void toastShow(int res) {
        toastShow(mResources.getString(res));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key also clears any visible progress bar, and the event still goes to
                // the superclass, so the default back handling runs as well.
                hideProgressBar();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This Handler is created with the activity, so it uses the main looper, and the show and hide
     * methods below may be called from any thread, such as a network listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_HIDE:
                    mToast.cancel();
                    break;
                case PROGRESS_SHOW:
                    // The bar is looked up again on every message because subclasses may set a
                    // different content view, so the layout in use must contain the views pro_bar
                    // and tv_probar.
                    mProgressBar = (ProgressBar) findViewById(R.id.pro_bar);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // With no text (the no-argument showProgressBar), only the bar appears, and
                    // any label shown earlier keeps its last state.
                    if (msg.obj != null) {
                        if (mProgressBarText == null) {
                            mProgressBarText = (TextView) findViewById(R.id.tv_probar);
                        }
                        mProgressBarText.setText((String) msg.obj);
                        mProgressBarText.setVisibility(View.VISIBLE);
                    }
                    break;
                case PROGRESS_HIDE:
                    // Hiding always clears both the bar and its label, so a label from an earlier
                    // show never stays on screen.
                    mProgressBar = (ProgressBar) findViewById(R.id.pro_bar);
                    if (mProgressBarText == null) {
                        mProgressBarText = (TextView) findViewById(R.id.tv_probar);
                    }
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBarText.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void showProgressBar() {
        Message msg = new Message();
        msg.what = PROGRESS_SHOW;
        mHandler.sendMessage(msg);
    }

    public void showProgressBar(String str) {
        Message msg = new Message();
        msg.what = PROGRESS_SHOW;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    public void showProgressBar(int res) {
        Message msg = new Message();
        msg.what = PROGRESS_SHOW;
        msg.obj = mResources.getString(res);
        mHandler.sendMessage(msg);
    }

    public void hideProgressBar() {
        mHandler.sendEmptyMessage(PROGRESS_HIDE);
    }

    public boolean isProgressBarShown() {
        // Reports false until a show or hide message has been handled, since mProgressBar is only
        // assigned inside the handler.
        return mProgressBar == null ? false : mProgressBar.isShown();
    }

    /**
     * Time in ms of the last back press that showed the exit tip. It starts at 0, so the first
     * press always shows the tip.
     */
    private long mDuration;

    /**
     * 退出时的提示
     *
     * @param keyCode
     * @param event
     * @return
     */
    protected boolean exitAlert(int keyCode, KeyEvent event) {
        // Example: a press at t shows the tip for 1500 ms and stores t. A press at t+1200 is
        // within 2000 ms and exits. A press at t+2500 shows the tip again and stores the new time.
        // The back key is always consumed (true), and other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mDuration) > 2000) {
                toastShow(R.string.exit_tip, 1500);
                mDuration = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true;
        }
        return false;
    }

    /**
     * 退出整个应用程序
     */
    private void exitApp() {
        // The work runs on a background thread that waits one second, reports the process end to
        // analytics, then finishes and kills the process.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // 友盟统计退出
                MobclickAgent.onKillProcess(SCApplication.getContext());
                // 结束Activity所属的进程
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }.start();
    }

    /**
     * App升级
     */
    public void appUpgrade(final boolean showTip) {
        // The listener hides the bar on finish or failure, and the catch when no request is sent.
        showProgressBar();
        try {
            WSInterface.appUpgrade(
                    String.valueOf(SCApplication.getVersionCode()),
                    new WSInterface.WSListener() {
                        @Override
                        public void loadFinished(String s) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                // Code 200 means no newer version: the flag is cleared and, only
                                // if showTip is set, the server's description is shown. Any other
                                // code sets the flag and reads the nested data string for the
                                // notes, URL and type passed to the dialog.
                                if (obj.getInt("code") == 200) {
                                    if (showTip) {
                                        toastShow(obj.getString("desc"));
                                    }
                                    SCPreferences.putBoolean(Const.NEW_VERSION, false);
                                } else {
                                    SCPreferences.putBoolean(Const.NEW_VERSION, true);
                                    JSONObject jo = new JSONObject(
                                            obj.getString("data"));
                                    String upgrade_desc = jo
                                            .getString("hv_release_notes");
                                    String upgrade_url = jo
                                            .getString("hv_upgrade_url");
                                    int force = jo.getInt("hv_type");
                                    UpgradeDialog.newInstance(force,
                                            upgrade_desc, upgrade_url).show(
                                            getSupportFragmentManager(), "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block hides the bar even when parsing fails partway,
                                // for example when data lacks a field.
                                try {
                                    hideProgressBar();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void loadFailed() {
                            hideProgressBar();
                        }
                    });
        } catch (HttpClientException e) {
            e.printStackTrace();
            hideProgressBar();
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
        // Every subclass checks this on resume, so the app returns to the unlock screen whenever
        // the lock flag is set.
        if (SCApplication.isScreenLocked) {
            Intent intent = new Intent(this,
                    UnlockGesturePasswordActivity.class);
            startActivity(intent);
        }
    }

}
