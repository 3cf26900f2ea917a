/*
 * Click handler that passes selector clicks on to the phone activity's clickSelector method.
 */
package by.dratalix.tasks.test.activity;

import android.view.View;

class SelectorClickListener implements View.OnClickListener {

	/** Parent activity */
	final ActivityPhone phone;
	
	/** Parent activity getter */
	SelectorClickListener(ActivityPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		phone.clickSelector();
	}
}
