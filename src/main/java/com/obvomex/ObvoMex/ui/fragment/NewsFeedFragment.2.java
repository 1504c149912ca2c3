package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecorationLeftRightExceptFirst;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,SearchView.OnQueryTextListener,
        DrawerLayout.DrawerListener,NativeAdsManager.Listener,BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback,FeedHeaderSetUp,MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress
        , OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>,BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {
    private Activity mActivity;
    private ArrayList<String> cardTypes;
    private boolean doShowView;
    private RecyclerView listView;
    private NewsFeedAdapterFeed adapter;
    /**
     * Spacing of 15 is applied to every item except the first, so the header keeps its own margins
     * in grid mode.
     */
    private SpacesItemDecorationLeftRightExceptFirst spacesItemDecorationLeftRight = new SpacesItemDecorationLeftRightExceptFirst(15);

    // Search Menu
    private MenuItem searchMenuItem;
    private String searchQuery;
    private boolean isSearched;
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<>();
    private List<NewsFeedItem> listWithAds = new ArrayList<>();
    // Pull to refresh
    private SwipeRefreshLayout mSwipeLayout;
    // No content
    private TextView tvNoContentIfHeaderShown;
    private View loaderView;

    private DrawerLayout merchandiseDrawerLayout;
    private MerchandiseCategoriesFragment merchandiseCategoriesFragment;
    private ImageView ivMerchandiseFilter;
    private List<Integer> merchandiseCategoryFilterIds;
    private LinearLayout listFormatButtonContainer;
    private ImageView ivGridButton,ivListButton;

    private SearchView searchView;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When the view is not to be shown, no search menu is inflated and searchMenuItem stays
        // unset.
        if(!doShowView)
            return;

        inflater.inflate(R.menu.newsfeed_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        AppUtils.changeMenuItemColor(getContext(),searchMenuItem.getIcon());

        // Remember which menu items were already hidden before search opens. Closing the search
        // restores only the other items, so items hidden on purpose stay hidden.
        invisibleMenuItem.clear();
        for (int x = 0; x < menu.size(); x++) {
            MenuItem item2 = menu.getItem(x);
            if (!item2.isVisible()) {
                invisibleMenuItem.add(x);
            }
        }

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // This must use the same index list as onClose. Either path can restore the menu,
                // and both must skip the items that were hidden before.
                for (int x = 0; x < menu.size(); x++) {
                    if (!invisibleMenuItem.contains(x)) {
                        MenuItem item2 = menu.getItem(x);
                        item2.setVisible(true);
                    }
                }
                // The feed is reloaded only when a query was actually submitted. Opening and
                // closing search without submitting leaves the current list and its pagination as
                // they are.
                if (isSearched) {
                    if (adapter != null) {
                        adapter.getAllItems().clear();
                        killFeedAudioPlayer();
                        adapter.setPagination(null);
                        if (tvNoContentIfHeaderShown != null)
                            tvNoContentIfHeaderShown.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    isSearched = false;
                    searchQuery = null;
                    if (isAlive())
                        loaderView.setVisibility(View.VISIBLE);
                    // Re-add the header before requesting, because the adapter was just emptied
                    // and the feed expects the header first.
                    addHeader();
                    requestNewsFeed(false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Take the hidden-item snapshot again right before hiding everything. Otherwise
                // items whose visibility changed after menu creation would be restored wrongly
                // when the search closes.
                invisibleMenuItem.clear();
                for (int x = 0; x < menu.size(); x++) {
                    MenuItem item2 = menu.getItem(x);
                    if (!item2.isVisible()) {
                        invisibleMenuItem.add(x);
                    }
                    item2.setVisible(false);
                }
                return true;
            }
        });

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(getContext(),searchView);
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint(getString(R.string.search_hint_text1));
        AppUtils.changeSearchViewTextColor(getContext(), searchView);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                for (int x = 0; x < menu.size(); x++) {
                    if (!invisibleMenuItem.contains(x)) {
                        MenuItem item2 = menu.getItem(x);
                        item2.setVisible(true);
                    }
                }
                return true;
            }
        });

        // The menu is rebuilt after recreation. Re-applying the stored query with submit set to
        // true runs the search again, so the shown results match the restored state.
        if (searchQuery != null)
            searchView.setQuery(searchQuery, true);
    }


    /**
     * Prepares the variables required for the newsfeed and requests it.
     *
     * @param isTabSelected passed on to the newsfeed request
     */
    public void updateCardTypes(boolean isTabSelected){

        cardTypes = (ArrayList) getArgument("newsfeed_card_types",null);
        boolean isRedirect = isRedirect();

        /**
         * set temp loaderView while loading the newsfeed
         */
        if(cardTypes != null && (cardTypes.contains("Playlist") || cardTypes.contains("Album") || cardTypes.contains("AudioTrack"))){
            changeLoaderViewUI(R.layout.layout_feed_skeleton_audio);
        }else if(cardTypes != null && cardTypes.contains("Product") && AppSession.getInstance().getObvoMexClient().isShowGridListOption()
                && AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault() && !isRedirect){
            changeLoaderViewUI(R.layout.layout_merchandise_grid_skeleton);
        }else {
            changeLoaderViewUI(R.layout.layout_feed_skeleton);
        }

        if(cardTypes != null && cardTypes.contains("Product")){
            ivMerchandiseFilter = listFormatButtonContainer.findViewById(R.id.iv_filter);
            if(AppSession.getInstance().getMerchandiseCategoriesList() != null && !AppSession.getInstance().getMerchandiseCategoriesList().isEmpty()){
                listFormatButtonContainer.setVisibility(View.VISIBLE);
                // The filter icon is drawn at full opacity in the accent tint when any category
                // filter is active. Otherwise it is dark gray at half opacity.
                if(merchandiseCategoryFilterIds != null && !merchandiseCategoryFilterIds.isEmpty()){
                    AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter);
                    ivMerchandiseFilter.setAlpha(1.0f);
                }else{
                    AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter, Color.DKGRAY);
                    ivMerchandiseFilter.setAlpha(0.5f);
                }
                ivMerchandiseFilter.setOnClickListener(this);
            }else {
                ivMerchandiseFilter.setVisibility(View.GONE);
            }

            if(AppSession.getInstance().getObvoMexClient().isShowGridListOption()){
                listFormatButtonContainer.setVisibility(View.VISIBLE);
                ivGridButton = listFormatButtonContainer.findViewById(R.id.iv_grid);
                ivListButton = listFormatButtonContainer.findViewById(R.id.iv_list);
                ivGridButton.setVisibility(View.VISIBLE);
                ivListButton.setVisibility(View.VISIBLE);

                ivGridButton.setOnClickListener(this);
                ivListButton.setOnClickListener(this);

                setMerchandiseLayoutType(AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault());

            }else {
                listFormatButtonContainer.findViewById(R.id.iv_grid).setVisibility(View.GONE);
                listFormatButtonContainer.findViewById(R.id.iv_list).setVisibility(View.GONE);
            }

            // A redirect always opens in list view, even when the client defaults to grid.
            if(AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault() && !isRedirect)
                setMerchandiseGridView();
            else
                setMerchandiseListView();


            if(AppSession.getInstance().getMerchandiseCategoriesList() != null && !AppSession.getInstance().getMerchandiseCategoriesList().isEmpty()) {
                // The categories drawer fragment is created and attached only once. Later calls
                // just bring the drawer to the front, so the chosen filters survive card-type
                // updates.
                if (merchandiseCategoriesFragment == null) {
                    merchandiseCategoriesFragment = MerchandiseCategoriesFragment.newInstance();
                    merchandiseCategoriesFragment.setMerchandiseFilterCallback(this);
                    getBaseActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_nav_drawer, merchandiseCategoriesFragment).commit();
                    /**
                     * unlock drawer layout to open right to left
                     */
                    merchandiseDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                merchandiseDrawerLayout.bringToFront();
            }

            // Flat layout pairs with the grid choice made above: it is used only when grid is the
            // client default and the screen was not reached by redirect.
            adapter.setFlatLayout(!isRedirect && AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault());
        }else {
            listFormatButtonContainer.setVisibility(View.GONE);
            if(adapter != null) {
                adapter.setFlatLayout(false);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Remove the grid spacing decoration in list mode so left and right gaps from a
            // previous grid layout do not remain.
            listView.removeItemDecoration(spacesItemDecorationLeftRight);
            listView.setLayoutManager(layoutManager);

            // The endless-scroll listener is tied to the new layout manager, so it has to be set
            // again each time the manager is replaced.
            setupEndLessScrollListener(layoutManager);
            adapter.setFlatLayout(false);
        }

        if(adapter != null) {
            // Existing cards are cleared and the header is put back, so a new card-type request
            // starts from a header-only list.
            if(this.adapter.getAllItems().size() > 0) {
                this.adapter.getItem(0);
                this.adapter.clear();
                addHeader();
            }
            // Clear player
            killFeedAudioPlayer();
            // A null pagination makes the next request start from the first page instead of
            // continuing the old cursor.
            adapter.setPagination(null);
            if (tvNoContentIfHeaderShown != null)
                tvNoContentIfHeaderShown.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

        // When FeedActivity holds a single item, that card is shown directly as a one-card
        // response and no feed is fetched. The exception is a GET_TIME extra, which first asks the
        // server for its time and keeps the loader up with pull-to-refresh disabled.
        if(mActivity != null && mActivity instanceof FeedActivity && ((FeedActivity)mActivity).getFeedItem() != null){
            if(mActivity.getIntent() != null && mActivity.getIntent().hasExtra("GET_TIME")){
                requestNewsFeedWithFilterToGetServerTime();
                mSwipeLayout.setEnabled(false);
                loaderView.setVisibility(View.VISIBLE);
            }else {
                ArrayList<NewsFeedItem> cards = new ArrayList<>();
                cards.add(((FeedActivity)mActivity).getFeedItem());
                NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                newsFeedResponse.setCards(cards);
                onNewsFeedResponse(newsFeedResponse, null, null);
                loaderView.setVisibility(View.GONE);
                mSwipeLayout.setEnabled(true);
                finishRefreshing();
                ((FeedActivity)mActivity).setRequestApiCalled(true);
            }
        }else {
            mSwipeLayout.setEnabled(true);
            requestNewsFeedWithFilter(searchQuery, isTabSelected);
        }


    }

    @Override
    public void onApplyFilter(List<Integer> merchandiseCategoryFilterIds) {
        this.merchandiseCategoryFilterIds = merchandiseCategoryFilterIds;
        if(this.merchandiseCategoryFilterIds != null && !this.merchandiseCategoryFilterIds.isEmpty()){
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter);
            ivMerchandiseFilter.setAlpha(1.0f);
        }else{
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter,Color.DKGRAY);
            ivMerchandiseFilter.setAlpha(0.5f);
        }
        if(adapter != null) {
            // Index 0 is taken to be the header and is kept across the reset. If the adapter is
            // empty, get(0) throws.
            NewsFeedItem _header = (NewsFeedItem) adapter.getAllItems().get(0);// add header always
            adapter.clear();
            adapter.add(_header);
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }
        loaderView.setVisibility(View.VISIBLE);
        // Drop the cached feed-with-ads list so ads are laid out again for the filtered results.
        listWithAds.clear();
        this.requestNewsFeedWithFilter(searchQuery, false);
        this.merchandiseDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void onClearFilter() {
        // This clears the list in place, so any other holder of the same list instance sees it
        // emptied as well.
        if(merchandiseCategoryFilterIds != null)
            merchandiseCategoryFilterIds.clear();
        AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter,Color.DKGRAY);
        ivMerchandiseFilter.setAlpha(0.5f);
        if(adapter != null){
            // Same header-preserving reset as in onApplyFilter, with the same requirement that the
            // adapter holds at least one item.
            NewsFeedItem _header = (NewsFeedItem) this.adapter.getAllItems().get(0);// add header always
            adapter.clear();
            adapter.add(_header);
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }
        if (tvNoContentIfHeaderShown != null)
            tvNoContentIfHeaderShown.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        this.requestNewsFeedWithFilter(searchQuery,false);
        this.merchandiseDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            // GridLayoutManager is checked first because it is a subclass of LinearLayoutManager.
            // Either branch stores the first visible position under the same key.
            if (listView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gm = (GridLayoutManager) listView.getLayoutManager();
                outState.putInt("listview_position", gm.findFirstVisibleItemPosition());
            } else {
                if(listView.getLayoutManager() != null) {
                    // Any layout manager that is not a grid is cast as linear. Another manager
                    // type would throw ClassCastException here.
                    LinearLayoutManager lm = (LinearLayoutManager) listView.getLayoutManager();
                    outState.putInt("listview_position", lm.findFirstVisibleItemPosition());
                }
            }
        }

    }

}
