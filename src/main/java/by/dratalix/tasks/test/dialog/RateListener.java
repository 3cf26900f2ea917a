/*
 * Opens the market details page for this app when the about dialog's rate button is tapped.
 */
package by.dratalix.tasks.test.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's page in the market.
 */
class RateListener implements View.OnClickListener
{
    final AboutDialog dialog;

    RateListener(
        AboutDialog aDialog)
    {
        dialog = aDialog;
    }

    @Override
    public void onClick(
        View aView)
    {
        // The package name is read from the host activity at tap time, so the link follows the
        // installed package id.
        dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
            + dialog.getActivity().getPackageName())));
    }
}
