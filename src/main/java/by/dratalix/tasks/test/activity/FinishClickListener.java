/*
 * Click handler that closes the question activity it was given by calling finish on it.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
	/** Parent activity */
	final QuestionActivity questionActivity;
	
	/** Parent activity getter */
	FinishClickListener(QuestionActivity activity) {
		questionActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		questionActivity.finish();
	}
}
