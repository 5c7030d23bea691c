// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterface: what the web view needs of its host.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
	/** The activity that hosts the web view. */
	Activity getActivity();
}
