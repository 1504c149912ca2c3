/*
 * Hosts a tabbed activity screen and themes its toolbar from the saved header color. getTabs
 * builds the tab list from client settings, and onTabsInitialized keeps the tab host, adjusts the
 * tab strip on wide screens and places the content below it. If the intent carries TAB_NAME, that
 * tab is then preselected. onTabSelected shows each tab's fragment through the stored host.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.Tab;
import com.obvomex.ObvoMex.ui.fragment.MyDiscussionsFragment;
import com.obvomex.ObvoMex.ui.fragment.TabHostFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.CoinNotificationFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.ConversationsFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.FavoritesFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.NotificationsFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;

public class MyActivity extends BaseActivity implements TabHostFragment.TabListener {
    /**
     * Intent extra key whose string value names the tab to open first.
     */
    public static final String TAB_NAME = "TAB_NAME";
    private TabHostFragment tabHostFragment;
    /**
     * An empty string means no tab is preselected; it is replaced only when the intent carries
     * TAB_NAME.
     */
    private String tabNameToBeSelected = "";
    private Toolbar toolbar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getIntent() != null && getIntent().hasExtra(TAB_NAME)){
            tabNameToBeSelected = getIntent().getStringExtra(TAB_NAME);
        }

        toolbar = AppUtils.addToolBar(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        FeaturedFeeds featuredFeeds=SharedPref.getInstance(MyActivity.this).getMainThemeInfoObject();
        // A non-blank header color from the saved theme wins; otherwise the default themed action
        // bar is used.
        if(featuredFeeds != null && !StringUtils.isBlank(featuredFeeds.getHeader_theme_color())){
            ActionBarUtils.setColor(this, featuredFeeds.getHeader_theme_color());
        }else {

            ActionBarUtils.makeActionBarThemeColored(this);
        }
        super.enableTabs();
    }

    @Override
    public Tab[] getTabs() {
        // Tab order is Notifications, Discussions, an optional Favorites, Messages and an optional
        // coins tab. That gives three to five tabs, so index 2 is Favorites when it is shown and
        // Messages otherwise.
        ArrayList<Tab> tabs = new ArrayList<>();
        tabs.add(new Tab(getString(R.string.title_notifications), NotificationsFragment.class));
        tabs.add(new Tab(getString(R.string.title_discussions), MyDiscussionsFragment.class));

        if (AppSession.getInstance().getObvoMexClient().getGuestUserSettings() != null && AppSession.getInstance().getObvoMexClient().getGuestUserSettings().isShow_favorite()) {
            tabs.add(new Tab(getString(R.string.favorites), FavoritesFragment.class));
        }
        tabs.add(new Tab(getString(R.string.title_messages), ConversationsFragment.class));
        // The coins tab is added unless coins are disabled. It uses the client's coins name when
        // that is non-blank, and otherwise the lowercased coins label.
        if (!AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {


            String coins = "";
            coins = getString(R.string.label_coins).toLowerCase();
            if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                coins = AppSession.getInstance().getObvoMexClient().getCoins_name();
            }


            tabs.add(new Tab(coins, CoinNotificationFragment.class));
        }


        return tabs.toArray(new Tab[tabs.size()]);
    }

    @Override
    public void onTabSelected(Tab selectedTab) {
        // Tab clicks before onTabsInitialized are ignored because the host is still null.
        if (null != tabHostFragment) {
            tabHostFragment.showFragment(selectedTab.getFragmentClazz(), selectedTab.getBundle());
        }

    }

    @Override
    public void onTabsInitialized(TabHostFragment fragment) {
        tabHostFragment = fragment;

        // The width is in physical pixels from the system display metrics. For example, 1080 takes
        // this branch, while 480 or less keeps the tab layout's defaults.
        int max = getScreenWidth();
        if (max > 480) {
            // scrollable tabs, fill gravity
            tabHostFragment.tabLayout.setTabMode(0);
            tabHostFragment.tabLayout.setFillViewport(true);
            tabHostFragment.tabLayout.setTabGravity(0);

            // The tab layout's first child is the strip holding the tab views. The third entry
            // gets weight 1.08, compared with the default 1.
            LinearLayout tabs = (LinearLayout) tabHostFragment.tabLayout.getChildAt(0);
            LinearLayout thirdtab = (LinearLayout) tabs.getChildAt(2);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) thirdtab.getLayoutParams();
            p.weight = 1.08f;

        }

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tabHostFragment.container.getLayoutParams();
        // Keeps the fragment container laid out under the tabs.
        params1.addRule(RelativeLayout.BELOW, tabHostFragment.tabLayout.getId());
        if (tabNameToBeSelected != null && !tabNameToBeSelected.equals("")) {
            tabHostFragment.selectTab(tabNameToBeSelected);
            // A named tab from the intent is selected, and the host's isFanwall flag is set.
            tabHostFragment.isFanwall = true;
        }

    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume.
        ActionBarUtils.setCustomHeaderTitle(toolbar, getString(R.string.title_myactivity), true);

    }
}
