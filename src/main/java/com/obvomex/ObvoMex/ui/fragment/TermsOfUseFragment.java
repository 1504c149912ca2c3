/*
 * Shows a terms-of-use page in a WebView. The view is found when the layout is inflated, and the
 * page from Constants is reloaded each time the base fragment asks for a UI update.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;

public class TermsOfUseFragment extends BaseFragment
{
    private WebView mWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_terms_of_use, container, false);
        mWebview = (WebView) rootView.findViewById(R.id.webview);
        return rootView;
    }

    private void fillData()
    {
        // Runs only from onUpdateUI, so mWebview must already be set by onCreateView.
        mWebview.loadUrl(Constants.TERM_OF_USE_URL);
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        fillData();
    }

    @Override
    protected CharSequence getTitle()
    {
        return getString(R.string.label_terms_of_use);
    }
}
