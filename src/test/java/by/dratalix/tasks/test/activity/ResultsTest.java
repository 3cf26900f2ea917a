/*
 * Runs tests through to the results screen and checks what it shows. That covers pass or fail
 * styling, one row per question with the user's and the right answer, the right and wrong counts,
 * the time, the exam type's title and the sound played. It also checks that Again starts a new
 * test and that a row opens the review screen. The review screen steps through the questions,
 * opens a hint link and closes.
 */
package by.dratalix.tasks.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import by.dratalix.tasks.test.Question;
import by.dratalix.tasks.test.R;

public class ResultsTest extends AppTest {
	/**
	 * Text of the TextView with that id, found below the given view.
	 */
	private static String text(View aView, int aId) {
		return ((TextView) aView.findViewById(aId)).getText().toString();
	}

	/** A test of the exam type answered through: the first question wrong, the others right. */
	private ActivityResults finishedTicket(int aExam) {
		ActivityTest lTest = startTest(aExam).get();
		for (int i = 0; i < 10; i++) {
			if (i == 9) {
				// Set just before the tenth answer ends the ticket, so results show 65400 ms, that
				// is 65 s, formatted as "01:05".
				ticket().mTimeElapsed = 65400;
			}
			// Question 0 gets a wrong answer and questions 1 to 9 the right one.
			answer(lTest, i > 0);
			// The button of the panel that the answer opened moves on; after the tenth answer it
			// opens results.
			click(lTest, i > 0 ? R.id.btn_correct : R.id.btn_incorrect);
		}
		return started(ActivityResults.class, null).get();
	}

	@Test
	public void resultsListAnswersCountsTimeAndExamTypeAndStartAgain() {
		ActivityResults lResults = finishedTicket(2);
		// Nine right and one wrong still passes.
		assertEquals(R.drawable.exam_passed, background(lResults.findViewById(R.id.title)));
		assertEquals(R.drawable.exam_pict_passed,
				shadowOf(((ImageView) lResults.findViewById(R.id.pict_result)).getDrawable()).getCreatedFromResId());
		ViewGroup lRows = (ViewGroup) lResults.findViewById(R.id.list);
		assertEquals(10, lRows.getChildCount());
		Question lFirst = ticket().mQuestions[0];
		// Rows have ids V_ROW plus the question's index.
		View lRow = lResults.findViewById(ActivityResults.V_ROW);
		assertEquals("1", text(lRow, R.id.num));
		// Answers show one-based, so variant index 0 reads "1".
		assertEquals("" + (lFirst.userAnswer + 1), text(lRow, R.id.answ_user));
		assertEquals("" + (lFirst.answer + 1), text(lRow, R.id.answ));
		assertEquals("9", text(lResults.getWindow().getDecorView(), R.id.count_right));
		assertEquals("1", text(lResults.getWindow().getDecorView(), R.id.count_wrong));
		assertEquals("01:05", text(lResults.getWindow().getDecorView(), R.id.count_time));
		assertEquals(app.getResources().getStringArray(R.array.exam_type)[2],
				text(lResults.getWindow().getDecorView(), R.id.exam_title));
		// The newest player the app created holds the passed sound.
		assertEquals(sound(R.raw.passed), shadowOf(players.get(players.size() - 1)).getDataSource());

		click(lResults, R.id.btn_again);
		// Again finishes the results screen and starts a fresh ActivityTest.
		assertTrue(lResults.isFinishing());
		started(ActivityTest.class, null);
	}

	@Test
	public void expiredTicketFailsWithDashesForUnansweredRows() {
		ActivityTest lTest = startTest(0).get();
		answer(lTest, true);
		// 200 ms before the limit; idling 400 ms runs the clock out and shows the time-expired
		// dialog.
		ticket().mTimeElapsed = ticket().mExamTime - 200;
		idle(400);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		ActivityResults lResults = started(ActivityResults.class, null).get();
		assertEquals(R.drawable.exam_failed, background(lResults.findViewById(R.id.title)));
		// Question 1 was never answered.
		View lUnanswered = lResults.findViewById(ActivityResults.V_ROW + 1);
		assertEquals("—", text(lUnanswered, R.id.answ_user));
		assertEquals("—", text(lUnanswered, R.id.answ));
		// An unanswered row shows dashes in both columns and cannot be tapped.
		assertFalse(lUnanswered.isClickable());
		// 15:00 is 900 s, the limit of exam type 0.
		assertEquals("15:00", text(lResults.getWindow().getDecorView(), R.id.count_time));
	}

	@Test
	public void rowOpensReviewThatStepsThroughAnsweredQuestions() {
		ActivityResults lResults = finishedTicket(0);
		// The row of question 3 opens the review on page 3.
		lResults.findViewById(ActivityResults.V_ROW + 3).performClick();
		ActivityReview lReview = started(ActivityReview.class, null).get();
		assertEquals(3, lReview.mPager.getCurrentItem());
		assertTrue(shown(lReview, R.id.btn_close));
		// The review screen shows a close button in place of the clock, and the answered variants
		// stay disabled.
		assertFalse(shown(lReview, R.id.time));
		assertTrue(shown(lReview, R.id.panel_correct));
		assertFalse(page(lReview, 3).findViewById(200).isEnabled());

		click(lReview, R.id.btn_correct);
		// In the review screen the correct panel's button steps to the next question, from 3 to 4.
		assertEquals(4, ticket().mCurrent);
		// Steps on until a question whose hint is longer than one character, which is when the
		// hint panel shows.
		while (ticket().getQuestion(null).hint.length() <= 1) {
			click(lReview, R.id.btn_correct);
		}
		assertTrue(shown(lReview, R.id.panel_hint));
		click(lReview, R.id.btn_hint);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String lEntry = ticket().getQuestion(null).hint.split("\\|")[0];
		assertEquals("pddby://" + lEntry.substring(lEntry.indexOf('{') + 1, lEntry.length() - 1),
				shadowOf(app).getNextStartedActivity().getDataString());

		click(lReview, R.id.btn_close);
		assertTrue(lReview.isFinishing());
	}
}
