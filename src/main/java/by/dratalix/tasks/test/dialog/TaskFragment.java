/*
 * Shows one question, fetched from ActivityTest.getQuestion by the index in the "task" argument or
 * in saved state. Each variant becomes a row with view id 200 plus its index, and clicks go
 * through AnswerClickListener to the host QuestionActivity. setVariant marks the result and locks
 * every row. An already answered question is drawn locked with its marks, while read-only mode
 * only locks rows. newInstance builds the argument bundle that onCreate reads.
 */
package by.dratalix.tasks.test.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import by.dratalix.tasks.test.Question;
import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.activity.ActivityTest;
import by.dratalix.tasks.test.activity.BaseTicketActivity;

public class TaskFragment extends Fragment {
	public static final String ARG_TASK_NUM = "task";

	/**
	 * Result codes for setVariantResult; any other value leaves the row unchanged.
	 */
	private static final int VARIANT_CORRECT = 0;

	private static final int VARIANT_INCORRECT = 1;

	private View mView;

	private int mQuestionNum = 0;

	private int mVariantCount = 0;

	private Question mQuestion;

	/**
	 * Ensures handleArguments runs at most once per instance, whether it is triggered from
	 * onResume or from setStartArguments.
	 */
	private Boolean isArgumentsHandled = false;

	private View.OnClickListener mOnClickListener;

	private void handleArguments(
			Bundle aArguments) {
	}

	/**
	 * Rebuilds the view for question aQuestion: the title, one row per variant, and the image
	 * holder.
	 */
	private void loadQuestion(
			final Integer aQuestion) {
		mQuestion = ActivityTest.getQuestion(aQuestion);
		((TextView) mView.findViewById(R.id.title)).setText(Html
				.fromHtml(mQuestion.title));

		LayoutInflater lInflater = getActivity().getLayoutInflater();
		ViewGroup lVariants = (ViewGroup) mView.findViewById(R.id.variants);
		// Clears earlier rows so that reloading does not duplicate variants.
		lVariants.removeAllViews();

		View lView = null;
		mVariantCount = mQuestion.variants.length;
		boolean isReadOnly = ((BaseTicketActivity) getActivity()).mReadOnly;
		for (int i = 0; i < mVariantCount; ++i) {
			// Inflated against the parent for layout params, then attached by the addView below.
			lView = lInflater.inflate(R.layout.variant,
					lVariants, false);
			// variant rows get view ids offset by 200
			lView.setId(200 + i);
			lView.setOnClickListener(mOnClickListener);

			((TextView) lView.findViewById(R.id.num)).setText(Integer
					.toString(i + 1));
			((TextView) lView.findViewById(R.id.title)).setText(Html
					.fromHtml(mQuestion.variants[i]));

			// An answered question is locked. The correct row is marked, and the user's choice is
			// marked wrong if it differs. Example: answer 1 and userAnswer 3 mark rows 1 and 3;
			// when the user was right, only the correct mark appears.
			if (mQuestion.isAnswered()) {
				lView.setEnabled(false);
				if (i == mQuestion.answer) {
					setVariantResult(lView, VARIANT_CORRECT);
				} else if (i == mQuestion.userAnswer) {
					setVariantResult(lView, VARIANT_INCORRECT);
				}
			} else if (isReadOnly) {
				lView.setEnabled(false);
			}

			lVariants.addView(lView);
		}

		View lImgholder = mView.findViewById(R.id.imageholder);
		// With no image, the holder is hidden entirely.
		if (mQuestion.image == null) {
			lImgholder.setVisibility(View.GONE);
		} else {
			lImgholder.setVisibility(View.VISIBLE);
			((ImageView) mView.findViewById(R.id.image))
					.setImageBitmap(mQuestion.image);
		}

	}

	public static TaskFragment newInstance(
			int aNum) {
		TaskFragment lFragment = new TaskFragment();

		Bundle lArguments = new Bundle();
		lArguments.putInt(ARG_TASK_NUM, aNum);

		lFragment.setArguments(lArguments);
		return lFragment;
	}

	private void setVariantResult(
			View aVariantView,
			int aVariantResult) {
		switch (aVariantResult) {
		case VARIANT_CORRECT:
			aVariantView.findViewById(R.id.num)
					.setBackgroundResource(R.drawable.uh_co);
			break;
		case VARIANT_INCORRECT:
			aVariantView.findViewById(R.id.num)
					.setBackgroundResource(R.drawable.uh_in);
			break;
		default:
		}
	}

	/**
	 * Returns the visible part of the image in its own coordinates; it needs onCreateView to have
	 * run first.
	 */
	public Rect getImageRect() {
		Rect lRect = new Rect();
		mView.findViewById(R.id.image).getLocalVisibleRect(lRect);

		return lRect;
	}

	@Override
	public void onCreate(
			Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		// Saved state wins over arguments; with neither, the index stays 0.
		if (aSavedInstanceState != null) {
			mQuestionNum = aSavedInstanceState.getInt(ARG_TASK_NUM);
		} else {
			Bundle lArguments = getArguments();
			if (lArguments != null) {
				mQuestionNum = lArguments.getInt(ARG_TASK_NUM);
			}
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater aInflater,
			ViewGroup aContainerView,
			Bundle aSavedInstanceState) {
		mView = aInflater.inflate(R.layout.fragment_task, aContainerView,
				false);

		// Created before loadQuestion because loadQuestion attaches it to every variant row.
		mOnClickListener = new AnswerClickListener(this);
		mView.findViewById(R.id.image).setOnClickListener(
				new ImageClickListener(this));

		loadQuestion(mQuestionNum);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isArgumentsHandled) {
			handleArguments(getArguments());
			isArgumentsHandled = true;
		}
	}

	@Override
	public void onSaveInstanceState(
			Bundle aSaveInstanceState) {
		super.onSaveInstanceState(aSaveInstanceState);
		aSaveInstanceState.putInt(ARG_TASK_NUM, mQuestionNum);
	}

	/**
	 * Before the view exists, the bundle just replaces the arguments for onResume to handle;
	 * afterwards it is handled at once and marked done.
	 */
	public void setStartArguments(
			Bundle aArguments) {
		if (mView == null) {
			setArguments(aArguments);
		} else {
			handleArguments(aArguments);
			isArgumentsHandled = true;
		}
	}

	public void setVariant(
			int aVariantNum) {
		// Indexes at or beyond the variant count are ignored.
		if (aVariantNum < mVariantCount) {
			View lView = mView.findViewById(200 + aVariantNum);
			// Example: with answer 2, choosing 0 marks row 200 wrong and row 202 correct; a
			// correct choice marks only itself.
			if (mQuestion.answer == aVariantNum) {
				setVariantResult(lView, VARIANT_CORRECT);
			} else {
				setVariantResult(lView, VARIANT_INCORRECT);
				setVariantResult(
						mView.findViewById(200
								+ mQuestion.answer),
						VARIANT_CORRECT);
			}

			// All rows are then disabled so the answer cannot be changed.
			for (int i = 0; i < mVariantCount; ++i) {
				mView.findViewById(200 + i).setEnabled(false);
			}
		}
	}
}
