/*
 * Forwards the tapped question image to the host QuestionActivity's fullScreenImageShow with true;
 * the cast assumes the fragment sits in a QuestionActivity.
 */
package by.dratalix.tasks.test.dialog;

import android.view.View;
import android.widget.ImageView;

import by.dratalix.tasks.test.activity.QuestionActivity;

class ImageClickListener implements View.OnClickListener
{
    final TaskFragment fragment;

    ImageClickListener(
        final TaskFragment aFragment)
    {
        fragment = aFragment;
    }

    @Override
    public void onClick(
        View v)
    {
        ((QuestionActivity)fragment.getActivity()).fullScreenImageShow((ImageView)v, true);
    }
}
