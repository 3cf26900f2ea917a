package by.dratalix.tasks.test.activity;

import android.media.MediaPlayer;

/**
 * Releases the player once its sound finishes; showResults attaches this listener to the player it
 * starts.
 */
class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	final QuestionActivity activity;

	SoundCompletionListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

}
