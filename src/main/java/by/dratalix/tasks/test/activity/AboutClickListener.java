package by.dratalix.tasks.test.activity;

import android.view.View;

/**
 * Forwards the click to ActivityPhone.showAbout.
 */
class AboutClickListener implements View.OnClickListener {
	
	/** Parent activity */
	final ActivityPhone phone;
	
	/** Parent activity getter */
	AboutClickListener(ActivityPhone phone) {
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		
		// Call method
		phone.showAbout();
	}

}
