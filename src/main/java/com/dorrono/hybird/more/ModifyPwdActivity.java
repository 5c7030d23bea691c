/*
 * Opens the change-password screen by giving the single-fragment base activity a new
 * ModifyPwdFragment to host.
 */
package com.dorrono.hybird.more;

import android.support.v4.app.Fragment;

import com.dorrono.hybird.SCSingleFragmentActivity;

public class ModifyPwdActivity extends SCSingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return ModifyPwdFragment.newInstance();
	}

}
