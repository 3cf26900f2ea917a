/*
 * Closes the full-screen image when its holder is touched, and returns true so the touch does not
 * reach the views beneath.
 */
package by.dratalix.tasks.test.activity;

import android.view.MotionEvent;
import android.view.View;

class FullScreenTouchListener implements View.OnTouchListener {

	final QuestionActivity activity;

	FullScreenTouchListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){
		activity.fullScreenImageHide();
		return true;
	}

}
