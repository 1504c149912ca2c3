package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedListFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;

/**
 * The menu opened by the home / feed menu button: hosts FeaturedFeedListFragment (main feed,
 * feed topics and CTA shortcuts), which closes this screen once an entry is opened. A feed topic
 * the fragment hands on (action 118) opens its feed, the main feed (id -1) the feed screen.
 */
public class FeaturedFeedListActivity extends BaseActivity implements AppNavigator {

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

    @Override
    public void onShowAppAction(int action, Object tag) {
        if (action != ACTION_USER_COINS || !(tag instanceof FeaturedFeeds)) return;
        FeaturedFeeds feed = (FeaturedFeeds) tag;
        if (feed.get_id() == -1) {
            startActivity(new Intent(this, FeedActivity.class));
        } else {
            startActivity(new Intent(this, FeaturedFeedActivity.class)
                    .putExtra(FeaturedFeedFragment.EXTRA_FEATURED_FEED_ID, feed.get_id())
                    .putExtra(FeaturedFeedFragment.EXTRA_FEATURED_FEED_NAME, feed.getName()));
        }
        finish();
    }

    @Override
    public void onContentFragmentChanged(Fragment fragment) {
    }
}
