/*
 * Click handler on the phone activity that starts the sound first and then runs clickStart.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class SoundClickListener implements View.OnClickListener {

	/** Parent activity */
	final ActivityPhone phone;
	
	/** Parent activity getter */
	SoundClickListener(ActivityPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		phone.soundStart();
		phone.clickStart();
	}
}
