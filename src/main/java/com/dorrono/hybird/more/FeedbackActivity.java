/*
 * Opens the feedback screen by giving the single-fragment base activity a new FeedbackFragment to
 * host.
 */
package com.dorrono.hybird.more;

import android.support.v4.app.Fragment;

import com.dorrono.hybird.SCSingleFragmentActivity;

public class FeedbackActivity extends SCSingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return FeedbackFragment.newInstance();
	}

}
