/*
 * Tests the question screen, ActivityTest, while a ticket is in progress. It covers background
 * loading, marking answers given by tap or number key, and moving by indicators, swipes, keys and
 * panel buttons. Further tests cover the wrong-answer limit with and without ignoreIncorrect, the
 * countdown clock and its pauses, and the back-key dialog. Others cover hint links and their
 * fallbacks, the full-screen picture, the wake lock and rebuilding from saved state. Most tests
 * start a ticket drawn by the app; the two that need known content restore KNOWN. Indicators are
 * addressed by ids 100 to 109 and variant rows by 200 plus the variant index.
 */
package by.dratalix.tasks.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import by.dratalix.tasks.test.ExamSession;
import by.dratalix.tasks.test.Question;
import by.dratalix.tasks.test.R;

public class TicketTest extends AppTest {
	/** Ten questions of ru1..ru7: the first has a hint of two entries, the second a picture. */
	static final int[] KNOWN = {4, 7, 1000, 1001, 2005, 2010, 3006, 4008, 5004, 6008};

	private static void key(ActivityTest aTest, int aKey) {
		// Calls onKeyDown directly, without focus or view dispatch.
		aTest.onKeyDown(aKey, new KeyEvent(KeyEvent.ACTION_DOWN, aKey));
	}

	private static String time(ActivityTest aTest) {
		// The clock's text.
		return aTest.mTime.getText().toString();
	}

	@Test
	public void loadsTicketInBackgroundThenShowsFirstQuestion() {
		// Queues the load instead of running it inline, so the screen can be seen before the
		// ticket exists.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityTest lTest = startTest(0).get();
		assertTrue(shown(lTest, R.id.loading));
		// No timer exists until the ticket has loaded.
		assertNull(lTest.mTimer);

		loads.get(0).run();
		// Runs the queued load, then idles so its result reaches the main thread.
		idle(0);
		assertFalse(shown(lTest, R.id.loading));
		assertEquals(0, ticket().mCurrent);
		assertEquals(0, lTest.mPager.getCurrentItem());
		assertEquals(ticket().mQuestions[0].title,
				((TextView) page(lTest, 0).findViewById(R.id.title)).getText().toString());
		// The clock starts only once the first question shows.
		assertTrue(lTest.mTimer.getRunning());
	}

	@Test
	public void answersMarkRowsPanelsAndIndicators() {
		ActivityTest lTest = startTest(1).get();
		Question lFirst = ticket().mQuestions[0];
		answer(lTest, true);
		// The right variant's number gets the correct background.
		assertEquals(R.drawable.uh_co, background(page(lTest, 0).findViewById(200 + lFirst.answer).findViewById(R.id.num)));
		// After an answer the variant rows are disabled.
		assertFalse(page(lTest, 0).findViewById(200).isEnabled());
		assertTrue(shown(lTest, R.id.panel_correct));
		assertFalse(shown(lTest, R.id.panel_incorrect));
		// The hint panel shows only for a hint longer than one character.
		assertEquals(lFirst.hint.length() > 1, shown(lTest, R.id.panel_hint));
		// Indicator 100 is current and right, hence cuco.
		assertEquals(R.drawable.indicator_cuco, background(lTest.findViewById(100)));

		click(lTest, R.id.btn_correct);
		Question lSecond = ticket().mQuestions[1];
		int lWrong = (lSecond.answer + 1) % lSecond.variants.length;
		// KEYCODE_1 plus n picks variant n, so key 2 picks index 1.
		key(lTest, KeyEvent.KEYCODE_1 + lWrong);
		assertEquals(lWrong, lSecond.userAnswer);
		// A wrong answer marks the pick as wrong and still marks the right variant.
		assertEquals(R.drawable.uh_in, background(page(lTest, 1).findViewById(200 + lWrong).findViewById(R.id.num)));
		assertEquals(R.drawable.uh_co, background(page(lTest, 1).findViewById(200 + lSecond.answer).findViewById(R.id.num)));
		assertTrue(shown(lTest, R.id.panel_incorrect));
		assertEquals(R.drawable.indicator_cuin, background(lTest.findViewById(101)));
		// Question 0 is no longer current, so its indicator drops to plain correct.
		assertEquals(R.drawable.indicator_co, background(lTest.findViewById(100)));

		// An answered question takes no other answer.
		key(lTest, KeyEvent.KEYCODE_1 + lSecond.answer);
		// The second key press left the stored answer as it was.
		assertEquals(lWrong, lSecond.userAnswer);
	}

	@Test
	public void movesByIndicatorSwipeKeysAndNextButtons() {
		ActivityTest lTest = startTest(0).get();
		// Tapping indicator 105 jumps to question 5.
		click(lTest, 105);
		assertEquals(5, lTest.mPager.getCurrentItem());
		assertEquals(R.drawable.indicator_cu, background(lTest.findViewById(105)));
		// A swipe to page 3 reaches the page change listener, which makes question 3 current.
		lTest.mPager.setCurrentItem(3);
		assertEquals(3, ticket().mCurrent);
		assertEquals(R.drawable.indicator_cu, background(lTest.findViewById(103)));
		key(lTest, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(lTest, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(lTest, KeyEvent.KEYCODE_DPAD_LEFT);
		// Right, right and left from question 3 end at 4.
		assertEquals(4, ticket().mCurrent);
		key(lTest, KeyEvent.KEYCODE_ENTER);
		// Enter moves on, from 4 to 5.
		assertEquals(5, lTest.mPager.getCurrentItem());
		// Enter on a focused button moves once a press, not once at down and again at up.
		View lHint = lTest.findViewById(R.id.btn_hint);
		lHint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		lHint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(6, lTest.mPager.getCurrentItem());

		// Next goes to the next unanswered question, wrapping past the last one.
		click(lTest, 109);
		// Answers question 9; every other question is unanswered, so next wraps to question 0.
		answer(lTest, true);
		click(lTest, R.id.btn_correct);
		assertEquals(0, ticket().mCurrent);
		// Answering the other nine, each followed by its panel's button, ends the ticket.
		for (int i = 0; i < 9; i++) {
			answer(lTest, true);
			click(lTest, R.id.btn_correct);
		}
		assertEquals(ExamSession.STATUS_PASSED, ticket().mStatus);
		// A passed ticket finishes the screen and opens results.
		assertTrue(lTest.isFinishing());
		assertEquals(ActivityResults.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondWrongAnswerEndsTicketAndFinishPanelOpensResults() {
		// With ignoreIncorrect off, the second wrong answer fails the ticket at once.
		prefs("ignoreIncorrect", false);
		ActivityTest lTest = startTest(0).get();
		answer(lTest, false);
		click(lTest, R.id.btn_incorrect);
		answer(lTest, false);
		assertEquals(ExamSession.STATUS_FAILED, ticket().mStatus);
		// A failed ticket stops the clock.
		assertFalse(lTest.mTimer.getRunning());

		click(lTest, 105);
		// After the ticket has ended, any question shows the finish panel.
		assertTrue(shown(lTest, R.id.panel_finish));
		click(lTest, R.id.btn_finish);
		// Finishing a failed ticket plays the failed sound.
		assertEquals(sound(R.raw.failed), shadowOf(players.get(players.size() - 1)).getDataSource());
		assertTrue(lTest.isFinishing());
		assertEquals(ActivityResults.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongAnswersPastLimitGoOnWhenIgnored() {
		// With the default preferences, wrong answers past the limit leave the ticket in progress.
		ActivityTest lTest = startTest(0).get();
		answer(lTest, false);
		click(lTest, R.id.btn_incorrect);
		answer(lTest, false);
		// The incorrect panel itself moves on, here to question 2.
		click(lTest, R.id.panel_incorrect);
		assertEquals(ExamSession.STATUS_PROCESS, ticket().mStatus);
		assertEquals(2, ticket().mCurrent);
		assertFalse(lTest.isFinishing());
	}

	@Test
	public void clockCountsDownPausesAndAtZeroLeadsToResults() {
		ActivityController<ActivityTest> lController = startTest(0);
		ActivityTest lTest = lController.get();
		// Right after setup exam type 0 shows 14:59, then the clock drops a second per second.
		assertEquals("14:59", time(lTest));
		idle(1000);
		assertEquals("14:58", time(lTest));

		lController.pause();
		int lElapsed = ticket().mTimeElapsed;
		idle(5000);
		// While paused, 5 s of idling adds at most 200 ms.
		assertTrue(ticket().mTimeElapsed <= lElapsed + 200);
		lController.resume();
		// Losing window focus pauses the clock as well.
		lTest.onWindowFocusChanged(false);
		lElapsed = ticket().mTimeElapsed;
		idle(5000);
		assertTrue(ticket().mTimeElapsed <= lElapsed + 200);
		lTest.onWindowFocusChanged(true);
		// A pause and unpause within one tick leave one clock running, not two.
		lTest.onWindowFocusChanged(false);
		lTest.onWindowFocusChanged(true);
		lElapsed = ticket().mTimeElapsed;
		idle(1000);
		// With one clock, 1000 ms of idling adds 800 to 1000 ms, not twice that.
		assertTrue(ticket().mTimeElapsed >= lElapsed + 800);
		assertTrue(ticket().mTimeElapsed <= lElapsed + 1000);

		// One second left, with the exit dialog open.
		ticket().mTimeElapsed = ticket().mExamTime - 1000;
		key(lTest, KeyEvent.KEYCODE_BACK);
		AlertDialog lExit = ShadowAlertDialog.getLatestAlertDialog();
		idle(1000);
		assertEquals("00:00", time(lTest));
		// Expiry closes the exit dialog and shows the time-expired one.
		assertFalse(lExit.isShowing());
		AlertDialog lExpired = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lTest.getString(R.string.msg_time_expired), shadowOf(lExpired).getMessage().toString());
		// Its positive button leads to results.
		press(lExpired, AlertDialog.BUTTON_POSITIVE);
		assertEquals(ActivityResults.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeavingAndCancelsLoading() {
		ActivityTest lTest = startTest(0).get();
		key(lTest, KeyEvent.KEYCODE_BACK);
		AlertDialog lExit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lTest.getString(R.string.msg_exit), shadowOf(lExit).getMessage().toString());
		// mCancelDialog holds the id of the open dialog, 1 for exit, and -1 once it is closed.
		assertEquals(1, lTest.mCancelDialog);
		press(lExit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(lTest.isFinishing());
		assertEquals(-1, lTest.mCancelDialog);
		key(lTest, KeyEvent.KEYCODE_BACK);
		// The same exit dialog comes back, and its positive button leaves the test.
		press(lExit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(lTest.isFinishing());

		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityTest lLoading = startTest(0).get();
		key(lLoading, KeyEvent.KEYCODE_BACK);
		// While the ticket is still loading, back finishes at once and opens no new dialog.
		assertTrue(lLoading.isFinishing());
		assertSame(lExit, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void hintEntryOpensItsLinkElseOffersMarket() {
		ActivityTest lTest = restoredTest(KNOWN).get();
		// The hint panel stays hidden until the question is answered.
		assertFalse(shown(lTest, R.id.panel_hint));
		answer(lTest, true);
		click(lTest, R.id.btn_hint);
		AlertDialog lHint = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog 3 is the hint list.
		assertEquals(3, lTest.mCancelDialog);
		// Robolectric's showDialog prepares a dialog before creating its content, which puts the
		// builder's empty list back; Android prepares it after, as here.
		lTest.onPrepareDialog(3, lHint);
		// The list shows each hint entry's text without its braced link.
		assertEquals("Пункт 17.4", lHint.getListView().getAdapter().getItem(0));
		assertEquals("Термины", lHint.getListView().getAdapter().getItem(1));
		shadowOf(lHint).clickOnItem(1);
		Intent lLink = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, lLink.getAction());
		// Entry 1's braced link becomes the pddby URI.
		assertEquals("pddby://2.47", lLink.getDataString());

		// No app for the link, then no market either.
		shadowOf(app).checkActivities(true);
		// With checkActivities on, an intent that no activity matches throws, so the link fails
		// and the rules dialog asks to look in the market.
		click(lTest, R.id.btn_hint);
		shadowOf(lHint).clickOnItem(0);
		AlertDialog lRules = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lTest.getString(R.string.msg_rules), shadowOf(lRules).getMessage().toString());
		// The positive button runs RulesInstallListener, and with no market either it shows dialog
		// 5.
		press(lRules, AlertDialog.BUTTON_POSITIVE);
		AlertDialog lNoMarket = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lTest.getString(R.string.msg_no_market), shadowOf(lNoMarket).getMessage().toString());
		assertEquals(5, lTest.mCancelDialog);
		press(lNoMarket, AlertDialog.BUTTON_POSITIVE);
		// Closing the no-market dialog clears the open-dialog id.
		assertEquals(-1, lTest.mCancelDialog);
	}

	@Test
	public void pictureGoesFullScreenAndBackAndStaysAfterRotation() {
		ActivityController<ActivityTest> lController = restoredTest(KNOWN);
		ActivityTest lTest = lController.get();
		// Question 0 has no picture, so its holder is hidden.
		assertFalse(page(lTest, 0).findViewById(R.id.imageholder).getVisibility() == android.view.View.VISIBLE);
		click(lTest, 101);
		ImageView lImage = (ImageView) page(lTest, 1).findViewById(R.id.image);
		// Question 1's page shows the question's own bitmap.
		assertSame(ticket().mQuestions[1].image, ((BitmapDrawable) lImage.getDrawable()).getBitmap());

		lImage.performClick();
		assertTrue(shown(lTest, R.id.fullscreenholder));
		ImageView lFull = (ImageView) lTest.findViewById(R.id.fullscreenimage);
		assertSame(ticket().mQuestions[1].image, ((BitmapDrawable) lFull.getDrawable()).getBitmap());
		long lNow = SystemClock.uptimeMillis();
		// A touch anywhere on the full-screen holder closes it.
		lTest.findViewById(R.id.fullscreenholder).dispatchTouchEvent(
				MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(shown(lTest, R.id.fullscreenholder));

		lImage.performClick();
		key(lTest, KeyEvent.KEYCODE_BACK);
		// Back closes the picture first and opens no exit dialog.
		assertFalse(shown(lTest, R.id.fullscreenholder));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		lImage.performClick();
		// The full-screen picture stays open through recreation.
		assertTrue(shown(lController.recreate().get(), R.id.fullscreenholder));
	}

	@Test
	public void keepAwakeHoldsWakeLockWhileResumed() {
		startTest(0);
		// Without noDimScreen no wake lock is created.
		assertNull(ShadowPowerManager.getLatestWakeLock());
		prefs("noDimScreen", true);
		ActivityController<ActivityTest> lController = startTest(0);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		lController.pause();
		// The lock is held while resumed, released on pause and taken again on resume.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		lController.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void recreatedTestKeepsTicketAnswersQuestionAndTime() {
		ActivityController<ActivityTest> lController = startTest(0);
		answer(lController.get(), true);
		// One right answer, then question 3 becomes current and 2 s pass.
		click(lController.get(), 103);
		idle(2000);
		ExamSession lBefore = ticket();
		Bundle lSaved = new Bundle();
		lController.saveInstanceState(lSaved).pause().stop().destroy();

		// As after the process was ended: the ticket comes back from the saved state alone.
		BaseTicketActivity.mTicket = null;
		// Rebuilt from the saved state alone, with no ticket in memory.
		ActivityTest lTest = Robolectric.buildActivity(ActivityTest.class).setup(lSaved).get();
		assertNotNull(ticket());
		for (int i = 0; i < 10; i++) {
			assertEquals(lBefore.mQuestions[i].id, ticket().mQuestions[i].id);
			assertEquals(lBefore.mQuestions[i].userAnswer, ticket().mQuestions[i].userAnswer);
		}
		// The right-answer count is rebuilt from the restored answers.
		assertEquals(1, ticket().mAnswRight);
		assertEquals(3, lTest.mPager.getCurrentItem());
		// Elapsed time is kept, not restarted.
		assertTrue(ticket().mTimeElapsed >= lBefore.mTimeElapsed);
		// Question 0 is answered right and no longer current, so it shows plain correct.
		assertEquals(R.drawable.indicator_co, background(lTest.findViewById(100)));
	}
}
