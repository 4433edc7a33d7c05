/*
 * Walks the app screen by screen: the first intent that each activity starts becomes the next
 * activity built, until a screen starts none. Each screen gets about two seconds of looper and
 * wall-clock time before its visible views are printed depth-first. A toast is printed only when
 * its text differs from the last one printed, and analytics hits logged under GAv3 are printed
 * once the walk ends.
 */
package com.teltefen.coverjunction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, left out of the test run: Android's part and no more. It starts the launcher
 * activity that the manifest names, lets the main looper and the network run, starts each activity
 * that the app asks for in turn, and prints each screen's activity and what it shows. It talks to
 * the web API replacement that the README starts. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Gives null when the package has no launcher activity, and then the loop never runs.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// getTextOfLatestToast keeps returning the same text on later screens until a new toast
		// appears, so the last printed text is kept to avoid printing it again.
		String toast = null;
		while (intent != null) {
			// The activity class is loaded by the name in the intent's component and built with
			// that intent; setup takes it through its lifecycle up to visible.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Two hundred rounds of 10 ms: idleFor advances the main looper's clock and runs the
			// tasks that fall due, while sleep gives background threads real time, about two
			// seconds in all.
			for (int i = 0; i < 200; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
			}
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("  toast: " + toast);
			}
			// Takes the first intent this activity started, or null, which ends the walk; any
			// other intents it started are not visited.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GAv3")) {
			System.out.println("analytics: " + hit.msg);
		}
	}

	static void print(View view) {
		// isShown is false when this view or any ancestor is not visible, so hidden subtrees print
		// nothing.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// An ImageView is printed only when its tag is a String, and then it prints the tag
		// itself.
		if (view instanceof ImageView && view.getTag() instanceof String) {
			System.out.println("  image " + view.getTag());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
