// Stand-in for Apache Cordova's org.apache.cordova.ConfigXmlParser: reads res/xml/config.xml.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

/**
 * Reads the app's config.xml: each <preference name value/> and each <feature name> with its
 * <param name="android-package" value/> (and optional <param name="onload" value="true"/>).
 */
public class ConfigXmlParser {
	private final CordovaPreferences prefs = new CordovaPreferences();
	private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();

	public CordovaPreferences getPreferences() {
		return prefs;
	}

	public ArrayList<PluginEntry> getPluginEntries() {
		return pluginEntries;
	}

	public void parse(Context context) {
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		// Where config.xml is absent, this stub throws, unlike Cordova, which logs an error and
		// returns, leaving no preferences or plugins.
		if (id == 0) {
			throw new IllegalStateException("res/xml/config.xml is missing");
		}
		XmlResourceParser xml = context.getResources().getXml(id);
		try {
			String service = null;
			String pluginClass = null;
			boolean onload = false;
			int event = xml.getEventType();
			while (event != XmlResourceParser.END_DOCUMENT) {
				String tag = xml.getName();
				if (event == XmlResourceParser.START_TAG) {
					if ("preference".equals(tag)) {
						prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
					} else if ("feature".equals(tag)) {
						service = xml.getAttributeValue(null, "name");
						pluginClass = null;
						onload = false;
					} else if (service != null && "param".equals(tag)) {
						String name = xml.getAttributeValue(null, "name");
						if ("android-package".equals(name)) {
							pluginClass = xml.getAttributeValue(null, "value");
						} else if ("onload".equals(name)) {
							onload = "true".equals(xml.getAttributeValue(null, "value"));
						}
					}
				} else if (event == XmlResourceParser.END_TAG && "feature".equals(tag)) {
					if (pluginClass != null) {
						pluginEntries.add(new PluginEntry(service, pluginClass, onload));
					}
					service = null;
				}
				event = xml.next();
			}
		} catch (Exception e) {
			// Read errors throw here, whereas Cordova prints the stack trace and keeps what it
			// parsed.
			throw new IllegalStateException("config.xml can't be read", e);
		} finally {
			xml.close();
		}
	}
}
