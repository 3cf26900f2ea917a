/*
 * Read-back view of one ticket question that reuses the test layout with the timer hidden and a
 * close button shown. It opens at the index passed as the "task" extra, which
 * ActivityResults.clickRow sends. Enter, Space or the D-pad centre key move to the next question.
 */
package by.dratalix.tasks.test.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;

public class ActivityReview extends QuestionActivity {
	@Override
	public void onCreate(
			Bundle aSavedInstanceState) {
		if (TestApplication.detectHolo()) {
			setTheme(getResources().getIdentifier(
					"android:style/Theme.Holo.NoActionBar.Fullscreen", null,
					null));
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.activity_test);

		findViewById(R.id.time).setVisibility(View.GONE);
		findViewById(R.id.btn_close).setVisibility(View.VISIBLE);

		init();

		// Requires a "task" extra, since getExtras is null without one.
		mTicket.mCurrent = getIntent().getExtras().getInt("task");

		mPanelFinish.setVisibility(View.GONE);

		mPager.setAdapter(mAdapter);
		updateQuestion(true);
	}

	@Override
	public boolean onKeyDown(
			int aKeyCode,
			KeyEvent aEvent) {
		switch (aKeyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_SPACE:
			goNext();
			return true;
		default:
			return super.onKeyDown(aKeyCode, aEvent);
		}
	}

	@Override
	protected void updateQuestion(
			boolean aForceUpdate) {
		super.updateQuestion(aForceUpdate);

		// Shows the status panel after every question update.
		tabletStatusPanelShow();
	}
}
