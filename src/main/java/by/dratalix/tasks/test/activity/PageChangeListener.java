package by.dratalix.tasks.test.activity;

import android.support.v4.view.ViewPager;

/**
 * A swipe to another page makes its question the current one, as a tap on its indicator does.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final QuestionActivity activity;

	PageChangeListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	@Override
	public void onPageSelected(int position) {
		QuestionActivity.mTicket.mCurrent = position;
		activity.updateQuestion(false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
