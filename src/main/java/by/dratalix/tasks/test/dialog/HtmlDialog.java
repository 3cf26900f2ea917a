/*
 * Title-less dialog fragment that shows a bundled HTML page in a WebView, with a close button. The
 * page name comes from the "page" argument and is loaded from the asset folder html/ with .html
 * appended.
 */
package by.dratalix.tasks.test.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;

public class HtmlDialog extends android.support.v4.app.DialogFragment
{
    private View mView;

    @Override
    public void onCreate(
        Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);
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
        mView = aInflater.inflate(R.layout.fragment_html, aContainerView, false);

        mView.findViewById(R.id.btn_close).setOnClickListener(new CloseListener(this));

        return mView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Set up in onStart, so the page is loaded again each time the dialog starts.
        final WebView lView = (WebView)mView.findViewById(R.id.web);
        final WebSettings lSettings = lView.getSettings();

        lSettings.setDefaultFontSize(16);
        lView.setInitialScale(TestApplication.withDensity(100.0F));
        lSettings.setSupportZoom(false);

        lView.setBackgroundColor(Color.rgb(50, 50, 57));
        lView.loadUrl("file:///android_asset/html/" + getArguments().getString("page") + ".html");
    }
}
