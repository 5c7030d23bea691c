// Stand-in for Apache Cordova's org.apache.cordova.CordovaWebView.
package org.apache.cordova;

import java.util.List;

public interface CordovaWebView {
	/** Must be called once before loadUrl. */
	void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

	void loadUrl(String url);
}
