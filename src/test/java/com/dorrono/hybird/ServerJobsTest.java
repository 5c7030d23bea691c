/*
 * Exercises the screens that call the app interface server, with AppInterfaceServer started on the
 * port of WSInterface.SERVER_URL before each test: launch's initapp, the upgrade row and APK
 * download, password change, and feedback. Requests answer on other threads, so tests wait with
 * Looping.await, which idles the main looper until a condition holds, and read results from
 * toasts, started intents, preferences or the feedback the server recorded. submitAndClose holds
 * the AppInterfaceServer class monitor while it submits and destroys the screen, and the two
 * closed-while-sending tests then check that a late answer starts nothing and throws nothing.
 */
package com.dorrono.hybird;

import static com.dorrono.hybird.Looping.await;
import static com.dorrono.hybird.Looping.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.CookieManager;
import android.widget.EditText;

import appserver.AppInterfaceServer;

import com.dorrono.hybird.more.FeedbackActivity;
import com.dorrono.hybird.more.ModifyPwdActivity;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.util.Util;
import com.dorrono.hybird.ws.WSInterface;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the app interface server (the stand-in at server.url). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Before
	public void startServer() throws Exception {
		// Only the port of SERVER_URL is used; the server listens there for the app's requests.
		AppInterfaceServer.start(URI.create(WSInterface.SERVER_URL).getPort());
	}

	@After
	public void stopServer() {
		AppInterfaceServer.stop();
	}

	/**
	 * Clicks, then runs the main looper so the click's posted work, such as a validation toast,
	 * happens before the caller asserts.
	 */
	private static void click(BaseActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submits, then leaves the screen (back arrow, destroyed) before the server answers. */
	private static void submitAndClose(ActivityController<? extends BaseActivity> c, int submit) {
		// The monitor is held across submit, back arrow and destroy, so the three happen as one
		// step with respect to that class.
		synchronized (AppInterfaceServer.class) {
			click(c.get(), submit);
			click(c.get(), R.id.ib_left);
			c.pause().stop().destroy();
		}
	}

	@Test
	public void launchStoresNewVersionFromInitApp() throws Exception {
		// The server reports version 2, which launch stores as new_version true; guide_shown skips
		// the pager, and NEW_PLACARD_NUM starts at -1 so the final assertion shows initapp set it.
		AppInterfaceServer.setVersionCode(2);
		SCPreferences.putBoolean("guide_shown", true);
		SCPreferences.putString("latest_placard_time", "2015-04-01 00:00:00");
		SCApplication.NEW_PLACARD_NUM = -1;
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		assertTrue(await(() -> shadowOf(guide).peekNextStartedActivity() != null));
		assertEquals(HomeActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SCPreferences.getBoolean("new_version", false));
		assertEquals(12, SCApplication.NEW_PLACARD_NUM);
	}

	@Test
	public void upgradeRowToastsWhenCurrentElseDownloads() throws Exception {
		// SELECTED_INDEX 3 opens the More tab, which holds the upgrade row view_more7.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra(HomeActivity.SELECTED_INDEX, 3)).setup().get();
		click(home, R.id.view_more7);
		// At the server's default version the row only toasts that the app is current.
		assertTrue(await(() -> "当前已是最新版本".equals(toast())));

		// With the version raised, the same click shows the upgrade dialog under the empty tag;
		// its right button downloads the APK and starts an ACTION_VIEW intent.
		AppInterfaceServer.setVersionCode(2);
		click(home, R.id.view_more7);
		assertTrue(await(() -> home.getSupportFragmentManager().findFragmentByTag("") != null));
		DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
		dialog.getView().findViewById(R.id.btn_dialog_upgrade_right).performClick();
		assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The file saved under Global.PARENT_PATH must match byte for byte what the server serves
		// at download/app.apk.
		byte[] served = new URL(WSInterface.SERVER_URL + "download/app.apk").openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(new File(Global.PARENT_PATH + "shengcaihybird.apk").toPath()));
	}

	@Test
	public void modifyPwdAnswers300Then200() throws Exception {
		// A u_id cookie gives the screen a user; the wrong current password gets the 300 answer,
		// shown as a toast.
		CookieManager.getInstance().setCookie("m.sample-lend.example", "u_id=42");
		ModifyPwdActivity a = Robolectric.setupActivity(ModifyPwdActivity.class);
		((EditText) a.findViewById(R.id.et_modifypwd_cur)).setText("wrong99");
		((EditText) a.findViewById(R.id.et_modifypwd_new)).setText("newpwd123");
		click(a, R.id.btn_modifypwd_submit);
		assertTrue(await(() -> "原密码错误，请重新输入".equals(toast())));

		((EditText) a.findViewById(R.id.et_modifypwd_cur)).setText("abc123");
		click(a, R.id.btn_modifypwd_submit);
		assertTrue(await(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra(HomeActivity.SELECTED_INDEX, -1));
		assertEquals("0", Util.getCookieUid());
		assertTrue(a.isFinishing());
	}

	@Test
	public void modifyPwdClosedWhileSendingTakesTheAnswerQuietly() throws Exception {
		CookieManager.getInstance().setCookie("m.sample-lend.example", "u_id=42");
		ActivityController<ModifyPwdActivity> c = Robolectric.buildActivity(ModifyPwdActivity.class).setup();
		ModifyPwdActivity a = c.get();
		((EditText) a.findViewById(R.id.et_modifypwd_cur)).setText("abc123");
		((EditText) a.findViewById(R.id.et_modifypwd_new)).setText("newpwd123");
		submitAndClose(c, R.id.btn_modifypwd_submit);
		await(500, () -> false); // the answer reaches the closed screen
		// No HomeActivity start is recorded, because the answer reached a screen already
		// destroyed.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void feedbackPostsAndClosesEmptyFieldsSendNothing() throws Exception {
		CookieManager.getInstance().setCookie("m.sample-lend.example", "u_id=42");
		FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
		EditText contact = (EditText) a.findViewById(R.id.et_feedback_contact);
		EditText content = (EditText) a.findViewById(R.id.et_feedback_content);
		// A missing contact fails first with its toast; then content of only spaces fails with
		// content_tip, so blank content is rejected too.
		content.setText("很好用");
		click(a, R.id.btn_feedback_submit);
		assertEquals("请填写您的邮箱或手机号码", toast());
		contact.setText("13800000000");
		content.setText("  ");
		click(a, R.id.btn_feedback_submit);
		assertEquals(a.getString(R.string.content_tip), toast());
		// a send would answer within this time with a failure toast
		await(500, () -> false);
		// Exactly the two validation toasts appeared and the server recorded nothing, so neither
		// attempt sent a request.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(AppInterfaceServer.feedback().isEmpty());

		content.setText("很好用");
		click(a, R.id.btn_feedback_submit);
		// A valid post finishes the screen and toasts success; the single recorded form carries
		// u_id 42 from the cookie plus both fields.
		assertTrue(await(a::isFinishing));
		assertEquals("操作成功，感谢您的宝贵意见！", toast());
		assertEquals(1, AppInterfaceServer.feedback().size());
		Map<String, String> sent = AppInterfaceServer.feedback().get(0);
		assertEquals("42", sent.get("u_id"));
		assertEquals("13800000000", sent.get("hf_contact"));
		assertEquals("很好用", sent.get("hf_content"));
	}

	@Test
	public void feedbackClosedWhilePostingTakesTheAnswerQuietly() throws Exception {
		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
		FeedbackActivity a = c.get();
		((EditText) a.findViewById(R.id.et_feedback_contact)).setText("13800000000");
		((EditText) a.findViewById(R.id.et_feedback_content)).setText("很好用");
		submitAndClose(c, R.id.btn_feedback_submit);
		// The post still reaches the server after the screen is closed; the trailing wait lets the
		// answer land on the destroyed screen, and the test passes if nothing throws.
		assertTrue(await(() -> AppInterfaceServer.feedback().size() == 1));
		await(500, () -> false); // the answer reaches the closed screen
	}
}
