/*
 * Checks that screens inflate and library dialogs and list rows behave: HomeActivity's four tab
 * labels switch the fragment in home_middle and their colours, the More screens and the notice
 * detail show their titles and key views, SCAlertDialog, CordovaBaseDialog and UpgradeDialog call
 * back or lay out as expected, and SimpleAdapter1 binds and recycles rows. Host is a bare
 * FragmentActivity that counts SCAlertDialog's positive callbacks, so dialogs can be shown without
 * any app screen. Work that posts fragment or dialog changes is followed by idle() to run the main
 * looper before asserting.
 */
package com.dorrono.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.hybird.adapter.SimpleAdapter1;
import com.dorrono.hybird.bean.Placard;
import com.dorrono.hybird.bean.SimpleItem1;
import com.dorrono.hybird.dialog.CordovaBaseDialog;
import com.dorrono.hybird.dialog.SCAlertDialog;
import com.dorrono.hybird.dialog.UpgradeDialog;
import com.dorrono.hybird.fragment.TabAccountFragment;
import com.dorrono.hybird.fragment.TabIndexFragment;
import com.dorrono.hybird.fragment.TabMoreFragment;
import com.dorrono.hybird.fragment.TabProductFragment;
import com.dorrono.hybird.more.AboutActivity;
import com.dorrono.hybird.more.FeedbackActivity;
import com.dorrono.hybird.more.ModifyPwdActivity;
import com.dorrono.hybird.more.PlacardDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first commit's screens inflate from src/main/res with R.java's ids, and the library dialogs and rows work. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** A caller of the library dialogs; SCAlertDialog reports "sure" to its activity. */
	public static class Host extends FragmentActivity implements SCAlertDialog.onSCAlertDialogPositiveListener {
		/**
		 * Counts calls to scAlertDialogPositive; the alert test expects exactly one after a single
		 * sure click.
		 */
		int positives;

		@Override
		public void scAlertDialogPositive() {
			positives++;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the text of the TextView with the given id in the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tabLabelsSwitchTheTabs() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		FragmentManager fm = home.getSupportFragmentManager();
		assertTrue(fm.findFragmentById(R.id.home_middle) instanceof TabIndexFragment);
		assertEquals("首页", text(home, R.id.tv_index));
		// The index tab starts selected, so the product label gives the normal colour and the
		// index label the selected one; the loop compares each tab against this pair.
		int normal = ((TextView) home.findViewById(R.id.tv_product)).getCurrentTextColor();
		int selected = ((TextView) home.findViewById(R.id.tv_index)).getCurrentTextColor();
		assertNotEquals(normal, selected);

		// The More tab goes last: its initapp answer must find it still attached.
		int[] labels = {R.id.tv_product, R.id.tv_account, R.id.tv_index, R.id.tv_more};
		List<Class<?>> tabs = Arrays.<Class<?>>asList(TabProductFragment.class, TabAccountFragment.class,
				TabIndexFragment.class, TabMoreFragment.class);
		// Each click must be handled (performClick true), place the matching fragment class in
		// home_middle and give that label the selected colour.
		for (int i = 0; i < labels.length; i++) {
			TextView label = (TextView) home.findViewById(labels[i]);
			assertTrue(label.performClick());
			idle();
			assertEquals(tabs.get(i), fm.findFragmentById(R.id.home_middle).getClass());
			assertEquals(selected, label.getCurrentTextColor());
		}
		// After the loop the index label is back to the normal colour and the More tab sets the
		// title and a version label starting with V.
		assertEquals(normal, ((TextView) home.findViewById(R.id.tv_index)).getCurrentTextColor());
		assertEquals("更多", text(home, R.id.tv_title));
		assertTrue(text(home, R.id.tv_more_version_name).startsWith("V"));
		// The progress bar of the shown content answers show/hide.
		home.showProgressBar("加载中");
		idle();
		assertTrue(home.isProgressBarShown());
		home.hideProgressBar();
		idle();
		assertFalse(home.isProgressBarShown());
	}

	@Test
	public void moreScreensInflate() {
		// Parallel arrays: screen i must show titles[i] in tv_title, a visible left button and the
		// view parts[i].
		Class<?>[] screens = {AboutActivity.class, FeedbackActivity.class, ModifyPwdActivity.class};
		String[] titles = {"关于我们", "生财", "修改登录密码"};
		int[] parts = {R.id.view_about_dial, R.id.btn_feedback_submit, R.id.ckb_modifypwd_neweye};
		for (int i = 0; i < screens.length; i++) {
			// The cast is unchecked because the array is typed Class<?>, though each entry is an
			// Activity subclass.
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
			idle();
			assertEquals(titles[i], text(a, R.id.tv_title));
			assertEquals(View.VISIBLE, a.findViewById(R.id.ib_left).getVisibility());
			assertNotNull(a.findViewById(parts[i]));
		}

		Placard placard = new Placard();
		placard.setId(7);
		placard.setTitle("系统维护公告");
		placard.setContent("今晚停机维护。");
		// The detail screen reads its Placard from the placard_arg extra and fills the title and
		// content views from it.
		Intent intent = new Intent().putExtra("placard_arg", placard);
		Activity detail = Robolectric.buildActivity(PlacardDetailActivity.class, intent).setup().get();
		idle();
		assertEquals("公告详情", text(detail, R.id.tv_title));
		assertEquals("系统维护公告", text(detail, R.id.tv_placard_detail_title));
		assertEquals("今晚停机维护。", text(detail, R.id.tv_placard_detail_content));
	}

	@Test
	public void libraryDialogsCallTheirCallers() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();

		// Shown under the empty tag; clicking sure must reach Host through the positive-listener
		// interface and close the dialog.
		SCAlertDialog.newInstance("退出", "确定退出吗？").show(host.getSupportFragmentManager(), "");
		idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("确定退出吗？", ((TextView) alert.findViewById(R.id.tv_dialog_alert_content)).getText().toString());
		alert.findViewById(R.id.btn_dialog_alert_sure).performClick();
		idle();
		assertEquals(1, host.positives);
		assertFalse(alert.isShowing());

		final List<String> calls = new ArrayList<String>();
		// Takes a title, a hint text and four flags; with these flags the edit field is expected
		// visible and both buttons wired to the listeners set below.
		CordovaBaseDialog prompt = CordovaBaseDialog.newInstance("请输入", "邀请码", true, true, true, true);
		prompt.setDefaultEditText("ab"); // before the dialog has its view
		prompt.setPositiveListener(new View.OnClickListener() {
			public void onClick(View v) {
				calls.add("sure");
			}
		});
		prompt.setNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				calls.add("cancel");
			}
		});
		prompt.show(host.getSupportFragmentManager(), "");
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The default set before the view existed is in the field once shown; setting abc
		// afterwards changes the field as well.
		assertEquals("ab", prompt.getEditText());
		prompt.setDefaultEditText("abc");
		assertEquals(View.VISIBLE, d.findViewById(R.id.et_dialog_cordovabase).getVisibility());
		((EditText) d.findViewById(R.id.et_dialog_cordovabase)).append("12 ");
		// Both buttons are clicked with no idle between, and each listener records its call in
		// order.
		d.findViewById(R.id.btn_dialog_cordovabase_sure).performClick();
		d.findViewById(R.id.btn_dialog_cordovabase_cancel).performClick();
		assertEquals(Arrays.asList("sure", "cancel"), calls);
		// getEditText gives the trimmed text: abc plus the appended 12 and a space yields abc12.
		assertEquals("abc12", prompt.getEditText());

		// A forced upgrade shows the notes in the label and no "later" button.
		UpgradeDialog.newInstance(1, "修复已知问题", "").show(host.getSupportFragmentManager(), "");
		idle();
		Dialog up = ShadowDialog.getLatestDialog();
		// The label puts a heading and a newline before the notes, and the right button reads
		// update now.
		assertEquals("更新内容：\n修复已知问题",
				((TextView) up.findViewById(R.id.tv_app_release_desc)).getText().toString());
		assertEquals(View.GONE, up.findViewById(R.id.btn_dialog_upgrade_left).getVisibility());
		assertEquals("立即更新", ((TextView) up.findViewById(R.id.btn_dialog_upgrade_right)).getText().toString());
	}

	@Test
	public void simpleAdapterRowsBind() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Row 0 has both icons; row 1 passes 0 for its right icon, which the row then shows as no
		// drawable.
		SimpleAdapter1 adapter = new SimpleAdapter1(host);
		adapter.setList(Arrays.asList(new SimpleItem1(R.drawable.tab0_c, R.drawable.tab0_n, "公告"),
				new SimpleItem1(R.drawable.tab1_c, 0, "意见反馈")));
		LinearLayout parent = new LinearLayout(host);
		View row = adapter.getView(0, null, parent);
		assertEquals("公告", ((TextView) row.findViewById(R.id.tv_li1_title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.iv_li1_righticon)).getDrawable());
		// A recycled row shows the next item.
		assertTrue(row == adapter.getView(1, row, parent));
		assertEquals("意见反馈", ((TextView) row.findViewById(R.id.tv_li1_title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.iv_li1_lefticon)).getDrawable());
		assertEquals(null, ((ImageView) row.findViewById(R.id.iv_li1_righticon)).getDrawable());
	}
}
