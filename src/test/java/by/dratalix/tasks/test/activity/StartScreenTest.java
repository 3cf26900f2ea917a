/*
 * Tests the start screen, ActivityPhone, as the launcher opens it. The exam-type selector shows
 * the stored type and keeps an unsaved pick through recreation, and a type picked in its dialog is
 * stored and used by the test it starts. The start button's sound follows the touch and the sound
 * preference. A preference change either reloads the config or restarts the screen in the new
 * language. The about dialog opens market links and HTML pages, and the what's-new page shows once
 * per version code.
 */
package by.dratalix.tasks.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.CheckBoxPreference;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;

public class StartScreenTest extends AppTest {
	private String selector(ActivityPhone aPhone, int aId) {
		// Text of the selector's title or summary child.
		return ((TextView) aPhone.findViewById(R.id.selector).findViewById(aId)).getText().toString();
	}

	private void noNewsDialog() throws Exception {
		// Storing the installed versionCode makes updateApp see no change, so no what's-new dialog
		// covers the screen.
		prefs("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
	}

	@Test
	public void showsStoredExamTypeAndKeepsSelectionAfterRotation() throws Exception {
		// The prefs helper routes "exam" to the "prefs" file, where the start screen reads it.
		prefs("exam", 3);
		ActivityController<ActivityPhone> lController = launch(null);
		String[] lSums = app.getResources().getStringArray(R.array.exam_type_sum);
		assertEquals(app.getResources().getStringArray(R.array.exam_type)[3], selector(lController.get(), R.id.title));
		assertEquals(lSums[3], selector(lController.get(), R.id.text));

		// The pick is changed in memory only, so just the saved state can carry it to the next
		// screen.
		lController.get().mExamType = 5;
		Bundle lSaved = new Bundle();
		lController.saveInstanceState(lSaved);
		// The screen built from that state shows the summary of type 5, not that of the stored
		// type 3.
		assertEquals(lSums[5], selector(launch(lSaved).get(), R.id.text));
	}

	@Test
	public void examTypePickedInDialogIsTheOneTheTestOpensFor() {
		ActivityPhone lPhone = launch(null).get();
		click(lPhone, R.id.selector);
		// Picks item 6 of the exam-type list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		assertEquals(app.getResources().getStringArray(R.array.exam_type)[6], selector(lPhone, R.id.title));

		click(lPhone, R.id.btn_start);
		ActivityTest lTest = started(ActivityTest.class, null).get();
		// Starting the test stores the pick under "exam".
		assertEquals(6, app.getSharedPreferences("prefs", 0).getInt("exam", 0));
		assertTrue(((TextView) lTest.findViewById(R.id.title)).getText().toString()
				.startsWith(app.getResources().getStringArray(R.array.exam_type)[6]));
		// Integer division keeps only the topic part of the id: for type 6 the last question comes
		// from topic 5, ids 5000 to 5999.
		assertEquals(5000, ticket().mQuestions[9].id / 1000 * 1000);
	}

	@Test
	public void startButtonPlaysSoundWhilePressedUnlessReleasedOutside() {
		View lStart = launch(null).get().findViewById(R.id.btn_start);
		long lNow = SystemClock.uptimeMillis();
		// A press inside the button starts the start sound at once, before any click.
		lStart.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(1, players.size());
		assertEquals(sound(R.raw.start), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());

		lStart.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_MOVE, -50, -50, 0));
		// Moving out and releasing outside stops the sound and starts no activity.
		lStart.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_UP, -50, -50, 0));
		assertFalse(players.get(0).isPlaying());
		assertNull(shadowOf(app).getNextStartedActivity());

		prefs("sound", false);
		players.clear();
		// With sound off, a freshly launched screen reads the preference and creates no player,
		// even for a full click.
		launch(null).get().findViewById(R.id.btn_start).performClick();
		assertTrue(players.isEmpty());
	}

	@Test
	public void preferencesReloadConfigOrRestartInChangedLanguage() {
		ActivityPhone lPhone = launch(null).get();
		click(lPhone, R.id.btn_pref);
		ActivityPreferences lPreferences = started(ActivityPreferences.class, null).get();
		((CheckBoxPreference) lPreferences.findPreference("sound")).setChecked(false);
		// The preference is stored, but the static flag changes only when the start screen regains
		// focus and reloads the config.
		assertTrue(TestApplication.mSoundEnabled);
		lPhone.onWindowFocusChanged(true);
		// A change of sound alone keeps the same screen.
		assertFalse(lPhone.isFinishing());
		assertFalse(TestApplication.mSoundEnabled);

		((ListPreference) lPreferences.findPreference("locale")).setValue("be");
		// A changed language makes the screen finish and start itself again instead.
		lPhone.onWindowFocusChanged(true);
		assertTrue(lPhone.isFinishing());
		ActivityPhone lRestarted = started(ActivityPhone.class, null).get();
		assertEquals("be", TestApplication.getLocaleShort());
		// The resources now come in the new language.
		assertEquals("Агульныя палажэнні", lRestarted.getResources().getStringArray(R.array.exam_type)[1]);
		assertEquals("10 пытанняў па ўсіх тэмах", selector(lRestarted, R.id.text));
		assertEquals("Пачаць тэст", ((TextView) lRestarted.findViewById(R.id.btn_start)).getText().toString());
		// A test started in that language draws its questions from the be archives.
		startTest(1);
		StringBuilder lTitles = new StringBuilder();
		for (by.dratalix.tasks.test.Question lQuestion : ticket().mQuestions) {
			lTitles.append(lQuestion.title);
		}
		// Belarusian titles contain 'і' and none of the ten contains 'и'.
		assertTrue(lTitles.indexOf("і") >= 0 && lTitles.indexOf("и") < 0);
	}

	@Test
	public void aboutOpensMarketAndHtmlPages() throws Exception {
		noNewsDialog();
		ActivityPhone lPhone = launch(null).get();
		click(lPhone, R.id.btn_about);
		// The dialog fragment is added through the main looper, so it exists only after idling.
		idle(0);
		View lAbout = ((DialogFragment) lPhone.getSupportFragmentManager().findFragmentByTag("dialogAbout")).getView();

		lAbout.findViewById(R.id.btn_rate).performClick();
		Intent lIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, lIntent.getAction());
		// The details link carries the app's package id.
		assertEquals("market://details?id=by.dratalix.tasks.test", lIntent.getDataString());
		lAbout.findViewById(R.id.btn_apps).performClick();
		assertEquals("market://search?q=pub:dratalix", shadowOf(app).getNextStartedActivity().getDataString());

		// Help and what's-new pages both open in an HtmlDialog and close again.
		for (String lPage : new String[] {"help", "new"}) {
			lAbout.findViewById(lPage.equals("help") ? R.id.btn_help : R.id.btn_new).performClick();
			idle(0);
			DialogFragment lHtml = (DialogFragment) lPhone.getSupportFragmentManager().findFragmentByTag("dialogHtml");
			// The page name gets the suffix of the current language, ru here.
			assertEquals("file:///android_asset/html/" + lPage + "-ru.html",
					shadowOf((WebView) lHtml.getView().findViewById(R.id.web)).getLastLoadedUrl());
			// Opening the asset throws if the page is missing from assets.
			app.getAssets().open("html/" + lPage + "-ru.html").close();
			lHtml.getView().findViewById(R.id.btn_close).performClick();
			idle(0);
			// Close removes the fragment, so the next page starts from an empty manager.
			assertNull(lPhone.getSupportFragmentManager().findFragmentByTag("dialogHtml"));
		}
	}

	@Test
	public void newsPageShowsOnceForEachVersion() {
		// First launch: stored version 0 differs from versionCode, so news shows. Second: the
		// version was stored, so none. Third: reset to 0, so it shows again.
		for (int lStart = 0; lStart < 3; lStart++) {
			if (lStart == 2) {
				prefs("version", 0);
			}
			ActivityPhone lPhone = launch(null).get();
			idle(0);
			DialogFragment lNews = (DialogFragment) lPhone.getSupportFragmentManager().findFragmentByTag("dialogHtml");
			assertEquals(lStart != 1, lNews != null);
			if (lNews != null) {
				// The page is "new-" plus the two-letter language.
				assertEquals("new-ru", lNews.getArguments().getString("page"));
			}
		}
	}
}
