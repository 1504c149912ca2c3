/*
 * Hosts a tab bar above a content frame and hands tab content to a TabListener: the parent
 * fragment if it implements the interface, otherwise the activity. initTabs runs from
 * onViewCreated and refreshTabs. It asks the listener for its Tab array, rebuilds the bar, calls
 * onTabsInitialized on a first build, and picks a starting tab, either index 0 or the one titled
 * by the TAB_TO_SELECT_FIRST argument. Each selection or reselection in the TabLayout is mapped by
 * position back into that array and handed to the listener. The listener can fill the frame
 * through showFragment or showFragmentSearch.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.Tab;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.lang.ref.WeakReference;

public class TabHostFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Argument key for the title of the tab to start on. It is compared exactly in initTabs and
     * ignoring case in selectTab.
     */
    public static final String TAB_TO_SELECT_FIRST = "TabToSelectFirst";
    public TabLayout tabLayout;
    public FrameLayout container;
    /**
     * Starts at TabListener.NULL, whose getTabs returns null, until onAttach finds a real
     * listener. The weak reference means this fragment does not keep its listener alive.
     */
    private WeakReference<TabListener> tabListener = new WeakReference<TabListener>(TabListener.NULL);
    /**
     * Array taken from the listener. A tab's position in the TabLayout is its index here, because
     * both are built in the same order.
     */
    private Tab[] tabs;
    /**
     * False until a first build completes, and reset by refreshTabs. It decides whether initTabs
     * restores currentTabIndex or applies tabToSelectFirst.
     */
    private boolean tabsInitialized;
    /**
     * Tracks the selected position, so a later rebuild re-adds that tab as selected.
     */
    private int currentTabIndex;
    private String tabToSelectFirst;

    /**
     * Set by callers to skip announcing a starting tab on the next first build; initTabs clears it
     * afterwards.
     */
    public boolean isFanwall;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentTabIndex = tabLayout.getSelectedTabPosition();
        if (tabListener != null && tabListener.get() != null) {
            final Tab t = tabs[tabLayout.getSelectedTabPosition()];
            tabListener.get().onTabSelected(t);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the current tab sends it to the listener again.
        this.onTabSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab p1) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment that implements the listener is preferred over the activity. If
        // neither does, the NULL listener stays.
        if (getParentFragment() instanceof TabListener) {
            tabListener = new WeakReference<TabListener>((TabListener) getParentFragment());
        } else if (activity instanceof TabListener) {
            tabListener = new WeakReference<TabListener>((TabListener) activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The player activity gets its own tab-host layout; every other activity uses the standard
        // one.
        if(getActivity() instanceof AdvanceAudioPlayerActivity)
            return inflater.inflate(R.layout.fragment_aap_tab_host, container, false);
        else
            return inflater.inflate(R.layout.fragment_tabhost, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setOnTabSelectedListener(this);
        this.container = (FrameLayout) view.findViewById(android.R.id.content);
        tabLayout.setSelectedTabIndicatorColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        // Default colours: white for unselected tab text, the primary colour for the selected one.
        // They are replaced below whenever client config exists.
        tabLayout.setTabTextColors(Color.parseColor("#ffffff"), AppUtils.getObvomexPrimaryColorCms(getContext()));

        final Bundle arguments = getArguments();
        tabToSelectFirst = arguments.getString(TAB_TO_SELECT_FIRST);
        if (AppDelegate.getInstance().getObvomexClient() != null) {

            // The colour string is passed to Color.parseColor, for example "#202020".
            if (!TextUtils.isEmpty(AppDelegate.getInstance().getObvomexClient().getContent_bar_bg_color()))
                tabLayout.setBackgroundColor(Color.parseColor(AppDelegate.getInstance().getObvomexClient().getContent_bar_bg_color()));

            // Only "black", in any letter case, gives black unselected text. Empty or any other
            // value gives white.
            if (!TextUtils.isEmpty(AppDelegate.getInstance().getObvomexClient().getContent_bar_font_color())
                    && AppDelegate.getInstance().getObvomexClient().getContent_bar_font_color().equalsIgnoreCase("black"))
                tabLayout.setTabTextColors(getResources().getColor(R.color.black_color), AppUtils.getObvomexPrimaryColorCms(getContext()));
            else
                tabLayout.setTabTextColors(getResources().getColor(R.color.white_color), AppUtils.getObvomexPrimaryColorCms(getContext()));
        }


        initTabs();
    }

    public Fragment showFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        // Replaces the content frame without a back-stack entry. The raw Class cast lets the
        // generic builder accept any Fragment subclass.
        return getInerSegueBuilderTo((Class) fragmentClass, android.R.id.content).withArgs(args).segueTo();
    }

    public Fragment showFragmentSearch(Class<? extends Fragment> fragmentClass, Bundle args) {
        // Same as showFragment, but adds a back-stack entry so back returns to the previous
        // content.
        return getInerSegueBuilderTo((Class) fragmentClass, android.R.id.content).withArgs(args).addToBackStack().segueTo();
    }

    private void initTabs() {

        // With the listener gone or still NULL, initTabs does nothing and the bar keeps its
        // current tabs.
        if (tabListener.get() == null) {
            return;
        }
        tabs = tabListener.get().getTabs();

        // Every build starts from an empty bar, so tabs are never duplicated.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        int selectedTabIndex = 0;

        for (int i = 0; i < tabs.length; i++) {
            final Tab tab = tabs[i];
            if (tabsInitialized) {
                // On rebuilds, the tab at currentTabIndex is added with setSelected true, so it
                // becomes selected again.
                tabLayout.addTab(tabLayout.newTab().setText(tab.getTitle()), tabsInitialized && i == currentTabIndex);

            } else {
                // On a first build, the last tab whose title equals tabToSelectFirst exactly
                // becomes the start tab. For example, titles [News, Photos] with "Photos" give
                // index 1.
                if (tabToSelectFirst!=null && tab.getTitle().equals(tabToSelectFirst)) {
                    currentTabIndex = i;
                    selectedTabIndex = i;
                }

                tabLayout.addTab(tabLayout.newTab().setText(tab.getTitle()));

            }
        }

        if (!tabsInitialized) {
            tabListener.get().onTabsInitialized(this);

            // With isFanwall set, no tab is announced on this build.
            if (isFanwall) {
                isFanwall = false;
            } else {
                // Index 0 covers both no match and a match on the first tab. That tab is passed
                // straight to the listener, provided the array is not empty.
                if (selectedTabIndex == 0) {
                    if (selectedTabIndex < tabs.length)
                        tabListener.get().onTabSelected(tabs[selectedTabIndex]);
                } else {
                    // A later match is selected through the TabLayout, which reports it back
                    // through onTabSelected.
                    selectTab(tabToSelectFirst);
                }
            }
            tabsInitialized = true;
        }
    }

    public void selectTab(String tabTitle) {

        if (tabTitle == null) return;


        int i = 0;
        for (Tab tab : tabs) {
            // Stops at the first title matching without regard to case; i is then that tab's
            // position in the TabLayout.
            if (tab.getTitle().equalsIgnoreCase(tabTitle)) {
                break;
            }
            i++;
        }
        tabLayout.getTabAt(i).select();
    }

    public void refreshTabs() {
        // Clearing the flag makes initTabs refetch the tabs and rerun the first-build selection,
        // including onTabsInitialized.
        tabsInitialized = false;
        initTabs();
    }

    public void hideTabsBar() {
        // Slides the bar up by its own height with an accelerating motion. showTabsBar brings it
        // back to zero, decelerating.
        tabLayout.animate().translationY(-tabLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    public void showTabsBar() {
        tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    public static interface TabListener {

        /**
         * Default listener: it ignores callbacks and returns null from getTabs.
         */
        public static final TabListener NULL = new TabListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // NOOP
            }

            @Override
            public Tab[] getTabs() {
                return null;
            }

            @Override
            public void onTabsInitialized(TabHostFragment thf) {
                // NOOP
            }
        };

        public void onTabSelected(Tab tab);

        public Tab[] getTabs();

        public void onTabsInitialized(TabHostFragment tabhost);
    }
}
