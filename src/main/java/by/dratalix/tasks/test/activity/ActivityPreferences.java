/*
 * Settings screen built from the prefs XML resource. It registers a change listener on the default
 * shared preferences and resets the static isChanged flag, which ActivityPhone checks and clears
 * when it regains focus.
 */
package by.dratalix.tasks.test.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;

public class ActivityPreferences extends PreferenceActivity {
	public static Boolean isChanged = false;

	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener spChanged;

	@Override
	public void onCreate(
			Bundle aSavedInstanceState) {
		// The theme is set before super.onCreate so it applies to the window being created.
		if (TestApplication.detectHolo()) {
			setTheme(getResources().getIdentifier("android:style/Theme.Holo",
					null, null));
		}
		super.onCreate(aSavedInstanceState);
		TestApplication.applyLocale();

		addPreferencesFromResource(R.xml.prefs);

		spChanged = new PreferenceChangeListener(this);

		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(spChanged);
		isChanged = false;
	}

}
