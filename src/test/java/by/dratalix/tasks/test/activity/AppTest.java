package by.dratalix.tasks.test.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import by.dratalix.tasks.test.ExamSession;
import by.dratalix.tasks.test.R;

/** Starts the app's screens as Android does, under Robolectric; the tests share these steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** Ticket loads that were started and not yet run. */
	final List<Runnable> loads = new ArrayList<>();

	/** The media players that the app created, the newest last. */
	final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void resetApp() throws Exception {
		// The app's static state lives as long as the process; one sandbox serves many tests.
		BaseTicketActivity.mTicket = null;
		ActivityPreferences.isChanged = false;
		for (String lName : new String[] {"mExamTypes", "mExamTypesSum"}) {
			java.lang.reflect.Field lField = ActivityPhone.class.getDeclaredField(lName);
			lField.setAccessible(true);
			lField.set(null, null);
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (int lSound : new int[] {R.raw.start, R.raw.passed, R.raw.failed}) {
			ShadowMediaPlayer.addMediaInfo(sound(lSound), new ShadowMediaPlayer.MediaInfo(600, 0));
		}
		ShadowMediaPlayer.setCreateListener((aPlayer, aShadow) -> players.add(aPlayer));
	}

	DataSource sound(int aSound) {
		return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + aSound));
	}

	void prefs(String aKey, Object aValue) {
		android.content.SharedPreferences.Editor lEditor = aKey.equals("exam") || aKey.equals("version")
				? app.getSharedPreferences("prefs", 0).edit()
				: android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit();
		if (aValue instanceof Boolean) {
			lEditor.putBoolean(aKey, (Boolean) aValue);
		} else if (aValue instanceof Integer) {
			lEditor.putInt(aKey, (Integer) aValue);
		} else {
			lEditor.putString(aKey, (String) aValue);
		}
		lEditor.commit();
	}

	/** The start screen, as the launcher opens it. */
	ActivityController<ActivityPhone> launch(Bundle aSaved) {
		Intent lLaunch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActivityPhone.class.getName(), lLaunch.getComponent().getClassName());
		return setup(Robolectric.buildActivity(ActivityPhone.class, lLaunch), aSaved);
	}

	static <T extends Activity> ActivityController<T> setup(ActivityController<T> aController, Bundle aSaved) {
		return aSaved == null ? aController.setup() : aController.setup(aSaved);
	}

	/** The activity that was started last, as Android would start it. */
	<T extends Activity> ActivityController<T> started(Class<T> aClass, Bundle aSaved) {
		Intent lIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(aClass.getName(), lIntent.getComponent().getClassName());
		return setup(Robolectric.buildActivity(aClass, lIntent), aSaved);
	}

	/** A test of the given exam type, started from the start screen's start button. */
	ActivityController<ActivityTest> startTest(int aExam) {
		prefs("exam", aExam);
		click(launch(null).get(), R.id.btn_start);
		return started(ActivityTest.class, null);
	}

	/** A test whose saved state names these questions, as after the app's process was ended. */
	static ActivityController<ActivityTest> restoredTest(int... aIds) {
		Bundle lSaved = new Bundle();
		lSaved.putLong("timeStart", 1);
		for (int i = 0; i < 10; i++) {
			lSaved.putInt("task" + i, aIds[i]);
			lSaved.putInt("answer" + i, -1);
		}
		return Robolectric.buildActivity(ActivityTest.class).setup(lSaved);
	}

	/** The view of question n's page. */
	static View page(QuestionActivity aTest, int aNumber) {
		return aTest.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + aNumber).getView();
	}

	/** Taps the right variant of the current question, or a wrong one. */
	static void answer(QuestionActivity aTest, boolean aRight) {
		by.dratalix.tasks.test.Question lQuestion = ticket().getQuestion(null);
		int lVariant = aRight ? lQuestion.answer : (lQuestion.answer + 1) % lQuestion.variants.length;
		page(aTest, ticket().mCurrent).findViewById(200 + lVariant).performClick();
	}

	/** The resource that a view's background was loaded from. */
	static int background(View aView) {
		return shadowOf(aView.getBackground()).getCreatedFromResId();
	}

	static ExamSession ticket() {
		return BaseTicketActivity.mTicket;
	}

	static void click(Activity aActivity, int aId) {
		aActivity.findViewById(aId).performClick();
	}

	static void press(android.app.AlertDialog aDialog, int aButton) {
		aDialog.getButton(aButton).performClick();
		idle(0);
	}

	static boolean shown(Activity aActivity, int aId) {
		return aActivity.findViewById(aId).getVisibility() == View.VISIBLE;
	}

	static void idle(long aMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aMillis));
	}
}
