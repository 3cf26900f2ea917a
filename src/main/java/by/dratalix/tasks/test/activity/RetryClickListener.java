package by.dratalix.tasks.test.activity;

import android.view.View;

import by.dratalix.tasks.test.TestApplication;

class RetryClickListener implements View.OnClickListener {

	/** Parent activity */
	final ActivityResults results;
	
	/** Parent activity getter */
	RetryClickListener(ActivityResults results) {
		this.results = results;
	}
	
	@Override
	public void onClick(View v) {
		
		// Start a session and close this activity
		TestApplication.launchActivity(results, ActivityTest.class);
		// The new test is launched before the results screen closes.
		results.finish();
	}
}
