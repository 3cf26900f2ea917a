/*
 * Works like HelpListener but for the page named "new-" plus the short locale code, opened through
 * TestApplication.launchHTMLDialog.
 */
package by.dratalix.tasks.test.dialog;

import android.view.View;

import by.dratalix.tasks.test.TestApplication;

class NewListener implements View.OnClickListener
{
    final AboutDialog dialog;

    NewListener(
        AboutDialog aDialog)
    {
        dialog = aDialog;
    }

    @Override
    public void onClick(
        View aView)
    {
        TestApplication.launchHTMLDialog(dialog.getActivity(), "new-" + TestApplication.getLocaleShort());
    }
}
