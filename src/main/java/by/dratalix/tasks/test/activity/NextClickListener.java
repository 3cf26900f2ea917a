/*
 * Moves the ticket on through the activity's goNext when its view is clicked; init attaches it to
 * the correct-answer panel.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class NextClickListener implements View.OnClickListener {

	final QuestionActivity activity;

	NextClickListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	@Override
	public void onClick(View v) {
		activity.goNext();
	}

}
