/*
 * Opens the about screen by giving the single-fragment base activity a new AboutFragment to host.
 */
package com.dorrono.hybird.more;

import android.support.v4.app.Fragment;

import com.dorrono.hybird.SCSingleFragmentActivity;

public class AboutActivity extends SCSingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return AboutFragment.newInstance();
	}
}
