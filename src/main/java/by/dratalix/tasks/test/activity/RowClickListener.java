package by.dratalix.tasks.test.activity;

import android.view.View;

/**
 * Forwards the tapped row view to ActivityResults.clickRow.
 */
class RowClickListener implements View.OnClickListener {

	/** Parent activity */
	final ActivityResults results;
	
	/** Parent activity getter */
	RowClickListener(ActivityResults results) {
		this.results = results;
	}
	
	@Override
	public void onClick(View v) {
		
		// Move to selected ticket results
		results.clickRow(v);
	}
}
