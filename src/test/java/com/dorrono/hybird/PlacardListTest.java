/*
 * Tests the notice list screen against a local AppInterfaceServer fed with generated notices:
 * pages of ten rows, pull down to reload, pull up to append, unread red dots kept in the database,
 * and the retry view when there is no network. serve(n) writes the server's bundled data file with
 * n generated notices to a temp file and starts the server on that file, so calling it again
 * mid-test changes what later requests get. open() builds PlacardActivity and waits until the
 * first page is laid out, after which list, plv and lv point at its views for the helpers. The
 * server is stopped after every test.
 */
package com.dorrono.hybird;

import static com.dorrono.hybird.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppInterfaceServer;

import com.dorrono.hybird.bean.Placard;
import com.dorrono.hybird.db.DBHelper;
import com.dorrono.hybird.more.PlacardActivity;
import com.dorrono.hybird.more.PlacardDetailActivity;
import com.dorrono.hybird.view.pull2refresh.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The notice list (pull to refresh, paging, read dots) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlacardListTest {

	/**
	 * Set by open() or by the no-network test and shared by the helpers below; plv wraps lv, the
	 * list that holds the rows.
	 */
	private ActivityController<PlacardActivity> list;
	private PullToRefreshListView plv;
	private ListView lv;

	@After
	public void stopServer() {
		// Stops the server after each test, so every test starts its own with its own data.
		AppInterfaceServer.stop();
	}

	/** Serves notices 1..n (n newest first) from a data file like the stand-in's own. */
	private static void serve(int n) throws Exception {
		InputStream in = AppInterfaceServer.class.getResourceAsStream("server.json");
		JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		JSONArray placards = new JSONArray();
		// Notice i gets id i, a creation time whose minute is i, and a title and content numbered
		// i, so a higher id is newer; serve(23) makes the first page show notices 23 down to 14.
		for (int i = 1; i <= n; i++) {
			placards.put(new JSONObject().put("hp_id", i).put("hp_create_time", String.format("2015-01-01 10:%02d:00", i))
					.put("hp_title", "公告" + i).put("hp_content", "内容" + i));
		}
		File f = File.createTempFile("placards", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.put("placards", placards).toString().getBytes(StandardCharsets.UTF_8));
		// Only the port of server.url is taken; the data comes from the temp file.
		AppInterfaceServer.start(URI.create(System.getProperty("server.url", "http://127.0.0.1:18080/")).getPort(), f.getPath());
	}

	private void open() throws Exception {
		list = Robolectric.buildActivity(PlacardActivity.class).setup();
		plv = findPlv(list.get().findViewById(R.id.base_middle));
		lv = plv.getRefreshableView();
		// The first page holds ten notices; waiting for child views as well ensures rows are laid
		// out before dotShown reads them.
		assertTrue(await(() -> lv.getCount() == 10 && lv.getChildCount() > 0));
	}

	private static PullToRefreshListView findPlv(View middle) {
		// The pull view is the first child of base_middle.
		return (PullToRefreshListView) ((ViewGroup) middle).getChildAt(0);
	}

	private String title(int pos) {
		return ((Placard) lv.getItemAtPosition(pos)).getTitle();
	}

	private boolean dotShown(int pos) {
		// Only visible rows exist as children, so a list position maps to child pos minus the
		// first visible position; with position 3 first visible, position 5 is child 2.
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		return row.findViewById(R.id.li_placard_reddot).getVisibility() == View.VISIBLE;
	}

	/** Text of the header (child 0) or footer (child 2) of the pull view. */
	private String pullText(int child) {
		return ((TextView) ((ViewGroup) plv.getChildAt(child)).findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	/** Drags a finger on the pull view from y0 to y1 and lifts it there. */
	private void drag(float y0, float y1) {
		// Ten evenly spaced ACTION_MOVE events 10 ms apart, then an UP at 110 ms, all at x 50;
		// from 20 to 320 each step moves 30 px, so the pull view sees a gradual drag.
		long t = SystemClock.uptimeMillis();
		plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			plv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	@Test
	public void pageOneWithDotsAndPullDownReloads() throws Exception {
		serve(23);
		// Reads then sets notice 22's status to 1; the list is then expected to show no dot on row
		// 1 (notice 22) and a dot on row 0 (notice 23).
		DBHelper.getDBModel().getPlacardStatus(22);
		DBHelper.getDBModel().updatePlacardStatus(22, 1);
		open();
		assertEquals(0, plv.getChildAt(0).getBottom()); // header hidden above the list
		assertEquals("公告23", title(0));
		assertTrue(dotShown(0));
		assertTrue(!dotShown(1));

		// A 24th notice is served before pulling so the reload has something new; the 300 px
		// downward drag shows the refreshing label in the header.
		serve(24);
		drag(20, 320);
		assertEquals(plv.getContext().getString(R.string.pull_to_refresh_refreshing_label), pullText(0));
		// Done once notice 24 is first and the header has scrolled back to scrollY 0; the list
		// holds ten rows again and the header label is back to pull.
		assertTrue(await(() -> "公告24".equals(title(0)) && plv.getScrollY() == 0));
		assertEquals(10, lv.getCount());
		assertEquals(plv.getContext().getString(R.string.pull_to_refresh_pull_label), pullText(0));
	}

	@Test
	public void pullUpAppendsPagesAndStopsAtLast() throws Exception {
		serve(23);
		open();
		// With 23 notices, two pull-ups load page 2 (20 rows) then page 3 (23 rows); setSelection
		// plus idle puts the list at its last row so the upward drag pulls the footer.
		for (int expected : new int[] { 20, 23 }) {
			lv.setSelection(lv.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			drag(320, 20);
			assertTrue(await(() -> lv.getCount() == expected && plv.getScrollY() == 0));
		}
		// Row 22 is the oldest notice, id 1.
		assertEquals("公告1", title(22));
		// past the last page (by the total last reported) no request goes out
		serve(33);
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(320, 20);
		assertEquals(plv.getContext().getString(R.string.pull_to_refresh_refreshing_label), pullText(2));
		await(1000, () -> false);
		assertEquals(23, lv.getCount());
	}

	@Test
	public void tapOpensDetailWhichMarksRead() throws Exception {
		serve(23);
		open();
		assertTrue(dotShown(0));
		// Tapping row 0 records a start of PlacardDetailActivity; the test builds the detail from
		// that intent by hand since the start is only recorded.
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		Intent i = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(PlacardDetailActivity.class.getName(), i.getComponent().getClassName());
		// The list is paused and stopped while the detail is open and then restarted, so on resume
		// its rows show notice 23 read and notice 22 still unread.
		list.pause().stop();
		PlacardDetailActivity detail = Robolectric.buildActivity(PlacardDetailActivity.class, i).setup().get();
		assertEquals("公告23", ((TextView) detail.findViewById(R.id.tv_placard_detail_title)).getText().toString());
		assertEquals("内容23", ((TextView) detail.findViewById(R.id.tv_placard_detail_content)).getText().toString());
		detail.finish();
		list.restart().start().resume();
		assertTrue(await(() -> !dotShown(0) && dotShown(1)));
	}

	@Test
	public void noNetworkShowsRetryWhoseButtonReloads() throws Exception {
		serve(23);
		// The active network info is kept for restoring; setting it to null makes PlacardActivity
		// show network_error and hide base_middle at setup.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		list = Robolectric.buildActivity(PlacardActivity.class).setup();
		PlacardActivity a = list.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.network_error).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.base_middle).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(net);
		// The retry button reloads once the network is back; plv and lv are looked up here because
		// this test never calls open().
		a.findViewById(R.id.network_error_setting_button).performClick();
		plv = findPlv(a.findViewById(R.id.base_middle));
		lv = plv.getRefreshableView();
		assertTrue(await(() -> lv.getCount() == 10));
		assertEquals(View.GONE, a.findViewById(R.id.network_error).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.base_middle).getVisibility());
	}
}
