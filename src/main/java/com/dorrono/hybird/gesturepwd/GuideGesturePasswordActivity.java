/*
 * Shows the gesture password introduction. On the button tap it starts
 * CreateGesturePasswordActivity and finishes itself, so going back from the create screen skips
 * this page.
 */
package com.dorrono.hybird.gesturepwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.R;

/**
 * 手势密码引导页：说明手势密码，按钮进入创建页面。
 */
public class GuideGesturePasswordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_guide);
		findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideGesturePasswordActivity.this,
						CreateGesturePasswordActivity.class));
				finish();
			}
		});
	}
}
