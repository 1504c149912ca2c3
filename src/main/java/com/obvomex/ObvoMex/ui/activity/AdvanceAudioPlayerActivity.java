/*
 * Runs the advanced audio player screen as a set of tabs (player, optional playlist, downloads,
 * albums) with a search box in the toolbar. onCreate reads the requested screen from the intent to
 * choose the first tab or the player's bundle. When there is a network and a client, it adds the
 * tab host; otherwise it goes straight to the player fragment in downloads mode. onTabSelected
 * sends each tab to its fragment. The bundle it uses comes from one-shot fields that the public
 * launch and open methods set first. The options menu, with the search view, is rebuilt on every
 * prepare.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.Tab;
import com.obvomex.ObvoMex.ui.fragment.AapAlbumParentFragment;
import com.obvomex.ObvoMex.ui.fragment.AapPlaylistParentFragment;
import com.obvomex.ObvoMex.ui.fragment.AapSearchParentFragment;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerReadOnlyFragment;
import com.obvomex.ObvoMex.ui.fragment.TabHostFragment;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class AdvanceAudioPlayerActivity extends BaseActivity implements SearchView.OnQueryTextListener, TabHostFragment.TabListener {
    /**
     * Set to true when a query arrives through the "search_extra" intent extra. The collapse
     * listener returns its negation, so the search box refuses to collapse while it is set;
     * removeOuterQuery clears it.
     */
    public static final String IS_SEARCHING_OUTER_QUERY = "isSearchingOuterQuery";
    public static String APP_SCREEN_TYPE = "aapScreenType";
    /**
     * Used as a bundle key, not a value: launchPlayerWithBundle stores its isPlaylist flag under
     * this key.
     */
    private static final String IS_READ_ONLY = "true";
    private static final String SHOW_ANIMATION = "showAnimation";
    AapSearchParentFragment aapSearchParentFragment;
    private TabHostFragment tabHostFragment;
    private SearchView searchView;
    private String searchQuery = "";
    private MenuItem cartMenuItem, searchMenuItem;
    /**
     * Tabs are identified by these titles everywhere, through equals checks in onTabSelected and
     * selectTab calls, so the titles must stay distinct.
     */
    private String playerTab, albumTab, playlistTab, downloadsTab, tabNameToBeSelected;
    private Tab lastSelectedTab;
    /**
     * Pending extras for the player tab. They are handed over on the next player selection and
     * then cleared 1500 ms later.
     */
    private Bundle playerBundle;
    /**
     * One-shot flags read and reset by onTabSelected. The first makes the next player selection
     * show downloads in edit mode; the second makes the next downloads selection open in edit
     * mode.
     */
    private boolean openEditDownloadInPlayer, isEditDownload;

    /**
     * One-shot bundle for a tab other than player or downloads. onTabSelected takes it and nulls
     * it, so it applies to one selection only.
     */
    private Bundle newBundle;
    private Toolbar toolbar;
    /**
     * Read by onPrepareOptionsMenu to hide or show the search item each time the menu is rebuilt.
     */
    private boolean removeSearchView;
    /**
     * Set once the tab host has been added. It lets the menu still be built if the app goes
     * offline afterwards.
     */
    private boolean isTabEnabled;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showAnimation();

        toolbar = AppUtils.addToolBar(this);
        toolbar.findViewById(R.id.toolbar_content).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        AppUtils.changeHeaderBackgroundFromApi(this);

        albumTab = AppUtils.getAlbumPluralDynamicName(this);
        playerTab = getString(R.string.now_playing);
        playlistTab = getString(R.string.playlist_tab);
        downloadsTab = getString(R.string.ac_downloads_title);

        // Must run after the tab titles above are read, since it copies one of them into
        // tabNameToBeSelected.
        setScreen();
        if (AppSession.getInstance().getMainUser() != null)
            CustomGoogleAPIClient.getInstance().getCurrentLocation(this);

        // Offline means no network or no client. In that case no tab host is made and the player
        // fragment opens alone with a non-edit downloads bundle.
        if (!isOffline()) {
            enableTabs();
            isTabEnabled = true;
        } else {
            getSegueBuilderTo(AudioPlayerFragment.class)
                    .withArgs(ApplicationPager.createBundleForDownloads(false))
                    .segueTo();
        }
    }

    private void showAnimation() {
        try {
            // Slides in only when the intent asks for it; onNewIntent sets the flag false, so a
            // relaunch does not animate.
            if (getIntent() != null && getIntent().getExtras() != null &&
                    getIntent().getExtras().getBoolean(SHOW_ANIMATION)) {

                overridePendingTransition(R.anim.slide_in_up, R.anim.stay_animation);
            }

            // Any failure here is only logged, and the activity carries on.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    protected void enableTabs() {
        SegueBuilder segueBuilderTo = getSegueBuilderTo(TabHostFragment.class);
        Bundle bundle = new Bundle();
        // Null when setScreen picked the player or returned early, which leaves the first-tab
        // choice to TabHostFragment.
        bundle.putString("TabToSelectFirst", tabNameToBeSelected);
        segueBuilderTo.withArgs(bundle)
                .segueTo();
    }

    private void setScreen() {
        // Launches from a notification keep every default: no tab is preselected and there is no
        // player bundle.
        if (getIntent().getBooleanExtra("from_notification", false))
            return;

        // The extra is an aapScreen ordinal, with a default of 0 (ALBUM). For example, 2 selects
        // PLAYER, which keeps all the extras for the player tab. A value outside 0..3 makes the
        // values() lookup throw.
        int screenType = getIntent().getIntExtra(APP_SCREEN_TYPE, 0);
        aapScreen screen = aapScreen.values()[screenType];

        switch (screen) {
            case PLAYER:
                playerBundle = getIntent().getExtras();
                break;
            case ALBUM:
                tabNameToBeSelected = albumTab;
                break;
            case PLAYLIST:
                tabNameToBeSelected = playlistTab;
                break;
            case DOWNLOAD:
                tabNameToBeSelected = downloadsTab;
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A notification intent leaves the running screen as it is.
        if (intent != null && intent.getBooleanExtra("from_notification", false))
            return;

        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();

        // Instead of updating in place, the activity restarts itself with the new extras and no
        // animation. If there are no extras, the new launch defaults to the album tab.
        final Intent newIntent = new Intent(this, AdvanceAudioPlayerActivity.class);
        if (extras != null) {
            extras.putBoolean(SHOW_ANIMATION, false);
            newIntent.putExtras(extras);
        }
        startActivity(newIntent);
        finish();
    }

    public void removeScreen() {
        try {
            // Calls the superclass directly, because this class's onBackPressed calls removeScreen
            // and would recurse. On failure it logs and finishes instead.
            super.onBackPressed();
            MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag(false);
            setMiniBarInItsCMSDefaultState();
        } catch (Exception e) {
            AndroidLogger.logErrorMessage(e.getMessage());
            finish();
        }
    }

    public void setMiniBarInItsCMSDefaultState() {
        // Puts the music bar back in the state the app's default flag chooses: maximized or
        // minimized.
        if (AppDelegate.getInstance().isDefaultopen()) {
            MusicBar.getMusicBarInstance(getApplicationContext()).maxmizeMusicBar();
        } else {
            MusicBar.getMusicBarInstance(getApplicationContext()).minimizeMusicBar();
        }
    }

    @Override
    public Tab[] getTabs() {
        // The downloads tab always gets a fresh non-edit downloads bundle, while the other tabs
        // share the launch extras. The playlist tab appears only when playlists are enabled.
        if (AppDelegate.getInstance().isPlalistEnabled())
            return new Tab[]{
                    new Tab(playerTab, AudioPlayerFragment.class, getIntent().getExtras()),
                    new Tab(playlistTab, AapPlaylistParentFragment.class, getIntent().getExtras()),
                    new Tab(downloadsTab, AudioPlayerReadOnlyFragment.class, ApplicationPager.createBundleForDownloads(false)),
                    new Tab(albumTab, AapAlbumParentFragment.class, getIntent().getExtras()),
            };
        else
            return new Tab[]{
                    new Tab(playerTab, AudioPlayerFragment.class,  getIntent().getExtras()),
                    new Tab(downloadsTab, AudioPlayerReadOnlyFragment.class,  ApplicationPager.createBundleForDownloads(false)),
                    new Tab(albumTab, AapAlbumParentFragment.class, getIntent().getExtras()),
            };
    }

    @Override
    public void onTabSelected(Tab tab) {
        // The drawer is locked closed on every tab switch.
        lockDrawer();
        // Selections that arrive before onTabsInitialized has stored the host are ignored, and
        // lastSelectedTab stays unchanged.
        if (tabHostFragment != null) {
            lastSelectedTab = tab;
            Bundle currentBundle = newBundle;
            newBundle = null;
            // The music bar's download-screen flag is true only while the downloads tab is shown.
            if (tab.getTitle().equals(downloadsTab))
                MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag(true);
            else
                MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag(false);

            if (tab.getTitle().equals(playerTab)) {
                // An edit-downloads request made while the player tab was current shows the player
                // fragment in downloads edit mode with search hidden, then clears both flags.
                if (openEditDownloadInPlayer) {
                    removeSearchView();
                    isEditDownload = false;
                    openEditDownloadInPlayer = false;
                    tabHostFragment.showFragment(tab.getFragmentClazz(), ApplicationPager.createBundleForDownloads(true));
                } else {
                    addSearchView();
                    // May be null. The bundle is kept for 1500 ms after being handed over rather
                    // than dropped at once.
                    Bundle bundle = playerBundle;
                    tabHostFragment.showFragment(tab.getFragmentClazz(), bundle);
                    removePlayerBundle();
                }
                // Returning here skips forceShowMusicBar, which runs only for the other tabs.
                return;
            } else
                MusicBar.getMusicBarInstance(getApplicationContext()).forceShowMusicBar();


            if (tab.getTitle().equals(downloadsTab)) {
                // Edit mode hides search. isEditDownload is cleared after the fragment is shown,
                // so edit mode lasts one selection.
                if (isEditDownload)
                    removeSearchView();
                else
                    addSearchView();

                Bundle bundle = ApplicationPager.createBundleForDownloads(isEditDownload);
                tabHostFragment.showFragment(tab.getFragmentClazz(), bundle);
                isEditDownload = false;
            } else {
                addSearchView();
                // Other tabs use the one-shot newBundle if one was set, and otherwise the tab's
                // own bundle.
                tabHostFragment.showFragment(tab.getFragmentClazz(), currentBundle == null ? tab.getBundle() : currentBundle);
            }
        }
    }

    private void removePlayerBundle() {
        if (playerBundle != null) {
            // The Handler is built on the calling thread's looper, so the clearing runs on that
            // thread after 1.5 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerBundle = null;
                }
            }, 1500);
        }
    }

    public void addSearchView() {
        // Does nothing until onPrepareOptionsMenu has created the search view.
        if (searchView != null) {
            removeSearchView = false;
            if (searchMenuItem != null)
                MenuItemCompat.collapseActionView(searchMenuItem);
            searchView.setVisibility(View.VISIBLE);
            // Rebuilds the menu so onPrepareOptionsMenu applies the updated removeSearchView flag.
            invalidateOptionsMenu();
        }
    }

    public void removeSearchView() {
        if (searchView != null) {
            removeSearchView = true;
            searchView.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }
    }

    public void launchPlayerWithCurrentPlaylist(boolean forPlayer) {
        // With no network and no tab host, the player fragment opens with no arguments even when
        // forPlayer is false.
        if (!AppDelegate.getInstance().isOnline() && tabHostFragment == null) {
            getSegueBuilderTo(AudioPlayerFragment.class)
                    .withArgs(null)
                    .segueTo();
            return;
        }

        if (!forPlayer) // player not requested
            return;

        if (tabHostFragment != null) {
            // Goes through onTabSelected, which hands the player any pending playerBundle.
            tabHostFragment.selectTab(playerTab);
        } else {
            getSegueBuilderTo(AudioPlayerFragment.class)
                    .withArgs(null)
                    .segueTo();
        }
    }

    public void launchWithAlbumTab() {
        if (tabHostFragment != null) {
            tabHostFragment.selectTab(albumTab);
        }
    }

    @Override
    public void onTabsInitialized(final TabHostFragment tabFragment) {
        tabHostFragment = tabFragment;
        // Fixed mode is also restored here after a search collapse.
        tabHostFragment.tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    public void openEditDownloads() {
        // Set before any selection so onTabSelected sees edit mode.
        isEditDownload = true;
        removeSearchView();
        // With no client and no tab host, the player fragment opens directly in downloads edit
        // mode.
        if (!AppDelegate.getInstance().doClientExists() && tabHostFragment == null) {
            getSegueBuilderTo(AudioPlayerFragment.class)
                    .withArgs(ApplicationPager.createBundleForDownloads(true))
                    .segueTo();
            return;
        }
        // Follows the last tab: downloads is reselected, and player is reselected with the
        // edit-in-player flag. For any other tab nothing is selected, and isEditDownload stays set
        // until downloads is next shown.
        if (lastSelectedTab != null) {
            if (lastSelectedTab.getTitle().equals(downloadsTab)) {
                // lastSelectedTab is set only when tabHostFragment exists, so the host is non-null
                // here.
                tabHostFragment.selectTab(downloadsTab);
            } else if (lastSelectedTab.getTitle().equals(playerTab)) {
                openEditDownloadInPlayer = true;
                tabHostFragment.selectTab(playerTab);
            }
        } else {
            if (tabHostFragment != null)
                tabHostFragment.selectTab(downloadsTab);
        }
    }

    public void openDownloads() {
        // Mirrors openEditDownloads in non-edit mode. The player branch reselects the player
        // without the edit flag.
        isEditDownload = false;
        addSearchView();
        if (!AppDelegate.getInstance().doClientExists() && tabHostFragment == null) {
            getSegueBuilderTo(AudioPlayerFragment.class)
                    .withArgs(ApplicationPager.createBundleForDownloads(false))
                    .segueTo();
            return;
        }

        if (lastSelectedTab != null) {
            if (lastSelectedTab.getTitle().equals(downloadsTab)) {
                tabHostFragment.selectTab(downloadsTab);
            } else if (lastSelectedTab.getTitle().equals(playerTab)) {
                tabHostFragment.selectTab(playerTab);
            }
        } else {
            if (tabHostFragment != null)
                tabHostFragment.selectTab(downloadsTab);
        }
    }

    public void launchPlayerWithBundle(Bundle bundle, boolean isPlaylist) {
        openEditDownloadInPlayer = false;
        // Requires a non-null bundle and an initialized tab host. onTabSelected then passes this
        // bundle to the player.
        playerBundle = bundle;
        bundle.putBoolean(IS_READ_ONLY, isPlaylist);
        tabHostFragment.selectTab(playerTab);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default handling; only a submit triggers a search.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // The first submit opens the search fragment with the intent extras, whose pages read the
        // query kept here (the menu rebuilt meanwhile empties the box); later submits reuse it and
        // pass the query.
        searchQuery = query;
        if (aapSearchParentFragment == null)
            aapSearchParentFragment = getSegueBuilderTo(AapSearchParentFragment.class)
                    .withArgs(getIntent().getExtras())
                    .addToBackStack()
                    .segueTo();
        else
            aapSearchParentFragment.callSearchApi(query);
        // Clears focus from the box so the keyboard closes after a submit.
        if (searchView != null)
            searchView.clearFocus();
        return true;
    }

    public void removeOuterQuery() {
        // Clears the outer-query mark so the next collapse of the search box is allowed.
        getIntent().putExtra(IS_SEARCHING_OUTER_QUERY, false);
    }

    @Override
    public void onBackPressed() {
        removeScreen();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Offline before any tabs were added, no search menu is built and the player stands alone.
        if (isOffline() && !isTabEnabled)
            return super.onPrepareOptionsMenu(menu);

        // The menu is cleared and inflated on every prepare, so the search item and its listeners
        // are rebuilt once each time, not added again beside the last one.
        menu.clear();
        getMenuInflater().inflate(R.menu.newsfeed_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(this, searchView);
        // Visibility follows the flag last set by addSearchView or removeSearchView.
        if (!removeSearchView) {
            searchView.setVisibility(View.VISIBLE);
            searchMenuItem.setVisible(true);
        } else {
            searchView.setVisibility(View.GONE);
            searchMenuItem.setVisible(false);
        }
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing pops the search fragment and forgets it, so the next submit
                        // creates a new one, then restores fixed tabs. Returning false keeps an
                        // outer query's box expanded.
                        popBackStackFragment();
                        aapSearchParentFragment = null;
                        if (tabHostFragment != null)
                            tabHostFragment.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        return !getIntent().getBooleanExtra(IS_SEARCHING_OUTER_QUERY, false);
                    }
                });

        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // The hint's format string takes three values: the song, album and genre plural names, in
        // that order.
        searchView.setQueryHint(String.format(getString(R.string.search_hint_aap),
                AppUtils.getSongPluralName(this),
                AppUtils.getAlbumPluralDynamicName(this),
                AppUtils.getGenrePluralDynamicName(this)));
        searchView.setOnQueryTextListener(this);

        if (getIntent() != null) {
            // An external query expands the box and submits at once, since setQuery with true
            // calls onQueryTextSubmit. The extra is then blanked so later menu rebuilds do not
            // submit it again.
            String query = getIntent().getStringExtra("search_extra");
            if (!StringUtils.isBlank(query)) {
                searchMenuItem.expandActionView();
                searchView.setQuery(query, true);
                getIntent().putExtra("search_extra", "");
                getIntent().putExtra(IS_SEARCHING_OUTER_QUERY, true);
            }
        }

        AppUtils.changeMenuItemColor(this, searchMenuItem.getIcon());
        AppUtils.changeSearchViewTextColor(this, searchView);
        AppUtils.changeHeaderBackgroundFromApi(this);

        return super.onPrepareOptionsMenu(menu);
    }


    private boolean isOffline() {
        return !AppDelegate.getInstance().isOnline() || !AppDelegate.getInstance().doClientExists();
    }

    public Location getCurrentLocationObject() {
        return AppDelegate.getInstance().getCurrentLocation();
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * The ordinals are the APP_SCREEN_TYPE values callers send: ALBUM 0, PLAYLIST 1, PLAYER 2,
     * DOWNLOAD 3. Reordering these constants changes what those numbers open.
     */
    public enum aapScreen {
        ALBUM,
        PLAYLIST,
        PLAYER,
        DOWNLOAD,
    }

    public void lockDrawer() {
        // Looked up again on each call; a layout without the drawer skips the lock.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        if (mDrawerLayout != null)
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onMusicBarShowHide() {
        // Music bar show/hide and keyboard hiding defer to the base class only while online.
        if (AppDelegate.getInstance().isOnline()) {
            super.onMusicBarShowHide();
        }
    }

    @Override
    public void onHideKeyboard() {
        if (AppDelegate.getInstance().isOnline()) {
            super.onHideKeyboard();
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }
}
