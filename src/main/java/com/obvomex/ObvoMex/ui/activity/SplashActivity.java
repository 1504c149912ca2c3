package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.ui.fragment.SplashContainerFragment;

/**
 * Where a user without a session lands: hosts SplashContainerFragment (onboarding pager, login,
 * registration and guest sign-in), handing it the intent extras such as
 * SplashContainerFragment.EXTRA_SHOW_LOGINFORM.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Runs once the session has loaded the community and client (BaseActivity calls it from
     * loginRequired here), which the splash screens read.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            getSegueBuilderTo(SplashContainerFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }

    /**
     * The splash screen's Facebook button starts its login from this activity, so the result
     * lands here; it is handed to the fragments inside the container, where the splash fragment's
     * Facebook callback manager takes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment container : getSupportFragmentManager().getFragments()) {
            if (container instanceof SplashContainerFragment) {
                for (Fragment child : container.getChildFragmentManager().getFragments()) {
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
