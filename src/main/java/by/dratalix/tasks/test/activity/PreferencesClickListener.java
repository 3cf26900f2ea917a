/*
 * Click handler that opens the preferences screen, using the phone activity as the launching
 * context for TestApplication.launchActivity.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

import by.dratalix.tasks.test.TestApplication;

class PreferencesClickListener implements View.OnClickListener {

	/** Parent activity */
	final ActivityPhone phone;
	
	/** Parent activity getter */
	PreferencesClickListener(ActivityPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		TestApplication.launchActivity(phone, ActivityPreferences.class);
	}
}
