package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.ui.fragment.SplashContainerFragment;

/**
 * The sign-in screen laid over the current one when a guest tries something that needs an
 * account: hosts SplashContainerFragment with the intent extras (SplashContainerFragmentGuestSignIn
 * hides the guest button), and returns to the screen below when done.
 */
public class TransparentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSegueBuilderTo(SplashContainerFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }
}
