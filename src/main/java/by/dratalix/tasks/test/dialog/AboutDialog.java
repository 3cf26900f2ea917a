/*
 * Title-less About dialog fragment that applies the app locale and picks a Holo dialog theme when
 * available. It wires four buttons (rate, apps, help and new) to listeners that each hold this
 * dialog.
 */
package by.dratalix.tasks.test.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;

public class AboutDialog extends android.support.v4.app.DialogFragment
{
    private View mView;

    @Override
    public void onCreate(
        Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);
        TestApplication.applyLocale();
        // The Holo theme is looked up by name at run time, with Theme_Dialog as the fallback.
        if (TestApplication.detectHolo()) {
            setStyle(
                STYLE_NO_TITLE,
                getResources().getIdentifier("android:style/Theme.Holo.Dialog", null, null));
        } else {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater aInflater,
        ViewGroup aContainerView,
        Bundle aSavedInstanceState)
    {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view.
        mView = aInflater.inflate(R.layout.fragment_about, aContainerView, false);

        mView.findViewById(R.id.btn_rate).setOnClickListener(new RateListener(this));
        mView.findViewById(R.id.btn_apps).setOnClickListener(new AppsListener(this));
        mView.findViewById(R.id.btn_help).setOnClickListener(new HelpListener(this));
        mView.findViewById(R.id.btn_new).setOnClickListener(new NewListener(this));

        return mView;
    }
}
