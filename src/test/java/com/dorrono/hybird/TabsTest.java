/*
 * Robolectric tests that launch HomeActivity on one tab through the SELECTED_INDEX extra and then
 * act as the browser, feeding page-finished events into the current web view. After each event
 * they check the title, the bottom bar, the header buttons and which fragment holds
 * R.id.home_middle. The More-tab tests start AppInterfaceServer on the port of
 * WSInterface.SERVER_URL, so the app's requests reach it, and always stop it in a finally block.
 * Login state comes only from cookies, which each test starts without.
 */
package com.dorrono.hybird;

import static com.dorrono.hybird.Looping.await;
import static com.dorrono.hybird.Looping.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.AppInterfaceServer;

import com.dorrono.hybird.fragment.TabAccountFragment;
import com.dorrono.hybird.fragment.TabIndexFragment;
import com.dorrono.hybird.fragment.TabProductFragment;
import com.dorrono.hybird.more.AboutActivity;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.util.TitleUtil;
import com.dorrono.hybird.util.URLConst;
import com.dorrono.hybird.util.Util;
import com.dorrono.hybird.ws.WSInterface;

import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's tabs: each web tab follows the pages its web view reports, and the More tab. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Runs before every test, so each one begins with no cookies and therefore logged out; the
	 * ib_left check in the index test depends on that.
	 */
	@Before
	public void titles() {
		TitleUtil.init(); // as the launch screen does
		Util.clearCookie();
	}

	/**
	 * setup() drives the activity through create, start and resume. The tests use tab 0 for the
	 * index, 1 for the product, 2 for the account and 3 for the More tab.
	 */
	private static HomeActivity home(int tab) {
		return Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra(HomeActivity.SELECTED_INDEX, tab)).setup().get();
	}

	private static WebView web(HomeActivity home) {
		// Looked up afresh on each call, so after a tab switch this gives whichever web view then
		// answers to R.id.webview.
		return (WebView) home.findViewById(R.id.webview);
	}

	/** Plays the browser: the current tab's page finishes loading url. */
	private static void finish(HomeActivity home, String url) {
		WebView web = web(home);
		// Robolectric loads no pages, so the test calls the registered WebViewClient's
		// onPageFinished directly. Idling the main looper then runs any work the app posted, so
		// the asserts see the updated views.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object tab(HomeActivity home) {
		// Returns Object because callers only test it with instanceof.
		return home.getSupportFragmentManager().findFragmentById(R.id.home_middle);
	}

	private static int shown(HomeActivity home, int id) {
		// Gives View.VISIBLE, INVISIBLE or GONE.
		return home.findViewById(id).getVisibility();
	}

	private static String title(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void indexTabFollowsLoginAndJumps() {
		HomeActivity home = home(0);
		assertEquals(URLConst.TAB_INDEX_URL, shadowOf(web(home)).getLastLoadedUrl());
		finish(home, URLConst.TAB_INDEX_URL);
		assertEquals("示例理财", title(home));
		assertEquals(View.VISIBLE, shown(home, R.id.home_bottom));
		assertEquals(View.VISIBLE, shown(home, R.id.ib_left)); // scan button while logged out

		// A u_id cookie on SHORT_DOMAIN is all Util.isUserLogin needs. The header is refreshed
		// only by the next page-finished event, which is why the test calls finish again.
		CookieManager.getInstance().setCookie(URLConst.SHORT_DOMAIN, "u_id=5");
		assertTrue(Util.isUserLogin());
		finish(home, URLConst.TAB_INDEX_URL);
		assertEquals(View.GONE, shown(home, R.id.ib_left));
		// Logs out again, so the back-key and tab-jump checks below run in the logged-out state.
		Util.clearCookie();
		assertFalse(Util.isUserLogin());

		// back on a tab page asks for a second press before exiting
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(home.getString(R.string.exit_tip), toast());

		// On the index tab, btn_right switches to the account tab, which loads URL_AWARD.
		home.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(home) instanceof TabAccountFragment);
		assertEquals(URLConst.URL_AWARD, shadowOf(web(home)).getLastLoadedUrl());
		// The URL_LPWD page hides the bottom bar. The back key on that page returns to the index
		// tab rather than showing the exit toast.
		finish(home, URLConst.URL_LPWD);
		assertEquals(View.GONE, shown(home, R.id.home_bottom));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(home) instanceof TabIndexFragment);

		// A web tab that reaches another tab's URL hands over to that tab's fragment.
		finish(home, URLConst.TAB_PRODUCT_URL);
		assertTrue(tab(home) instanceof TabProductFragment);
	}

	@Test
	public void productTabSharesPayResultsAndJumps() {
		HomeActivity home = home(1);
		assertEquals(URLConst.TAB_PRODUCT_URL, shadowOf(web(home)).getLastLoadedUrl());
		finish(home, URLConst.TAB_PRODUCT_URL);
		assertEquals("标的列表", title(home));
		assertEquals(View.VISIBLE, shown(home, R.id.home_bottom));
		assertEquals(View.VISIBLE, shown(home, R.id.btn_right));
		// A pay-result URL with an id segment ("12/") swaps btn_right for the ib_right share
		// button.
		finish(home, URLConst.URL_INVEST_RESULT + "12/");
		assertEquals(View.VISIBLE, shown(home, R.id.ib_right));
		assertEquals(View.GONE, shown(home, R.id.btn_right));

		// the award button opens the account tab, whose real-name page leads back here
		home.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(home) instanceof TabAccountFragment);
		finish(home, URLConst.URL_REGISTER_STOP);
		home.findViewById(R.id.ib_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(home) instanceof TabProductFragment);

		finish(home, URLConst.TAB_INDEX_URL);
		assertTrue(tab(home) instanceof TabIndexFragment);
	}

	@Test
	public void accountTabOpensTargetSharesAwardPagesAndJumps() {
		HomeActivity home = home(2);
		assertEquals(URLConst.TAB_ACCOUNTSUMMARY_URL, shadowOf(web(home)).getLastLoadedUrl());
		finish(home, URLConst.TAB_ACCOUNTSUMMARY_URL);
		assertEquals("我的账户", title(home));
		assertEquals(View.VISIBLE, shown(home, R.id.home_bottom));
		assertEquals(View.GONE, shown(home, R.id.ib_right));
		// The award summary page is shareable, so ib_right appears, although the summary page
		// itself hid it.
		finish(home, URLConst.URL_SUMMARY_AWARD);
		assertEquals(View.VISIBLE, shown(home, R.id.ib_right));
		finish(home, URLConst.TAB_PRODUCT_URL);
		assertTrue(tab(home) instanceof TabProductFragment);

		// A second activity built with TARGET_URL: the account tab loads that URL in place of
		// TAB_ACCOUNTSUMMARY_URL.
		HomeActivity target = Robolectric.buildActivity(HomeActivity.class, new Intent()
				.putExtra(HomeActivity.SELECTED_INDEX, 2).putExtra(HomeActivity.TARGET_URL, URLConst.URL_SCAN_SHARE)).setup().get();
		assertEquals(URLConst.URL_SCAN_SHARE, shadowOf(web(target)).getLastLoadedUrl());
		finish(target, URLConst.URL_SCAN_SHARE);
		assertEquals("我的推荐码", title(target));
		assertEquals(View.VISIBLE, shown(target, R.id.ib_right));
		finish(target, URLConst.TAB_INDEX_URL);
		assertTrue(tab(target) instanceof TabIndexFragment);
	}

	@Test
	public void moreTabShowsInitAppBadgesAndOpensRows() throws Exception {
		AppInterfaceServer.start(URI.create(WSInterface.SERVER_URL).getPort());
		try {
			// The stub server answers initapp with code 300 when the app's hv_ver_code is below
			// this value. The test expects that case, so the upgrade red dot should show.
			AppInterfaceServer.setVersionCode(2);
			// Sent as the "since" time; only placards created after it are counted in
			// new_placard_num, which the test expects to be 2.
			SCPreferences.putString("latest_placard_time", "2015-11-01 00:00:00");
			HomeActivity home = home(3);
			assertEquals("V" + SCApplication.getVersionName(),
					((TextView) home.findViewById(R.id.tv_more_version_name)).getText().toString());
			// The answer arrives from the server's thread, so the test polls instead of idling
			// once.
			assertTrue(await(() -> shown(home, R.id.iv_upgrade_reddot) == View.VISIBLE));
			assertEquals("2", ((TextView) home.findViewById(R.id.tv_more4_num)).getText().toString());

			home.findViewById(R.id.view_more8).performClick();
			// getNextStartedActivity removes the intent it returns, so the null check below sees
			// only what the next click starts.
			assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			home.findViewById(R.id.view_more1).performClick(); // logged out: the account tab asks for login
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tab(home) instanceof TabAccountFragment);
			// Null: the logged-out login prompt happens inside the account tab, not in a new
			// activity.
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		} finally {
			AppInterfaceServer.stop();
		}
	}

	@Test
	public void moreTabInitAppAnswerAfterLeavingTheTab() throws Exception {
		AppInterfaceServer.start(URI.create(WSInterface.SERVER_URL).getPort());
		try {
			// -1 marks "no initapp answer yet"; the await below waits for the app to set a real
			// count.
			SCApplication.NEW_PLACARD_NUM = -1;
			HomeActivity home;
			// Holding this lock blocks the synchronized block in the server's appInterface
			// handler. The initapp answer can therefore only arrive after the More tab has been
			// left.
			synchronized (AppInterfaceServer.class) { // the server answers once the index tab is in
				home = home(3);
				home.findViewById(R.id.tv_index).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(tab(home) instanceof TabIndexFragment);
			}
			assertTrue(await(() -> SCApplication.NEW_PLACARD_NUM >= 0));
			// The late answer must not leave the progress bar showing on the index tab.
			assertFalse(home.isProgressBarShown());
		} finally {
			AppInterfaceServer.stop();
		}
	}
}
