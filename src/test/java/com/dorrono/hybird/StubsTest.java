/*
 * Checks how HomeActivity reacts to its WebView client's page callbacks and how the share row
 * builds its send intent. The first test calls the callbacks directly on the client installed in
 * the webview: a page start shows the progress bar, a finish hides it and sets the title and
 * bottom bar by URL, and a load error shows network_error. The second clicks the share row on the
 * More tab and reads the ACTION_SEND intent, whose link gains a u_id path once the cookie is set.
 */
package com.dorrono.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrono.hybird.util.TitleUtil;
import com.dorrono.hybird.util.URLConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-ins in stubs/ as the app uses them: Cordova page callbacks and the share. */
@RunWith(RobolectricTestRunner.class)
public class StubsTest {

	@Test
	public void indexTabFollowsPageCallbacks() {
		TitleUtil.init(); // as the launch screen does
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		WebView web = (WebView) home.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		TextView title = (TextView) home.findViewById(R.id.tv_title);

		// URL_SCAN_SHARE gives the recommend-code title and hides the bottom tab bar; idle runs
		// the posted progress-bar changes.
		client.onPageStarted(web, URLConst.URL_SCAN_SHARE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isProgressBarShown());
		client.onPageFinished(web, URLConst.URL_SCAN_SHARE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, home.isProgressBarShown());
		assertEquals("我的推荐码", title.getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.home_bottom).getVisibility());

		// An error on the index URL followed by its finish restores the index title and bottom bar
		// and shows the error view.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", URLConst.TAB_INDEX_URL);
		client.onPageFinished(web, URLConst.TAB_INDEX_URL);
		assertEquals("示例理财", title.getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_bottom).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.network_error).getVisibility());
	}

	@Test
	public void shareRowSendsRecommendLink() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra(HomeActivity.SELECTED_INDEX, 3)).setup().get();
		home.findViewById(R.id.view_more5).performClick();
		// The send is read from the application's shadow, where this start is recorded.
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(home.getString(R.string.share_content_common) + URLConst.URL_SCANCODE,
				send.getStringExtra(Intent.EXTRA_TEXT));

		// With cookie u_id=7 on SHORT_DOMAIN, the link becomes URL_SCANCODE followed by u_id/7/,
		// and the subject is share_title.
		CookieManager.getInstance().setCookie(URLConst.SHORT_DOMAIN, "u_id=7");
		home.findViewById(R.id.view_more5).performClick();
		send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(URLConst.URL_SCANCODE + "u_id/7/"));
		assertEquals(home.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
