package by.dratalix.tasks.test.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import by.dratalix.tasks.test.ExamSession;
import by.dratalix.tasks.test.TestApplication;

/** Base activity holding the current ticket */
public class BaseTicketActivity extends FragmentActivity {

	/** Current ticket */
	protected static ExamSession mTicket = null;
	
	/** Indicates read-only activity */
	public boolean mReadOnly = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Install locale
		TestApplication.applyLocale();
		
		// Ticket settings
		ExamSession.db3 = true;
		// These settings are applied on every onCreate, before any restore.
		ExamSession.db7 = 105;
		ExamSession.db13 = 101;
		
		// Detect restart happened
		if (savedInstanceState != null && (mTicket == null || !mTicket.isLoaded)) {
			
			// We continue with new ticket
			mTicket = new ExamSession();
			
			// Restore state from bundle
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// A restore runs only when saved state exists and the static ticket is missing or
			// unloaded. On failure, read-only activities start a new test. ActivityTest sets
			// mReadOnly to false, so it reloads through ticketLoadStart instead.
			if (mTicket.restoreState(savedInstanceState, prefs.getBoolean("ignoreIncorrect", true)) == false && mReadOnly) {
				
				// Restore failed on a read-only activity: start a new test
			    TestApplication.launchActivity(this, ActivityTest.class);
			    finish();
			}
		}
	}
	
	/** Save application state */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save loaded ticket or drop it
        if (mTicket != null && mTicket.isLoaded) {
        	// Only a fully loaded ticket is written to the bundle.
        	mTicket.saveState(outState);
        } else {
        	// An unloaded ticket is dropped, so it is never reused after recreation.
        	mTicket = null;
        }
    }
}
