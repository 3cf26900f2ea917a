/*
 * Click handler that calls goNext on the question activity it holds, the same call
 * GoNextClickListener makes.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class NavigateNextClickListener implements View.OnClickListener {

	/** Parent activity */
	final QuestionActivity questionActivity;
	
	/** Parent activity getter */
	NavigateNextClickListener(QuestionActivity activity) {
		questionActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		questionActivity.goNext();
	}
}
