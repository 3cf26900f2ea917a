/*
 * Dismisses the HtmlDialog it was built with; HtmlDialog attaches it to its close button.
 */
package by.dratalix.tasks.test.dialog;

import android.view.View;

class CloseListener implements View.OnClickListener
{
    final HtmlDialog dialog;

    CloseListener(
        HtmlDialog aDialog)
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
        dialog.dismiss();
    }
}
