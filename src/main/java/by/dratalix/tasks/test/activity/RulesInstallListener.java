package by.dratalix.tasks.test.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Looks up the app that opens the hint links in the market; with no market, dialog 5 says so.
 */
class RulesInstallListener implements DialogInterface.OnClickListener {

	final QuestionActivity activity;

	RulesInstallListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mCancelDialog = -1;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pddby")));
		} catch (ActivityNotFoundException e) {
			activity.showDialog(5);
		}
	}

}
