/*
 * Handles the "Yes" button of the leave-test dialog (ActivityTest dialog id 1) by finishing the
 * test activity.
 */
package by.dratalix.tasks.test.activity;

import android.content.DialogInterface;

class ExitPositiveListener implements DialogInterface.OnClickListener {
	
	/** Parent test activity */
	final ActivityTest test;
	
	/** Parent activity getter  */
	ExitPositiveListener(ActivityTest test) {
		this.test = test;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		test.finish();
	}

}
