package by.dratalix.tasks.test.activity;

import android.content.DialogInterface;

class ExamTypeClickListener implements DialogInterface.OnClickListener {

	/** Parent activity */
	final ActivityPhone phone;
	
	/** Parent activity getter */
	ExamTypeClickListener(ActivityPhone phone) {
		this.phone = phone;
	}
	
	/**
	 * The chosen item index becomes mExamType, and then the selector is redrawn.
	 */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		
		// Change selected type
		phone.mExamType = index;

		// Update selector
		phone.updateSelector();
	}

}
