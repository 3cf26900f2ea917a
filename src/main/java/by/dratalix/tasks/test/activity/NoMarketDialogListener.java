/*
 * Handles the button of the dialog built for id 5, and only resets the activity's mCancelDialog to
 * -1, the value it starts with.
 */
package by.dratalix.tasks.test.activity;

import android.content.DialogInterface;

class NoMarketDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final QuestionActivity activity;

	NoMarketDialogListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mCancelDialog = -1;
	}

}
