package com.obvomex.ObvoMex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.Tab;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.forum.DiscussionSearchFragment;
import com.obvomex.ObvoMex.ui.fragment.forum.NewDiscussionFragment;
import com.obvomex.ObvoMex.ui.fragment.forum.FanWallFragment;
import com.obvomex.ObvoMex.ui.widget.DiscussionGroupDetailWidget;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The forum: the feed screen with two tabs, the forum posts (the feed's discussion cards) and the
 * fan wall (FanWallFragment), under the main feed theme, with the forum groups in the filter
 * drawer. "TAB_NAME" picks the first tab. A hashtag tapped in a discussion, or a search in the
 * menu (forum_menu), opens the discussions found for it; the menu's "+" starts a new discussion.
 * A group's forum ("group_item", from the groups screens) shows the group's header over the tabs:
 * join or leave it, and its members; it offers no filter.
 */
public class ForumActivity extends FeedActivity {

    /**
     * Set by NewDiscussionActivity when a new post was made: coming back, the tabs are built
     * again so that the list shows it.
     */
    public static boolean frompostamessagescreen;

    /**
     * A new discussion was posted (NewDiscussionFragment's DISCUSSION_GROUPS broadcast, sent also for a post
     * with a photo or video once its upload is done): coming back, the tabs are built again.
     */
    private boolean discussionsChanged;
    private final BroadcastReceiver discussionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            discussionsChanged = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.registerReceiver(this, discussionsReceiver, new IntentFilter("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        groupNavigationFragment.setGroupApplyCallback(() -> getTabHostFragment().refreshTabs()); // Apply or Remove: the forum asked again for the filter's groups
        GroupItem group = getIntent().getParcelableExtra("group_item");
        if (group != null) {
            ActionBarUtils.setCustomHeaderTitle(toolbar, group.getTitle(), true); // the bar reads the group's name
            setDrawerCloseState(); // nor its groups filter by a swipe
            DiscussionGroupDetailWidget header = new DiscussionGroupDetailWidget(this);
            header.setId(View.generateViewId());
            header.setGroupItem(group);
            View tabs = findViewById(R.id.fragmentContainerLayout);
            RelativeLayout.LayoutParams belowToolbar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            belowToolbar.addRule(RelativeLayout.BELOW, R.id.toolbar);
            ((ViewGroup) tabs.getParent()).addView(header, belowToolbar);
            ((RelativeLayout.LayoutParams) tabs.getLayoutParams()).addRule(RelativeLayout.BELOW, header.getId());
        }
    }

    /**
     * The forum has no header buttons to wait for; its discussion tab reads the main feed filters
     * (kept in the session), and its group filter and new posts the forum groups (AppUtils' group
     * lists), so they are loaded before the tabs are built.
     */
    @Override
    protected void loadTabsData() {
        RestContext.getMainFeedFiltersAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (result != null && result.isSuccess()) {
                    AppSession.getInstance().setMainFeedFiltersResponse(result);
                }
                new Thread(() -> {
                    RestContext.getAllForumGroups();
                    runOnUiThread(() -> { if (!isFinishing()) { groupNavigationFragment.refreshGroupFilter(); enableTabs(); } }); // not once the forum is closing
                }).start();
            }
        });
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

    /**
     * The forum's own menu (forum_menu) searches the discussions, so its feed tab adds no search of
     * its cards to the toolbar (two search buttons, the first one the cards').
     */
    @Override
    public void onTabSelected(Tab tab) {
        if (getTabHostFragment() != null && tab != null) {
            getTabHostFragment().showFragment(tab.getFragmentClazz(), tab.getBundle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((frompostamessagescreen || discussionsChanged) && getTabHostFragment() != null) {
            frompostamessagescreen = false;
            discussionsChanged = false;
            getTabHostFragment().refreshTabs();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(discussionsReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forum_menu, menu);
        for (int people : new int[]{R.id.menu_user_search, R.id.action_dm, R.id.sort_alphabetical, R.id.trending}) {
            menu.findItem(people).setVisible(false);
        }
        menu.findItem(R.id.action_filter).setVisible(getIntent().getParcelableExtra("group_item") == null); // a group's forum asks for its own group only
        final MenuItem search = menu.findItem(R.id.search);
        ((SearchView) search.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search.collapseActionView();
                onstringWithHashTagClicked(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_new) {
            // a group's forum posts in that group (its fragment reads the extras as its arguments)
            startActivity(new Intent(this, NewDiscussionActivity.class).putExtra(NewDiscussionFragment.EXTRA_SELECTED_GROUP_ITEM,
                    (Parcelable) getIntent().getParcelableExtra("group_item")));
            return true;
        } else if (item.getItemId() == R.id.action_filter) {
            ((DrawerLayout) findViewById(R.id.drawerLayout)).openDrawer(Gravity.RIGHT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onstringWithHashTagClicked(String hashTag) {
        Bundle args = new Bundle();
        args.putString(DiscussionSearchFragment.EXTRA_SEARCH_QUERY, hashTag);
        getSegueBuilderTo(DiscussionSearchFragment.class).withArgs(args).addToBackStack().segueTo();
    }
}
