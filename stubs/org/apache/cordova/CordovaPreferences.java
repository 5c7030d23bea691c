// Stand-in for Apache Cordova's org.apache.cordova.CordovaPreferences: the <preference> values of config.xml.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;

/**
 * Preference values by name; names are matched without regard to case, as Cordova does.
 */
public class CordovaPreferences {
	private final HashMap<String, String> prefs = new HashMap<String, String>();

	public void set(String name, String value) {
		prefs.put(name.toLowerCase(Locale.ENGLISH), value);
	}

	public String getString(String name, String defaultValue) {
		String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
		return value != null ? value : defaultValue;
	}
}
