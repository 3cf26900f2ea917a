package by.dratalix.tasks.test.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import by.dratalix.tasks.test.PeriodicTask;
import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;
import by.dratalix.tasks.test.dialog.TaskFragment;

/** Timed exam activity */
public class ActivityTest extends QuestionActivity {

	/** Tick period in milliseconds; TimerTickTask adds it to the elapsed time on each tick. */
	static final int timerInterval = 200;
	
	/** Background ticket loader */
	private TicketLoadTask mLoader;
	
	/** Test timer */
	PeriodicTask mTimer = null;
	
	/** Time display */
	TextView mTime;

	/**
	 * Created once per activity. Every PeriodicTask built in ticketLoadFinish reuses this
	 * runnable.
	 */
	private Runnable mUpdateTimeTask = new TimerTickTask(this);
	
	/**
	 * Stops the clock, then scores the ticket. Called on timeout and when setVariant sees the test
	 * is over.
	 */
	final void finishTicket() {
		// Stop timer
		if (mTimer != null) mTimer.stop();

		// Calculate results
		mTicket.calculate();
	}
	
	/**
	 * fromLoader is true only from TicketLoadTask.onPostExecute. A ticket with fewer than 10
	 * questions, or a tenth question with no variants, returns before any timer exists, so
	 * setVariant then ignores all answers.
	 */
	final void ticketLoadFinish(Boolean fromLoader) {
		
		// Attach pager to adapter
		mPager.setAdapter(mAdapter);

		// Check results
		if (mTicket == null || !mTicket.isLoaded || mTicket.mQuestions == null || mTicket.mQuestions.length < 10 || mTicket.mQuestions[9].variants == null || mTicket.mQuestions[9].variants.length < 1) return;
		
		// Detect whether the ticket was just loaded
		if (fromLoader) {
			
			// Navigate to first question
			goNext();

			// Hide loader
			findViewById(R.id.loading).setVisibility(View.GONE);
			if (mTicket != null && mTicket.isLoaded) {
				isLoading = false;
			}
		} else {
			
			// Update view
			updateQuestion(true);
		}

		// Start timer
		if (mTimer != null) mTimer.stop();
		// The old timer is stopped first so two tasks never tick the same ticket.
		mTimer = new PeriodicTask(timerInterval, mUpdateTimeTask);
	}

	/**
	 * When blank is true, a fresh ticket is loaded in the background. Otherwise the restored
	 * ticket is shown at once through ticketLoadFinish.
	 */
	private void ticketLoadStart(Boolean blank) {
		
		// Hide result checking indicator
		if (mPanelResult != null) {
			mPanelResult.setVisibility(View.GONE);
			// A null mPanelResult puts onKeyDown back into answer-selection mode.
			mPanelResult = null;
		}
		
		// Hide status panel
		View statusPanel = findViewById(R.id.panel_status);
		// Layouts without panel_status hold each panel separately, so each is hidden.
		if (statusPanel == null) {
			findViewById(R.id.panel_correct).setVisibility(View.GONE);
			findViewById(R.id.panel_incorrect).setVisibility(View.GONE);
			findViewById(R.id.panel_finish).setVisibility(View.GONE);
			findViewById(R.id.panel_hint).setVisibility(View.GONE);
		} else {
			statusPanel.setVisibility(View.GONE);
		}
		
		// Detach pager while loading
		mPager.setAdapter(null);
		
		if (blank) {
			
			// Show loader
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
			findViewById(R.id.loading_wheel).startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_wheel));
			isLoading = true;
			
			// Start background task
			mLoader = new TicketLoadTask(this);
			// The exam index from the "prefs" file (default 0) reaches loadExam as params[0].
			mLoader.execute(getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("exam", 0));
		} else {
			// Update view
			ticketLoadFinish(blank);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Apply new theme before any output is done
		if (TestApplication.detectHolo()) {
			// The Holo theme is resolved by name at runtime. The theme must be set before
			// super.onCreate and setContentView.
			setTheme(getResources().getIdentifier("android:style/Theme.Holo.NoActionBar.Fullscreen", null, null));
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}

		// Not a read-only activity
		mReadOnly = false;
		// mReadOnly must be false before this call, because BaseTicketActivity.onCreate reads it
		// when a restore fails.
		super.onCreate(savedInstanceState);

		// Load layout
		setContentView(R.layout.activity_test);

		// Get time display
		mTime = (TextView) findViewById(R.id.time);

		// Setup activity
		init();
		
		// Load a new ticket unless a loaded one has been restored
		Boolean blank = mTicket != null && !mTicket.isLoaded || savedInstanceState == null;
		
		// Start load routines
		ticketLoadStart(blank);
	}

	/**
	 * Id 1 asks to leave the test. Id 2 cannot be cancelled, so an expired test always leads to
	 * results.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		switch (id) {

			// Leave a test
			case 1:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.msg_exit).setPositiveButton(R.string.msg_yes, new ExitPositiveListener(this)).setNegativeButton(R.string.msg_no, new ExitNegativeListener(this)).setCancelable(true);
				return builder.create();
			
			// Complete an expired test
			case 2:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.msg_time_expired).setPositiveButton(R.string.msg_goto_results, new ResultsDialogListener(this)).setCancelable(false);
				return builder.create();
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onDestroy() {

		// Stop timer
		if (mTimer != null) mTimer.stop();

		// Call parent
		super.onDestroy();
	}
	
	/** Handles keyboard events */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Detect action
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mLoader is set whenever isLoading is true. Back is always consumed here.
			if (isLoading) {
				mLoader.cancel(true);
				finish();
			} else
				if (isFullScreen) {
					fullScreenImageHide();
				} else {
					showDialog(1);
				}
			return true;
		} else if (mPanelResult == null) {
			// With no result panel shown, keys 1-5 pick variants 0-4.
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
				navigateNext();
				return true;
			case KeyEvent.KEYCODE_1:
				setVariant(0);
				return true;
			case KeyEvent.KEYCODE_2:
				setVariant(1);
				return true;
			case KeyEvent.KEYCODE_3:
				setVariant(2);
				return true;
			case KeyEvent.KEYCODE_4:
				setVariant(3);
				return true;
			case KeyEvent.KEYCODE_5:
				setVariant(4);
				return true;
			}
		} else {
			// While a result panel is shown, only the confirm keys act, and they move on.
			switch (keyCode) {
			
			// Navigate to next question
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
				goNext();
				return true;
			}
		}
		
		// Use default behaviour
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		
		// Pause timer
		if (mTimer != null) mTimer.pause();
		
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 1:
				// Remembers the open exit dialog so a timeout can dismiss it.
				mCancelDialog = id;
				break;
			default:
				super.onPrepareDialog(id, dialog);
				break;
		}
	}

	@Override
	public void onResume() {

		// Resume timer
		if (mTimer != null) mTimer.unpause();
		
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Pause or resume timer
		if (mTimer != null) {
			// The clock also stops while another window, such as a dialog, has focus.
			if (hasFocus)
				mTimer.unpause();
			else
				mTimer.pause();
		}
		
	}

	/** Checks the number of variant selected */
	@Override
	public void setVariant(int number) {

		// Don't allow to select when test is idle
		if (mTimer == null || !mTimer.getRunning()) return;
		
		// Check required variant existence
		if (number >= mTicket.mQuestions[mTicket.mCurrent].variants.length) return;

		// Get fragment
		TaskFragment frag = (TaskFragment) this.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":"
				+ mPager.getCurrentItem());

		// Update checkboxes
		if (frag != null) {
			frag.setVariant(number);
		}

		// Detect result check panel to show
		if (mTicket.check(null, number)) {
			// The shown panel blocks variant keys until goNext clears it.
			mPanelResult = findViewById(R.id.panel_correct);
		} else {
			mPanelResult = findViewById(R.id.panel_incorrect);
		}
		mPanelResult.setVisibility(View.VISIBLE);

		// Show help
		if (mTicket.mQuestions[mTicket.mCurrent].hint.length() > 1) {
			// A hint is shown only when it is longer than one character.
			mPanelHint.setVisibility(View.VISIBLE);
		} else {
			mPanelHint.setVisibility(View.GONE);
		}

		// Update indicators
		updateIndicators();

		// Detect if we can stop test
		if (mTicket.mIgnoreIncorrect == false && mTicket.mAnswWrng > mTicket.mExamWrng
				|| mTicket.mAnswWrng + mTicket.mAnswRight == 10) {
			// Ends when wrong answers exceed mExamWrng (unless ignored) or all 10 questions are
			// answered.
			finishTicket();
		}
		
		// Re-update tablet status panel
		tabletStatusPanelShow();
	}

	/** Update UI for new question */
	@Override
	protected void updateQuestion(boolean isModify) {

		// Call parent
		super.updateQuestion(isModify);

		// Show finish panel if required
		// With no timer the clock counts as stopped.
		boolean clockStopped = mTimer == null || !mTimer.getRunning();
		
		// The finish panel appears only when the clock is stopped, the current question is
		// unanswered, and time, the wrong-answer limit or all 10 answers are used up.
		if (clockStopped && !mTicket.mQuestions[mTicket.mCurrent].isAnswered()
				&& (mTicket.mTimeElapsed >= mTicket.mExamTime || mTicket.mAnswWrng > mTicket.mExamWrng || mTicket.mAnswRight
						+ mTicket.mAnswWrng > 9)) {
			mPanelFinish.setVisibility(View.VISIBLE);
		} else {
			mPanelFinish.setVisibility(View.GONE);
		}
		
		// Re-update tablet status panel
		tabletStatusPanelShow();
	}
}
