/*
 * Click handler that calls goNext on the question activity it holds, like GoNextClickListener and
 * NavigateNextClickListener.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class ShowNextClickListener implements View.OnClickListener {
	
	/** Parent activity */
	final QuestionActivity questionActivity;
	
	/** Parent activity getter */
	ShowNextClickListener(QuestionActivity activity) {
		questionActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		questionActivity.goNext();
	}

}
