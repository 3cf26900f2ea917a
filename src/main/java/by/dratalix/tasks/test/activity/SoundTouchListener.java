package by.dratalix.tasks.test.activity;

import android.view.MotionEvent;
import android.view.View;

class SoundTouchListener implements View.OnTouchListener {

	/** Parent activity */
	final ActivityPhone phone;
	
	/** Parent activity getter */
	SoundTouchListener(ActivityPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Detect action to start sound
		if (event!= null && event.getAction() == MotionEvent.ACTION_DOWN) {
			phone.soundStart();
		}

		// Detect action to stop sound
		if (event!= null && event.getAction() == MotionEvent.ACTION_UP) {
			
			// Detect if point is outside boundaries
			float x = event.getX();
			float y = event.getY();
			// A release outside the view stops the sound; a release inside leaves it running.
			if (x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight()) {
				phone.soundStop();
			}
		}
		// Returning false lets the click listener still receive the touch.
		return false;
	}

}
