package com.dorrono.hybird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppInterfaceServer;

import com.dorrono.hybird.ws.WSInterface;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn test -Dtest=AppStart): opens the launcher activity from the
 * manifest's launcher intent, with the app interface stand-in running at server.url, and prints
 * what each screen shows until no further screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppInterfaceServer.start(URI.create(WSInterface.SERVER_URL).getPort());
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			while (intent != null) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				long end = System.currentTimeMillis() + 3000;
				while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(50);
				}
				System.out.println("== " + screen.getSimpleName());
				print(activity.getWindow().getDecorView(), "");
				intent = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			AppInterfaceServer.stop();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
