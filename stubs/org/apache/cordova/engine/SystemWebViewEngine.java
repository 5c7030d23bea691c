// Stand-in for Apache Cordova's org.apache.cordova.engine.SystemWebViewEngine (with SystemWebViewClient).
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrono.hybird.plugin.onPageLoadingListener;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;

/**
 * Drives one SystemWebView: settings, loading, history, and page callbacks handed to the owning
 * CordovaWebViewImpl's page loading listener.
 */
public class SystemWebViewEngine {
	protected final SystemWebView webView;

	public SystemWebViewEngine(SystemWebView webView) {
		this.webView = webView;
	}

	/** Sets up the view for its parent; preference AppendUserAgent is added to the user agent. */
	public void init(final CordovaWebViewImpl parent, CordovaPreferences preferences) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Only AppendUserAgent is read here; this stub ignores OverrideUserAgent, which Cordova
		// applies instead of the append when it is set.
		String append = preferences.getString("AppendUserAgent", null);
		if (append != null) {
			settings.setUserAgentString(settings.getUserAgentString() + " " + append);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onPageLoadingListener l = parent.getPageLoadingListener();
				if (l != null) {
					l.onPageStartLoading(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onPageLoadingListener l = parent.getPageLoadingListener();
				if (l != null) {
					l.onPageEndLoading(url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				onPageLoadingListener l = parent.getPageLoadingListener();
				if (l != null) {
					l.onPageLoadingError(failingUrl, description, errorCode);
				}
			}
		});
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public boolean goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
