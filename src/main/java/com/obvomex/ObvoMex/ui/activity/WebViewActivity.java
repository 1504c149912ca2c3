/*
 * Hosts a WebViewFragment built from the "extra_bundle" intent extra, and adds the themed toolbar
 * once the activity is created. Both the toolbar home button and the back key go to the fragment's
 * webviewBack.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.obvomex.ObvoMex.ui.fragment.WebViewFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

public class WebViewActivity extends BaseActivity {

    WebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDrawerCloseState();
    }


    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.addToolBar(this);
        AppUtils.changeHeaderBackgroundFromApi(this);
        webViewFragment = getSegueBuilderTo(WebViewFragment.class)
                .withArgs(getIntent().getBundleExtra("extra_bundle"))
                .segueTo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // webViewFragment is only set in onActivityCreated; until then, back uses the default
        // handling.
        if (webViewFragment != null) {
            webViewFragment.webviewBack();
        } else {
            super.onBackPressed();
        }

    }
}
