package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.Tab;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.forum.DiscussionSearchFragment;
import com.obvomex.ObvoMex.ui.fragment.forum.FanWallFragment;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The forum: the feed screen with two tabs, the forum posts (the feed's discussion cards) and the
 * fan wall (FanWallFragment), under the main feed theme, with the forum groups in the filter
 * drawer. "TAB_NAME" picks the first tab. A hashtag tapped in a discussion opens the discussions
 * found for it.
 */
public class ForumActivity extends FeedActivity {

    /**
     * Set by NewDiscussionActivity when a new post was made: coming back, the tabs are built
     * again so that the list shows it.
     */
    public static boolean frompostamessagescreen;

    /**
     * The forum has no feed filters nor header buttons to wait for.
     */
    @Override
    protected void loadTabsData() {
        enableTabs();
    }

    @Override
    protected Tab[] buildTabs() {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        String forumName = client != null && !StringUtils.isBlank(client.getForum_name()) ? client.getForum_name() : getString(R.string.title_forum);
        String fanWallName = client != null && !StringUtils.isBlank(client.getFanWallName()) ? client.getFanWallName() : getString(R.string.title_fanwall);
        return new Tab[]{
                new Tab(forumName, NewsFeedItem.ITEM_TYPE_DISCUSSION, NewsFeedFragment.class,
                        tabBundle(NewsFeedFragment.EXTRA_CARD_TYPES, new ArrayList<>(Collections.singletonList(NewsFeedItem.ITEM_TYPE_DISCUSSION)))),
                new Tab(fanWallName, "", FanWallFragment.class, tabBundle(null, null))
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frompostamessagescreen && getTabHostFragment() != null) {
            frompostamessagescreen = false;
            getTabHostFragment().refreshTabs();
        }
    }

    public void onstringWithHashTagClicked(String hashTag) {
        Bundle args = new Bundle();
        args.putString(DiscussionSearchFragment.EXTRA_SEARCH_QUERY, hashTag);
        getSegueBuilderTo(DiscussionSearchFragment.class).withArgs(args).addToBackStack().segueTo();
    }
}
