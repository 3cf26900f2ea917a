/*
 * Passes Enter key-down events on the buttons it is attached to into QuestionActivity.onKeyDown,
 * which sends Enter on to its superclass, and consumes every Enter event so the buttons' own Enter
 * handling never runs.
 */
package by.dratalix.tasks.test.activity;

import android.view.KeyEvent;
import android.view.View;

class ButtonKeyListener implements View.OnKeyListener {
	
    final QuestionActivity activity;

	ButtonKeyListener(QuestionActivity questionActivity) {
        this.activity = questionActivity;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	boolean ret = false;
    	if(keyCode == KeyEvent.KEYCODE_ENTER){
    		ret = true;
    		// The key-up of the same press is consumed without acting again.
    		if (event.getAction() == KeyEvent.ACTION_DOWN) activity.onKeyDown(keyCode, event);
    	}
    	return ret;
    }
}
