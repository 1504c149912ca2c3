package com.obvomex.ObvoMex.ui.activity;

import android.location.Location;
import android.os.Bundle;

import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedListFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;

/**
 * The menu opened by the home / feed menu button: hosts FeaturedFeedListFragment (main feed,
 * feed topics and CTA shortcuts), which closes this screen once an entry is opened.
 */
public class FeaturedFeedListActivity extends BaseActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.addToolBar(this);
        if (savedInstanceState == null) {
            getSegueBuilderTo(FeaturedFeedListFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }

    public Location getCurrentLocationObject() {
        return CustomGoogleAPIClient.getInstance().getCurrentLocation(this);
    }
}
