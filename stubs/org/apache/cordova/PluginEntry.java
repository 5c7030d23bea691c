// Stand-in for Apache Cordova's org.apache.cordova.PluginEntry: one <feature> of res/xml/config.xml.
package org.apache.cordova;

/**
 * A plugin named in config.xml: service name, implementing class, and whether it loads at start.
 */
public class PluginEntry {
	public final String service;
	public final String pluginClass;
	public final boolean onload;

	public PluginEntry(String service, String pluginClass, boolean onload) {
		this.service = service;
		this.pluginClass = pluginClass;
		this.onload = onload;
	}
}
