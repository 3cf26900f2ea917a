/*
 * Supplies the question pager with one TaskFragment per question of the shared static ticket, each
 * created from its page position.
 */
package by.dratalix.tasks.test.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import by.dratalix.tasks.test.dialog.TaskFragment;

public class TicketPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	/** Parent activity */
	final QuestionActivity questionActivity;
	
	/** Setup adapter */
	public TicketPagerAdapter(QuestionActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		questionActivity = activity;
	}

	/** Get page count */
	@Override
	public int getCount() {
		// Reports zero pages while the ticket is missing, has no question array or is not yet
		// loaded. This keeps the pager empty until ticketLoadFinish attaches the adapter again.
		return QuestionActivity.mTicket == null || QuestionActivity.mTicket.mQuestions == null || !QuestionActivity.mTicket.isLoaded ? 0 : QuestionActivity.mTicket.mQuestions.length;
	}

	/** Get page */
	@Override
	public Fragment getItem(int position) {
		return TaskFragment.newInstance(position);
	}

}
