/*
 * Loads a new exam ticket off the main thread for ActivityTest. The background step replaces the
 * shared static ticket, reads the ignore-incorrect setting and loads the exam number passed to
 * execute. The main-thread step then hands control back to ticketLoadFinish.
 */
package by.dratalix.tasks.test.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import by.dratalix.tasks.test.ExamSession;

class TicketLoadTask extends AsyncTask<Integer, Void, Boolean> {
	
	final ActivityTest test;
	
	/** Get parent */
	TicketLoadTask(ActivityTest test) {
		super();
		this.test = test;
	}
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		
		// We continue with new ticket
		ActivityTest.mTicket = new ExamSession();
		
		// Read ignore-incorrect setting
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(test);
		// Defaults to true when the preference has never been saved.
		ActivityTest.mTicket.mIgnoreIncorrect = prefs.getBoolean("ignoreIncorrect", true);
		
		// Load exam ticket
		ActivityTest.mTicket.loadExam(params[0]);
		// Always reports success, and onPostExecute does not read the value.
		return true;
	}
	
	@Override
	protected void onPostExecute(final Boolean success) {
		test.ticketLoadFinish(true);
	}
}
