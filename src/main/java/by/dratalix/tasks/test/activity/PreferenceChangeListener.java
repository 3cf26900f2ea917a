/*
 * Listens for changes to shared preferences and sets the static ActivityPreferences.isChanged flag
 * for any changed key.
 */
package by.dratalix.tasks.test.activity;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** Preference activity */
	final ActivityPreferences activity;
	
	/** Preference activity getter */
	PreferenceChangeListener(ActivityPreferences activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key and the held activity are not used, so every change sets the same flag.
		ActivityPreferences.isChanged = true;
	}

}
