/*
 * Opens a market search on a tap in the about dialog, starting the view intent through the owning
 * dialog fragment.
 */
package by.dratalix.tasks.test.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a market search for the maker's apps.
 */
class AppsListener implements View.OnClickListener
{
    /**
     * The dialog that starts the activity, so it has to be attached to a host when the tap comes.
     */
    final AboutDialog dialog;

    AppsListener(
        AboutDialog aDialog)
    {
        dialog = aDialog;
    }

    @Override
    public void onClick(
        View aView)
    {
        dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:dratalix")));
    }
}
