/*
 * Click handler that moves the question activity it was given to the next step through goNext.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class GoNextClickListener implements View.OnClickListener {
	
	/** Parent activity */
	final QuestionActivity questionActivity;
	
	/** Parent activity getter */
	GoNextClickListener(QuestionActivity activity) {
		questionActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		questionActivity.goNext();
	}
	
}
