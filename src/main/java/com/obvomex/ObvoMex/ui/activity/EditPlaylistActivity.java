package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.activity.EditPlaylistFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

/**
 * Activity for editing playlist.
 */
public class EditPlaylistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting screen switching animation.
        screenSwitchingAnimation();
        //Removing action bar
        AppUtils.removeToolBar(this);
        getSegueBuilderTo(EditPlaylistFragment.class).withArgs(getIntent().getExtras()).segueTo();
    }

    private void screenSwitchingAnimation() {
        try {
            overridePendingTransition(R.anim.slide_in_up , R.anim.stay_animation);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    public void finish() {

        // Running screen switching animation on exit.
        try {
            overridePendingTransition(R.anim.stay_animation, R.anim.slide_out_up);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        // Finishing activity.
        super.finish();
    }


}
