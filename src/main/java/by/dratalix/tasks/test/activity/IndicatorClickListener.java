/*
 * Sends a click on any ticket-bar indicator to the activity, which reads the question number from
 * the view's id.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class IndicatorClickListener implements View.OnClickListener {

	final QuestionActivity activity;

	IndicatorClickListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.clickIndicator(v);
	}

}
