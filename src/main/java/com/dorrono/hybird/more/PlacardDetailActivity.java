/*
 * Opens one placard's detail by passing the serializable value stored under PlacardFragment.ARG in
 * the launching intent to PlacardDetailFragment.newInstance.
 */
package com.dorrono.hybird.more;

import android.support.v4.app.Fragment;

import com.dorrono.hybird.SCSingleFragmentActivity;

public class PlacardDetailActivity extends SCSingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return PlacardDetailFragment.newInstance(getIntent()
				.getSerializableExtra(PlacardFragment.ARG));
	}
}
