/*
 * Start screen that shows the chosen exam type as a title and a summary, both taken from two
 * string arrays. The user picks another type from a list dialog. On start, the choice is saved
 * under "prefs"/"exam" before ActivityTest launches, and ActivityResults later reads that same
 * key. The selection survives recreation through the instance bundle and otherwise comes from
 * those preferences. A MediaPlayer for the start sound is built lazily and released when
 * configuration reloads or the activity is destroyed. When the screen regains focus after the
 * preferences screen reports a change, it either relaunches itself for a new locale or just
 * reloads configuration.
 */
package by.dratalix.tasks.test.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;
import by.dratalix.tasks.test.dialog.AboutDialog;

public class ActivityPhone extends android.support.v4.app.FragmentActivity {
	private MediaPlayer mPlayer;

	private View mSelector;

	/**
	 * Static, so it is cached across instances. onWindowFocusChanged nulls both arrays on a locale
	 * change, so the next onCreate reloads them from the newly localized resources.
	 */
	private static String[] mExamTypes;

	private static String[] mExamTypesSum;

	/**
	 * Index into both mExamTypes and mExamTypesSum, so it must stay below their lengths or
	 * updateSelector throws.
	 */
	int mExamType;

	/**
	 * Shows dialog id 0, which onCreateDialog builds as the exam-type list.
	 */
	final void clickSelector() {
		showDialog(0);
	}

	final void clickStart() {
		// commit writes synchronously, so the stored exam is in place before the next screen
		// starts.
		SharedPreferences.Editor lEditor = getSharedPreferences("prefs",
				Context.MODE_PRIVATE).edit();
		lEditor.putInt("exam", mExamType);
		lEditor.commit();

		TestApplication.launchActivity(this, ActivityTest.class);
	}

	public static int getWTFN() {
		return 2;
	}

	/**
	 * Reloads app configuration, then drops the current player so the next soundStart builds a new
	 * one through MediaPlayer.create with TestApplication.getSound(0).
	 */
	private void loadConfig() {
		TestApplication.loadConfig(this);
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
	}

	final void showAbout() {
		new AboutDialog().show(getSupportFragmentManager(),
				"dialogAbout");
	}

	/**
	 * Handles three cases: with no player yet, it creates one; a paused or finished player is
	 * rewound to the start; a player already playing is left alone and not restarted.
	 */
	final void soundStart() {
		if (TestApplication.mSoundEnabled) {
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(this,
						TestApplication.getSound(0));
			} else if (!mPlayer.isPlaying()) {
				mPlayer.seekTo(0);
			} else {
				return;
			}
			// MediaPlayer.create returns null when it cannot build the player, so start is skipped
			// in that case.
			if (mPlayer != null) {
				mPlayer.start();
			}
		}
	}

	/**
	 * Pauses rather than releases, so soundStart can rewind and reuse the same player.
	 */
	final void soundStop() {
		if (TestApplication.mSoundEnabled && mPlayer != null) {
			mPlayer.pause();
		}
	}

	/**
	 * Both strings are parsed as HTML, so the array entries may carry markup.
	 */
	final void updateSelector() {
		((TextView) mSelector.findViewById(R.id.title)).setText(Html
				.fromHtml(mExamTypes[mExamType]));
		((TextView) mSelector.findViewById(R.id.text)).setText(Html
				.fromHtml(mExamTypesSum[mExamType]));
	}

	@Override
	public void onCreate(
			Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		TestApplication.applyLocale();
		setContentView(R.layout.activity_start);
		TestApplication.updateApp(this);
		loadConfig();

		if (mExamTypes == null) {
			mExamTypes = getResources().getStringArray(R.array.exam_type);
		}
		if (mExamTypesSum == null) {
			mExamTypesSum = getResources().getStringArray(
					R.array.exam_type_sum);
		}

		// A saved bundle, for example after rotation, wins over the stored preference; with
		// neither, exam type 0 is used.
		if (aSavedInstanceState != null) {
			mExamType = aSavedInstanceState.getInt("selector");
		} else {
			mExamType = getSharedPreferences("prefs", Context.MODE_PRIVATE)
					.getInt("exam", 0);
		}

		mSelector = findViewById(R.id.selector);

		findViewById(R.id.btn_about).setOnClickListener(
				new AboutClickListener(this));

		View lStart = findViewById(R.id.btn_start);
		lStart.setOnClickListener(new SoundClickListener(this));
		lStart.setOnTouchListener(new SoundTouchListener(this));

		findViewById(R.id.btn_pref)
				.setOnClickListener(
						new PreferencesClickListener(this));

		mSelector.setOnClickListener(new SelectorClickListener(this));

		// Runs only after mExamType and both arrays are set, since it indexes them.
		updateSelector();
	}

	@Override
	protected Dialog onCreateDialog(
			int aId) {
		Dialog lDialog = null;
		// Only id 0 is built; any other id yields null.
		switch (aId) {
		case 0:
			AlertDialog.Builder lBuilder = new AlertDialog.Builder(
					this);
			lBuilder.setTitle(R.string.exam_select);
			lBuilder.setItems(mExamTypes,
					new ExamTypeClickListener(this));
			lBuilder.setCancelable(true);
			lDialog = lBuilder.create();
		}
		return lDialog;
	}

	@Override
	protected void onDestroy() {
		// The start sound's player is released with the screen.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(
			Bundle aSaveInstanceState) {
		super.onSaveInstanceState(aSaveInstanceState);
		// Stored under "selector", the key onCreate reads back.
		if (aSaveInstanceState != null) {
			aSaveInstanceState.putInt("selector", mExamType);
		}
	}

	@Override
	public void onWindowFocusChanged(
			boolean aHasFocus) {
		super.onWindowFocusChanged(aHasFocus);

		if (aHasFocus) {
			// Static flag shared with ActivityPreferences; clearing it here means one change is
			// handled once.
			if (ActivityPreferences.isChanged) {
				ActivityPreferences.isChanged = false;

				// Falls back to "ru" when no locale preference is stored.
				String currentLocale = PreferenceManager
						.getDefaultSharedPreferences(this).getString(
								"locale", "ru");
				// A new locale clears the cached ticket and exam-type arrays, then finishes and
				// relaunches this activity with its own intent so everything is rebuilt in that
				// locale.
				if (!TestApplication.getLocale().equals(
						currentLocale)) {
					TestApplication.locale = currentLocale;
					QuestionActivity.mTicket = null;
					mExamTypes = null;
					mExamTypesSum = null;

					this.finish();
					startActivity(this.getIntent());
				} else {
					// With the same locale, other settings may have changed, so only configuration
					// is reloaded.
					loadConfig();
				}
			}
		}
	}
}
