/*
 * Click handler that asks the question activity to show dialog id 3. ActivityTest.onCreateDialog
 * builds only ids 1 and 2 and hands this id to its parent.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
	
	/** Parent activity */
	final QuestionActivity questionActivity;
	
	/** Parent activity getter */
	ShowDialogClickListener(QuestionActivity activity) {
		questionActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		questionActivity.showDialog(3);
	}
	
}
