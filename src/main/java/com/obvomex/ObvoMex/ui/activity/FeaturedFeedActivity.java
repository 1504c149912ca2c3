package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.Tab;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed topic (featured feed), chosen by "selected_featured_feed_id": the same screen as the
 * main feed, but themed by the topic, with the topic's CTA buttons, and FeaturedFeedFragment tabs.
 */
public class FeaturedFeedActivity extends FeedActivity {

    private int featuredFeedId;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        featuredFeedId = getIntent().getIntExtra(FeaturedFeedFragment.EXTRA_FEATURED_FEED_ID, 0);
        super.onActivityCreated(savedInstanceState);
        // The topic's fragment drives the loader as a feed skeleton (hero image, CTA row, cards).
        LoaderView loaderView = getLoaderView();
        loaderView.removeAllViews();
        getLayoutInflater().inflate(R.layout.layout_feed_skeleton, loaderView, true);
        // A topic is always opened from another screen: up goes back to it.
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        getHomeButtion().setVisibility(View.GONE);
        String name = getIntent().getStringExtra(FeaturedFeedFragment.EXTRA_FEATURED_FEED_NAME);
        if (name != null && toolbar != null) {
            ActionBarUtils.setCustomHeaderTitle(toolbar, name, true);
        }
    }

    @Override
    protected FeaturedFeeds loadThemeInfo() {
        return AppSession.getInstance().getFeaturedFeedByID(featuredFeedId);
    }

    /** The topic's own CTA buttons, after the feed filters that make its tabs. */
    @Override
    protected void loadCtaButtons() {
        loadCtaButtons(RequestType.GetCTAFeaturedFeedsData, featuredFeedId);
    }

    /**
     * The same filter tabs as the main feed, each a FeaturedFeedFragment of this topic.
     */
    @Override
    protected Tab[] buildTabs() {
        Tab[] feedTabs = super.buildTabs();
        List<Tab> list = new ArrayList<>();
        for (Tab tab : feedTabs) {
            list.add(new Tab(tab.getTitle(), tab.getType(), FeaturedFeedFragment.class, tab.getBundle()));
        }
        return list.toArray(new Tab[0]);
    }

    public int getFeaturedFeedId() {
        return featuredFeedId;
    }
}
