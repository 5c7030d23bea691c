/*
 * Embeds a Cordova web view in a fragment and handles its page-loading callbacks. loadSCUrl builds
 * the engine, registers this fragment as the page-loading listener and starts the first load. Each
 * callback then shows or hides the host activity's progress bar and reports page start or end to
 * two analytics agents. The finished URL is kept in curLoadingUrl, and load errors are kept in
 * errorOccur, for subclasses to act on. The jump methods switch tabs on the host HomeActivity, and
 * the static FROM_TAB_INDEX remembers the tab a jump came from.
 */
package com.dorrono.hybird.fragment;

import android.support.v4.app.Fragment;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.HomeActivity;
import com.dorrono.hybird.SCApplication;
import com.dorrono.hybird.plugin.onPageLoadingListener;
import com.dorrono.hybird.util.Const;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public abstract class BaseFragment extends Fragment implements onPageLoadingListener {
    /**
     * Static, so one value is shared by every subclass instance; it starts at Const.TAB_INDEX, and
     * subclasses' back() returns to the tab stored here.
     */
    protected static int FROM_TAB_INDEX = Const.TAB_INDEX;
    protected CordovaWebView cordovaWebView = null;
    protected SystemWebViewEngine systemWebViewEngine = null;
    private SCCordovaInterfaceImpl mSCCordovaInterfaceImpl;
    /**
     * Set by onPageLoadingError, then read and cleared in a subclass's onPageEndLoading to choose
     * between the error panel and the web view.
     */
    protected boolean errorOccur = false;
    /**
     * Null until the first onPageEndLoading, so subclasses check it before reloading it.
     */
    protected String curLoadingUrl = null;

    /**
     * Reads plugin entries and preferences from the Cordova config, then wraps the given view in
     * an engine. The listener is registered before init so that callbacks from the first load
     * reach this fragment. The host activity must be a BaseActivity, or the cast fails.
     */
    protected void loadSCUrl(SystemWebView mSystemWebView, String url) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        systemWebViewEngine = new SystemWebViewEngine(mSystemWebView);
        CordovaWebViewImpl impl = new CordovaWebViewImpl(systemWebViewEngine);
        impl.setPageLoadingListener(this);
        cordovaWebView = impl;
        mSCCordovaInterfaceImpl = new SCCordovaInterfaceImpl((BaseActivity) getActivity());
        cordovaWebView.init(mSCCordovaInterfaceImpl, parser.getPluginEntries(), parser.getPreferences());
        cordovaWebView.loadUrl(url);
    }

    @Override
    public void onPageStartLoading(String url) {
        // The interface is only created in loadSCUrl, so a callback that arrives before then
        // leaves the progress bar alone.
        if (mSCCordovaInterfaceImpl != null) {
            mSCCordovaInterfaceImpl.getActivity().showProgressBar();
        }
    }

    @Override
    public void onPageEndLoading(String url) {
        if (mSCCordovaInterfaceImpl != null) {
            mSCCordovaInterfaceImpl.getActivity().hideProgressBar();
        }
        curLoadingUrl = url;
        try {
            // Analytics failures are caught and printed, so the subclass code that runs after
            // super returns is never skipped.
            MobclickAgent.onPageStart(curLoadingUrl);
            TCAgent.onPageStart(SCApplication.getContext(), curLoadingUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageLoadingError(String url, String description, int errorCode) {
        // Only sets the flag; the panel swap waits for the subclass's next onPageEndLoading.
        errorOccur = true;
        try {
            MobclickAgent.onPageEnd(url);
            TCAgent.onPageEnd(SCApplication.getContext(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the analytics page for curLoadingUrl. Subclasses call this first and then decide
     * where to navigate.
     */
    public void back() {
        try {
            MobclickAgent.onPageEnd(curLoadingUrl);
            TCAgent.onPageEnd(SCApplication.getContext(), curLoadingUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the origin tab and the URL the host should load, then switches tabs.
     */
    protected void jump(String url, int fromTabIndex, int toTabIndex) {
        FROM_TAB_INDEX = fromTabIndex;
        ((HomeActivity) getActivity()).setTargetUrl(url);
        ((HomeActivity) getActivity()).setTabSelection(toTabIndex);
    }

    protected void jump(int fromTabIndex, int toTabIndex) {
        FROM_TAB_INDEX = fromTabIndex;
        ((HomeActivity) getActivity()).setTabSelection(toTabIndex);
    }

    /**
     * Leaves FROM_TAB_INDEX unchanged, so a later back() still returns to the origin recorded
     * earlier.
     */
    protected void jump(int toTabIndex) {
        ((HomeActivity) getActivity()).setTabSelection(toTabIndex);
    }

    /**
     * Keeps the activity typed as BaseActivity, so the callbacks can call showProgressBar and
     * hideProgressBar without a cast.
     */
    private static class SCCordovaInterfaceImpl extends CordovaInterfaceImpl {
        private BaseActivity mActivity;

        public SCCordovaInterfaceImpl(BaseActivity activity) {
            super(activity);
            mActivity = activity;
        }

        @Override
        public BaseActivity getActivity() {
            return mActivity;
        }
    }
}
