/*
 * Hides the toolbar and opens ReminderVerifyEmailFragment, passing this activity's intent extras
 * to it as its arguments.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.obvomex.ObvoMex.ui.fragment.ReminderVerifyEmailFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

public class ReminderVerifyEmailActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.addToolBar(this).setVisibility(View.GONE);
        getSegueBuilderTo(ReminderVerifyEmailFragment.class).
                withArgs(getIntent().getExtras())
                .segueTo();
    }

}
