/*
 * Opens the help page for the current language: the page name is "help-" plus the short locale
 * code, passed with the dialog's host activity to TestApplication.launchHTMLDialog.
 */
package by.dratalix.tasks.test.dialog;

import android.view.View;

import by.dratalix.tasks.test.TestApplication;

class HelpListener implements View.OnClickListener
{
    final AboutDialog dialog;

    HelpListener(
        AboutDialog aDialog)
    {
        dialog = aDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(
        View aView)
    {
        TestApplication.launchHTMLDialog(dialog.getActivity(), "help-" + TestApplication.getLocaleShort());
    }
}
