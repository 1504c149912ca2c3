/*
 * Shows a WebViewFragmentWithCardUI under a themed toolbar, tagged and configured from the
 * intent's "tag" and "extra_bundle" extras. onNewIntent repeats the same navigation for an intent
 * delivered to the running activity, and the menu adds a cast button only when the cast wrapper
 * reports it is available.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.WebViewFragmentWithCardUI;
import com.obvomex.ObvoMex.utils.AppUtils;

public class WebViewWithCardUIActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.addToolBar(this);
        AppUtils.changeHeaderBackgroundFromApi(this);
        // getExtras() must be non-null here, so an intent without extras would throw.
        getSegueBuilderTo(WebViewFragmentWithCardUI.class)
                .withTag(getIntent().getExtras().getString("tag"))
                .withArgs(getIntent().getBundleExtra("extra_bundle"))
                .segueTo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is null-checked; its extras are still assumed present for the tag
        // lookup.
        if (intent != null) {
            getSegueBuilderTo(WebViewFragmentWithCardUI.class)
                    .withTag(intent.getExtras().getString("tag"))
                    .withArgs(intent.getBundleExtra("extra_bundle"))
                    .segueTo();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppDelegate.getInstance().getVizbeeWrapper().isVizbeeAvailable()) {
            getMenuInflater().inflate(R.menu.vizbee_menu_cast_button, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
