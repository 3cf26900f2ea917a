/*
 * Maps a tapped variant row back to its index by subtracting 200, the id offset TaskFragment uses,
 * and passes that index to the host QuestionActivity.
 */
package by.dratalix.tasks.test.dialog;

import android.view.View;

import by.dratalix.tasks.test.activity.QuestionActivity;

class AnswerClickListener implements View.OnClickListener
{
    final TaskFragment fragment;

    AnswerClickListener(
        final TaskFragment aFragment)
    {
        fragment = aFragment;
    }

    @Override
    public void onClick(
        View v)
    {
        ((QuestionActivity)fragment.getActivity()).setVariant(v.getId() - 200);
    }
}
