/*
 * Hosts LanguageFragment under a toolbar titled with the language string; all setup happens in
 * onActivityCreated, while onCreate only defers to the base class.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.LanguageFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;

public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is added and coloured before the up arrow and title are set, and the
        // fragment opens last.
        Toolbar toolbar = AppUtils.addToolBar(this);
        AppUtils.changeHeaderBackgroundFromApi(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this,true);
        ActionBarUtils.setCustomHeaderTitle(toolbar,getString(R.string.text_language),true);

        getSegueBuilderTo(LanguageFragment.class).segueTo();

    }

    /** Opened from the splash screen's menu too, before anyone signs in: the screen needs no user. */
    @Override
    protected boolean requiresSession() {
        return false;
    }
}
