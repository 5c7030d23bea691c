// Stand-in for Apache Cordova's org.apache.cordova.CordovaWebViewImpl, with the app's own page loading
// listener (served Cordova has none). No plugins are run.
package org.apache.cordova;

import com.dorrono.hybird.plugin.onPageLoadingListener;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
	private final SystemWebViewEngine engine;
	private onPageLoadingListener pageLoadingListener;

	public CordovaWebViewImpl(SystemWebViewEngine engine) {
		this.engine = engine;
	}

	/** Receives page start, error and finish of this web view; may be null. */
	public void setPageLoadingListener(onPageLoadingListener listener) {
		pageLoadingListener = listener;
	}

	public onPageLoadingListener getPageLoadingListener() {
		return pageLoadingListener;
	}

	@Override
	public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
		engine.init(this, preferences);
	}

	@Override
	public void loadUrl(String url) {
		engine.loadUrl(url);
	}
}
