/*
 * Click handler that calls showResults on the question activity it holds, the same step the
 * time-expired dialog button takes.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class ShowResultsClickListener implements View.OnClickListener {
	
	/** Parent activity */
	final QuestionActivity questionActivity;
	
	/** Parent activity getter */
	ShowResultsClickListener(QuestionActivity activity) {
		questionActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		questionActivity.showResults();
	}
	
}
