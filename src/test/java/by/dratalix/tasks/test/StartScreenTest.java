package by.dratalix.tasks.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.dratalix.tasks.test.activity.ActivityPhone;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	@Test
	public void launcherOpensStartScreenWithExamType0() throws Exception {
		Context lContext = RuntimeEnvironment.getApplication();
		Intent lLaunch = lContext.getPackageManager().getLaunchIntentForPackage(lContext.getPackageName());
		assertEquals(ActivityPhone.class.getName(), lLaunch.getComponent().getClassName());
		Activity lActivity = Robolectric.buildActivity(ActivityPhone.class, lLaunch).setup().get();
		String[] lTypes = lActivity.getResources().getStringArray(R.array.exam_type);
		assertEquals(lTypes[0], ((TextView) lActivity.findViewById(R.id.title)).getText().toString());
	}
}
