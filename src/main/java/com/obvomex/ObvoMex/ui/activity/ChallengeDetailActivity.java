package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.ui.fragment.ChallengeDetailFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * Hosts ChallengeDetailFragment for the challenge card passed (as JSON) under
 * ChallengeDetailFragment.EXTRA_NEWS_FEED_ITEM_CHALLENGE.
 */
public class ChallengeDetailActivity extends BaseActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.addToolBar(this);
        if (savedInstanceState == null) {
            getSegueBuilderTo(ChallengeDetailFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }
}
