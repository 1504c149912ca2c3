/*
 * Removes the toolbar and opens AudioFragment, passing all of this activity's intent extras to it
 * as its arguments.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.ui.fragment.self_publish.AudioFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

public class SelfPublishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.removeToolBar(this);
        getSegueBuilderTo(AudioFragment.class).withArgs(getIntent().getExtras()).segueTo();
    }
}
