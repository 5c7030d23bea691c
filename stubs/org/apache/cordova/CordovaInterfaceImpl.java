// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterfaceImpl (any Activity, not only AppCompatActivity).
package org.apache.cordova;

import android.app.Activity;

public class CordovaInterfaceImpl implements CordovaInterface {
	protected Activity activity;

	public CordovaInterfaceImpl(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
}
