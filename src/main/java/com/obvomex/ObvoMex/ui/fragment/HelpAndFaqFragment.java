/*
 * Shows the help and FAQ page in a WebView with JavaScript enabled, and supplies the screen title.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;

public class HelpAndFaqFragment extends BaseFragment {

    private WebView mWebview;

    public HelpAndFaqFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mview = inflater.inflate(R.layout.fragment_help_and_faq, container, false);
        mWebview = (WebView) mview.findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        return mview;
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        // The page is loaded on each UI update rather than once in onCreateView, so every update
        // loads the fixed help URL again from its start.
        fillData();
    }

    private void fillData() {
        mWebview.loadUrl(Constants.HELP_AND_FAQ_URL);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.label_help_and_fag);
    }
}
