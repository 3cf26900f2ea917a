/*
 * Handles the "No" button of the leave-test dialog, which ActivityTest builds as dialog id 1.
 */
package by.dratalix.tasks.test.activity;

import android.content.DialogInterface;

class ExitNegativeListener implements DialogInterface.OnClickListener {

	/** Parent test activity */
	final ActivityTest test;
	
	/** Parent activity getter  */
	ExitNegativeListener(ActivityTest test) {
		this.test = test;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With -1 here, TimerTickTask no longer dismisses this dialog when time runs out.
		test.mCancelDialog = -1;
	}

}
