/*
 * Opens the placard screen by giving the single-fragment base activity a new PlacardFragment to
 * host.
 */
package com.dorrono.hybird.more;

import android.support.v4.app.Fragment;

import com.dorrono.hybird.SCSingleFragmentActivity;

public class PlacardActivity extends SCSingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new PlacardFragment();
	}

}
