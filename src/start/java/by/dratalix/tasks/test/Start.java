package by.dratalix.tasks.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: resolves the launcher activity from the manifest
 * as Android's launcher does, creates it and prints the texts that its start screen shows.
 * Run from the project's root: mvn -q process-test-classes exec:java@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] aArgs) {
		Result lResult = new JUnitCore().run(Start.class);
		for (Failure lFailure : lResult.getFailures()) {
			System.err.println(lFailure.getTrace());
		}
		System.exit(lResult.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context lContext = RuntimeEnvironment.getApplication();
		Intent lLaunch = lContext.getPackageManager().getLaunchIntentForPackage(lContext.getPackageName());
		Activity lActivity = Robolectric.buildActivity(
				Class.forName(lLaunch.getComponent().getClassName()).asSubclass(Activity.class), lLaunch)
				.setup().get();
		System.out.println(lLaunch.getComponent().flattenToShortString());
		print(lActivity.findViewById(android.R.id.content));
	}

	private static void print(View aView) {
		if (aView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (aView instanceof TextView) {
			System.out.println(((TextView) aView).getText());
		}
		if (aView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
				print(((ViewGroup) aView).getChildAt(i));
			}
		}
	}
}
