/*
 * Hosts one subclass-supplied fragment in the fm_single container.
 */
package com.dorrono.hybird;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 单个fragment处理的业务
 *
 */
public abstract class SCSingleFragmentActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_single);
		Fragment fragment = mFragmentManager.findFragmentById(R.id.fm_single);
		// A fragment restored by the fragment manager, for example after rotation, is already
		// attached here, so createFragment runs only when the container is empty and no second
		// copy is added.
		if (null == fragment) {
			mFragmentManager.beginTransaction().add(R.id.fm_single, createFragment()).commit();
		}
	}
	protected abstract Fragment createFragment();
}
