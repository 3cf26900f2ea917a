/*
 * Results screen for a finished ticket. It colours the title and an optional picture by pass or
 * fail status and lists one row per question with the user's answer and the correct answer. It
 * also shows the right and wrong counts, the elapsed time, and the exam type stored under
 * "prefs"/"exam". Rows for answered questions get a click listener, and clickRow opens
 * ActivityReview on the question a row stands for.
 */
package by.dratalix.tasks.test.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import by.dratalix.tasks.test.ExamSession;
import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;

public class ActivityResults extends BaseTicketActivity {
	public static MediaPlayer mPlayer;

	/**
	 * Row view ids are V_ROW plus the question index, so clickRow can recover the index by
	 * subtraction.
	 */
	public static final int V_ROW = 100;

	public void clickRow(
			View aRow) {
		// Example: a row with id 103 gives task 3, the fourth question, which is passed to
		// ActivityReview under "task".
		int task = aRow.getId() - V_ROW;

		Intent intent = new Intent();
		intent.setClass(this, ActivityReview.class);

		Bundle data = new Bundle();
		data.putInt("task", task);
		intent.putExtras(data);

		startActivity(intent);
	}

	@Override
	public void onCreate(
			Bundle aSavedInstanceState) {
		// The theme is set before super.onCreate so it applies to the new window; Holo is looked
		// up by name, with a built-in black full-screen theme as fallback.
		if (TestApplication.detectHolo()) {
			setTheme(getResources().getIdentifier(
					"android:style/Theme.Holo.NoActionBar.Fullscreen", null,
					null));
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.activity_results);

		TestApplication.loadConfig(this);

		View lTitle = findViewById(R.id.title);
		if (mTicket.mStatus == ExamSession.STATUS_PASSED) {
			lTitle.setBackgroundResource(R.drawable.exam_passed);
		} else {
			lTitle.setBackgroundResource(R.drawable.exam_failed);
		}

		ImageView lPict = (ImageView) findViewById(R.id.pict_result);
		// The picture view exists only in some layouts, so a missing one is tolerated.
		if (lPict != null) {
			if (mTicket.mStatus == ExamSession.STATUS_PASSED) {
				lPict.setImageResource(R.drawable.exam_pict_passed);
			} else {
				lPict.setImageResource(R.drawable.exam_pict_failed);
			}
		}

		RowClickListener lListener = new RowClickListener(this);

		LayoutInflater lInflater = getLayoutInflater();
		ViewGroup lRows = (ViewGroup) findViewById(R.id.list);

		View lRow = null;
		// Builds exactly ten rows, so the ticket must hold at least ten questions.
		for (int i = 0; i < 10; ++i) {
			if (mTicket.mQuestions[i].isAnswered()) {
				if (mTicket.mQuestions[i].isRightAnswered()) {
					lRow = lInflater.inflate(R.layout.resultsrow_co, null);
				} else {
					lRow = lInflater.inflate(R.layout.resultsrow_in, null);
				}
				// Only answered rows get the listener; unanswered ones cannot be opened for
				// review.
				lRow.setOnClickListener(lListener);
			} else {
				lRow = lInflater.inflate(R.layout.resultsrow, null);
			}
			lRow.setId(V_ROW + i);

			((TextView) lRow.findViewById(R.id.num)).setText("" + (i + 1));
			// Stored answers are zero-based and shown one-based, so a userAnswer of 2 displays as
			// 3; unanswered rows show an em dash in both columns.
			if (mTicket.mQuestions[i].isAnswered()) {
				((TextView) lRow.findViewById(R.id.answ_user))
						.setText("" + (mTicket.mQuestions[i].userAnswer + 1));
				((TextView) lRow.findViewById(R.id.answ))
						.setText("" + (mTicket.mQuestions[i].answer + 1));
			} else {
				((TextView) lRow.findViewById(R.id.answ_user))
						.setText(R.string.char_emdash);
				((TextView) lRow.findViewById(R.id.answ))
						.setText(R.string.char_emdash);
			}

			lRows.addView(lRow);
		}

		((TextView) findViewById(R.id.count_right)).setText(""
				+ mTicket.mAnswRight);
		((TextView) findViewById(R.id.count_wrong)).setText(""
				+ mTicket.mAnswWrng);

		// Converts the elapsed milliseconds to seconds for formatting.
		int lSecond = Math.round(mTicket.mTimeElapsed / 1000);
		String lTime = TestApplication.getTimeFromInt(lSecond);
		((TextView) findViewById(R.id.count_time)).setText(lTime);

		// Reads the exam type that ActivityPhone.clickStart saved; the default 0 matches the start
		// screen's default.
		int lExamType = getSharedPreferences("prefs",
				Context.MODE_PRIVATE).getInt("exam", 0);
		String[] lExamTypes = getResources().getStringArray(R.array.exam_type);
		String[] lExamTypesSum = getResources().getStringArray(
				R.array.exam_type_sum);
		((TextView) findViewById(R.id.exam_title))
				.setText(Html.fromHtml(lExamTypes[lExamType]));
		((TextView) findViewById(R.id.exam_sum))
				.setText(Html.fromHtml(lExamTypesSum[lExamType]));

		findViewById(R.id.btn_again).setOnClickListener(
				new RetryClickListener(this));
	}
}
