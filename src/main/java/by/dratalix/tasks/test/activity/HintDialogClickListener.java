/*
 * Handles a pick in the hint list dialog by clearing the activity's mCancelDialog marker, then
 * opening a view intent for the chosen hint of the current question.
 */
package by.dratalix.tasks.test.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import by.dratalix.tasks.test.TestApplication;

class HintDialogClickListener implements DialogInterface.OnClickListener {

	final QuestionActivity activity;

	HintDialogClickListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

    @Override
    public void onClick(DialogInterface dialog, int position) {
    	activity.mCancelDialog = -1;
    	try {
			// The clicked position and the current question's unsplit hint string go to
			// TestApplication.getHint, and the result is appended to the fixed URI scheme prefix.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("pddby://" + TestApplication.getHint(QuestionActivity.mTicket.mQuestions[QuestionActivity.mTicket.mCurrent].hint, position))));
		} catch (ActivityNotFoundException e) {
			// If no app can handle the URI, the rules dialog that onCreateDialog builds for id 4
			// is shown instead.
			activity.showDialog(4);
		}
    }

}
