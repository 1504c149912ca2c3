/*
 * Opens SeasonFragment with the bundle carried in the "DATA_SELECTION" extra as its arguments once
 * the activity is created.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.ui.fragment.SeasonFragment;

public class SeasonActivity extends BaseActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getSegueBuilderTo(SeasonFragment.class).withArgs(getIntent().getBundleExtra("DATA_SELECTION")).segueTo();
    }

}
