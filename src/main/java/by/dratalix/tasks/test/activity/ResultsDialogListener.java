/*
 * Handles the only button of the time-expired dialog (ActivityTest dialog id 2) by asking the test
 * activity to show results.
 */
package by.dratalix.tasks.test.activity;

import android.content.DialogInterface;

class ResultsDialogListener implements android.content.DialogInterface.OnClickListener {

	/** Parent test activity */
	final ActivityTest test;
	
	/** Parent activity getter  */
	ResultsDialogListener(ActivityTest test) {
		this.test = test;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		test.showResults();
	}
}
