package by.dratalix.tasks.test;

import android.os.Handler;

/**
 * Runs userTask immediately and then every mInterval ms on the Handler's looper.
 */
public class PeriodicTask  {
	public int mInterval = 0;
	Handler mHandler = new Handler();
	Runnable mainTask;
	boolean mRunning = false;
	private int mOnPause = -1;
	Runnable userTask = null;

	public PeriodicTask(int interval, Runnable actionPeriodic) {
		mainTask = new PeriodicRunnable(this);
		mInterval = interval;

		userTask = actionPeriodic;

		// first run
		mHandler.removeCallbacks(mainTask);
		mRunning = true;
		mainTask.run();
	}

	public boolean getRunning() {
		return mRunning;
	}

	/**
	 * Only clears the flag; a callback already posted still runs once, then does not repost,
	 * unless unpause() removes it first.
	 */
	public void pause() {
		// pause unless already paused
		if (mOnPause != 1) {
			mRunning = false;
			mOnPause = 1;
		}
	}

	public void stop() {
		// A paused task is stopped too, so that a later unpause() does not restart it.
		if (mRunning || mOnPause == 1) {
			mHandler.removeCallbacks(mainTask);
			mRunning = false;
			mOnPause = -1;
		}
	}

	public void unpause() {
		// unpause only when paused
		if (mOnPause >= 1) {
			mRunning = true;
			mOnPause = 0;
			// The callback posted before the pause is dropped, so only one chain runs.
			mHandler.removeCallbacks(mainTask);
			mainTask.run();
		}
	}
}
