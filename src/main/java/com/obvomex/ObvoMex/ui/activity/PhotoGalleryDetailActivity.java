/*
 * Shows the photos of one gallery as a list or as a three-column grid. Both views are backed by a
 * single shared list of CoverPhotoBean, so one load fills both. onCreate applies the optional
 * theme from the intent, wires the header buttons, swipe-to-refresh and endless scrolling, then
 * asks requestForDetail for the first page. requestForDetail loads a page and its discussion stats
 * on a background thread, then appends the photos on the UI thread; the page number comes from the
 * list adapter's pagination "next" link. Likes are shown at once and rolled back on failure, and
 * opening a discussion records counts in LikeAndCommentTracker, which onResume reads back.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AltGroup;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.GalleryDetailGridAdapter;
import com.obvomex.ObvoMex.ui.adapter.GalleryDetailListAdapter;
import com.obvomex.ObvoMex.ui.custom.GridSpacingItemDecoration;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the header buttons, on grid cells and on the like, comment, favourite,
 * share and image actions of list rows.
 */
public class PhotoGalleryDetailActivity extends BaseActivity implements
        View.OnClickListener, GalleryDetailGridAdapter.OnItemClickListener,
        GalleryDetailListAdapter.OnClickListener {

    /**
     * Set as the action of the intent that opens ImageViewActivity from either view.
     */
    public static final String INTENT_ACTION_FROM_PHOTO_GALLERY = "action_photo_gallery";
    /**
     * Span count of the grid layout manager; the spacing decoration is built with the same count,
     * 3, so the two agree.
     */
    private static final int NO_OF_COLUMNS_IN_GRID = 3;

    /**
     * Gallery id sent with every detail request. It is set only from the theme extra, so without
     * one it keeps its default of 0.
     */
    private long id;
    private TextView tvNoContent;
    /**
     * Null when the intent has no "GALLERY_THEME" bundle. It is then passed as null to the list
     * adapter and onto every opened photo.
     */
    private GalleryDetailTheme galleryDetailTheme;
    /**
     * Read from the intent with a default of true, then copied onto each loaded bean in
     * requestForDetail.
     */
    private boolean isCommentingEnabled;

    /**
     * One list instance is given to both adapters, so adding to it and notifying both keeps the
     * list and grid in step.
     */
    private List<CoverPhotoBean> listCoverBean;

    private RecyclerView photoGalleryRecyclerGrid;
    private ListView photoGalleryListView;
    private ImageView icList, icGrid, backButton;
    private LinearLayout icListLayout, icGridLayout, backButtonLayout;
    private View loaderView;

    /*
         * Adapter.
         */
    private GalleryDetailGridAdapter gridAdapter;
    private GalleryDetailObject galleryDetailObject;
    private GalleryDetailListAdapter listAdapter;

    /**
     * One refresh layout wraps the list and the other wraps the grid; showListLayout and
     * showGridLayout keep exactly one of them visible.
     */
    private SwipeRefreshLayout mSwipeLayout, mSwipeLayout_grid;
    private RecyclerView.LayoutManager layoutManagerGrid;

    /**
     * Checked by onCommentClicked before it opens a discussion. openDiscussion sets it while a
     * discussion is being opened.
     */
    private boolean commentClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_detail);

        // This resource id comes from the com.obvomex.RevoltSummit R class, not from this app's R.
        AppUtils.setProgressColor(this, this, com.obvomex.RevoltSummit.R.id.progressbar);

        if (getIntent() != null && getIntent().getBundleExtra("GALLERY_THEME") != null) {
            galleryDetailTheme = (GalleryDetailTheme) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("GALLERY_THEME"));
        }
        isCommentingEnabled = getIntent().getBooleanExtra("is_commenting_enabled", true);

        View customActionBar = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_gallery_detail, null);

        final TextView title = (TextView) customActionBar.findViewById(R.id.gallery_detail_title);
        // Caps the title at half the screen width, e.g. 540px on a 1080px-wide display, leaving
        // room for the header icons.
        title.setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels * .5));
        icList = (ImageView) customActionBar.findViewById(R.id.gallery_detail_list);
        icGrid = (ImageView) customActionBar.findViewById(R.id.gallery_detail_grid);
        backButton = (ImageView) customActionBar.findViewById(R.id.gallery_detail_back_button);
        icListLayout = (LinearLayout) customActionBar.findViewById(R.id.gallery_detail_list_layout);
        icGridLayout = (LinearLayout) customActionBar.findViewById(R.id.gallery_detail_grid_layout);
        backButtonLayout = (LinearLayout) customActionBar.findViewById(R.id.gallery_detail_back_button_layout);

        // The inflated header replaces the default action bar content, so the back, list and grid
        // views found above live inside it.
        ActionBarUtils.setCustomView(this, customActionBar);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        photoGalleryListView = (ListView) findViewById(android.R.id.list);

        // These listeners are removed by showLoader and by the swipe handlers, and restored by
        // hideLoader and finishRefreshing.
        backButtonLayout.setOnClickListener(this);
        icListLayout.setOnClickListener(this);
        icGridLayout.setOnClickListener(this);

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.gallery_deatail_root_layout);

        // Each colour is applied in its own try block, so one missing or malformed value falls
        // back alone without affecting the others.
        if (galleryDetailTheme != null) {
            /*
             * Theme for this activity: header, background and list divider colours.
             */

            try {
                // If the header colour cannot be applied, the action bar falls back to the app's
                // standard themed colour.
                ActionBarUtils.setColor(this, galleryDetailTheme.getHeader_background_color());
            } catch (Exception ex) {
                ActionBarUtils.makeActionBarThemeColored(this);
            }

            try {
                // Color.parseColor throws on a null or malformed string, and the catch then falls
                // back to white text.
                title.setTextColor(Color.parseColor(galleryDetailTheme.getHeader_text_color()));
            } catch (Exception ex) {
                title.setTextColor(Color.parseColor("#ffffff"));
            }

            try {
                rootLayout.setBackgroundColor(Color.parseColor(galleryDetailTheme.getBackground_color()));
            } catch (Exception ex) {
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            try {
                photoGalleryListView.setDivider(new ColorDrawable(Color.parseColor(galleryDetailTheme.getList_seperator_color())));
                // Divider height is one density-independent pixel, e.g. 3px at density 3.0.
                photoGalleryListView.setDividerHeight((int) (getResources().getDisplayMetrics().density * 1));
            } catch (Exception ex) {
                photoGalleryListView.setDivider(new ColorDrawable(Color.parseColor("#c9c9c9")));
                photoGalleryListView.setDividerHeight((int) (getResources().getDisplayMetrics().density * 1));
            }

            // The theme also carries the gallery id that every detail request uses.
            id = galleryDetailTheme.get_id();

            // A blank header title falls back to the app's default gallery page title.
            if (!StringUtils.isBlank(galleryDetailTheme.getGallery_header_title())) {
                title.setText(galleryDetailTheme.getGallery_header_title());
            } else {
                title.setText(getString(R.string.gallery_detail_page_title));
            }

        } else {
            // Without a theme the defaults match the fallbacks above, except that the divider
            // height is left as the ListView sets it.
            ActionBarUtils.makeActionBarThemeColored(this);
            title.setTextColor(Color.parseColor("#ffffff"));
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            photoGalleryListView.setDivider(new ColorDrawable(Color.parseColor("#c9c9c9")));
        }

        // The list icon starts in the primary colour and the grid icon in white, matching the
        // tints showListLayout applies.
        icList.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this));
        icGrid.setColorFilter(Color.parseColor("#ffffff"));

        // These helpers run after the manual tints above, so any colour they set on the back
        // button, grid icon, title or header is the one that stays.
        AppUtils.changeHeaderImageViewTintColor(this, backButton);
        AppUtils.changeHeaderImageViewTintColor(this, icGrid);
        AppUtils.setTextColorOnToggle(this, title);
        AppUtils.changeHeaderBackgroundFromApi(this);

        photoGalleryRecyclerGrid = (RecyclerView) findViewById(R.id.photo_gallery_recycler_grid);
        loaderView = findViewById(R.id.loaderView);
        tvNoContent = (TextView) findViewById(R.id.tvNoContent_photogallery);
        tvNoContent.setText(getString(R.string.no_photo_to_view));
        // 16dp of padding converted to pixels, e.g. 48px at density 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tvNoContent.setPadding(padding, padding, padding, padding);

        // Grid Layout Refresh
        mSwipeLayout_grid = (SwipeRefreshLayout) findViewById(R.id.swipe_container_grid);
        mSwipeLayout_grid.setBackgroundColor(Color.TRANSPARENT);
        // A pull on the grid reloads from page 1. Header listeners are detached until
        // finishRefreshing puts them back. Clearing both paginations makes getPageNumber return
        // "1". Passing true skips the full-screen loader, since the refresh spinner already shows
        // progress.
        mSwipeLayout_grid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disable all views on swipe action.
                backButtonLayout.setOnClickListener(null);
                icListLayout.setOnClickListener(null);
                icGridLayout.setOnClickListener(null);
                // Reset adapters.
                listAdapter.clear();
                listAdapter.setPagination(null);
                gridAdapter.clear();
                gridAdapter.setPagination(null);
                requestForDetail("" + id, true);
            }
        });
        mSwipeLayout_grid.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Refreshing stays enabled so a pull is always possible, even when the view is empty.
        mSwipeLayout_grid.setEnabled(true);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setBackgroundColor(Color.TRANSPARENT);
        // Same reload as the grid's refresh. Because both views share one data list, a pull on
        // either view resets both adapters.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disable all views on swipe action.
                backButtonLayout.setOnClickListener(null);
                icListLayout.setOnClickListener(null);
                icGridLayout.setOnClickListener(null);

                // Reset adapters.
                listAdapter.clear();
                listAdapter.setPagination(null);
                gridAdapter.clear();
                gridAdapter.setPagination(null);
                requestForDetail("" + id, true);
            }
        });
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setEnabled(true);

        // list pagination
        photoGalleryListView.setOnScrollListener(new EndlessScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                super.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
                this.mLastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A request is made only while the last response gave a non-blank next link, so
                // scrolling stops fetching after the last page.
                if (listAdapter.getPagination() != null
                        && !StringUtils.isBlank(listAdapter.getPagination().getNext())) {
                    // Passing true keeps the loader overlay hidden and the header listeners
                    // attached while more items load below.
                    requestForDetail("" + id, true);
                }
            }
        });

        // The grid's manager is also handed to the endless-scroll listener, which uses it to
        // detect the end of the grid.
        layoutManagerGrid = new GridLayoutManager(this, PhotoGalleryDetailActivity.NO_OF_COLUMNS_IN_GRID);

        photoGalleryRecyclerGrid.setHasFixedSize(true);
        photoGalleryRecyclerGrid.setLayoutManager(layoutManagerGrid);
        // Spacing comes from a dimension resource, and the false flag is passed through to the
        // decoration as is.
        photoGalleryRecyclerGrid.addItemDecoration(new GridSpacingItemDecoration(3, (int) getResources().getDimension(R.dimen.photo_gallery_detail_item_spacing), false));

        // grid pagination
        photoGalleryRecyclerGrid.setOnScrollListener(new RecyclerViewEndlessScrollListener(layoutManagerGrid) {
            private int mLastFirstVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Reads the grid adapter's pagination, which receives the same object as the list
                // adapter on every page load.
                if (gridAdapter.getPagination() != null
                        && !StringUtils.isBlank(gridAdapter.getPagination().getNext())) {
                    requestForDetail("" + id, true);
                }
            }

            @Override
            public void onScrolledRecyclerView() {

            }

            @Override
            public void onScroll(int firstVisibleItem) {

            }

            @Override
            public void onLoadFromTop() {

            }
        });

        // The shared list must exist before both adapters are built, since each is given this same
        // instance.
        listCoverBean = new ArrayList<>();
        gridAdapter = new GalleryDetailGridAdapter(PhotoGalleryDetailActivity.this,
                listCoverBean, this);
        photoGalleryRecyclerGrid.setAdapter(gridAdapter);

        // Unlike the grid adapter, the list adapter also receives the theme.
        listAdapter = new GalleryDetailListAdapter(this,
                listCoverBean, this, galleryDetailTheme);
        photoGalleryListView.setAdapter(listAdapter);

        // The first load passes false, so the loader overlay is shown and header clicks are
        // blocked until hideLoader runs.
        requestForDetail("" + id, false);

        /*
         * Using ActionBarSize to resize icon height
         */
        TypedValue tv = new TypedValue();
        // Icons are sized from the theme's action bar height. For example, 168px gives a back
        // button 84px high (.5) and list and grid icons 58px high (.35, truncated).
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize,
                tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());

            ViewGroup.LayoutParams layoutParams = backButton
                    .getLayoutParams();
            layoutParams.height = (int) (actionBarHeight * .5f);
            layoutParams = icList.getLayoutParams();
            layoutParams.height = (int) (actionBarHeight * .35f);
            int iconHeight = layoutParams.height;
            layoutParams = icGrid.getLayoutParams();
            layoutParams.height = iconHeight;

            backButton.requestLayout();
            icList.requestLayout();
            icGrid.requestLayout();

        } else {
            // If the attribute cannot be resolved, the same ratios are applied to the custom
            // header's measured height once layout has run.
            customActionBar.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewGroup.LayoutParams layoutParams = backButton
                                    .getLayoutParams();
                            layoutParams.height = (int) (customActionBar
                                    .getHeight() * .5f);
                            layoutParams = icList.getLayoutParams();
                            layoutParams.height = (int) (customActionBar
                                    .getHeight() * .35f);
                            layoutParams = icGrid.getLayoutParams();
                            layoutParams.height = (int) (customActionBar
                                    .getHeight() * .35f);

                            backButton.requestLayout();
                            icList.requestLayout();
                            icGrid.requestLayout();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        // Brings back like and comment changes made in the discussion screen. openDiscussion
        // stores exactly one tracker entry, so only index 0 is read.
        super.onResume();

        ArrayList<LikeAndCommentTracker.LikeAndComments> trackerList = LikeAndCommentTracker.getInstance().getTrackerArrayList();
        if (trackerList != null && trackerList.size() > 0) {
            LikeAndCommentTracker.LikeAndComments tracker = trackerList.get(0);
            // A null detail object means no page has loaded yet, so there are no beans to update.
            if (galleryDetailObject != null) {
                CoverPhotoBean coverPhotoBean = null;
                for (CoverPhotoBean bean : listCoverBean) {
                    // Matches the tracked photo by id among the beans loaded so far; if it is not
                    // among them, nothing changes.
                    if (bean.get_id() == tracker.galleryItemId) {
                        coverPhotoBean = bean;
                        break;
                    }
                }
                if (coverPhotoBean != null) {
                    // Counts are only ever raised here. For example, with 4 likes on the bean, a
                    // tracked 5 gives 5, while a tracked 3 leaves 4. The discussion id is copied
                    // whenever a count rises.
                    if (coverPhotoBean.getLikes_count() < tracker.likes) {
                        coverPhotoBean.setLikes_count(tracker.likes);
                        coverPhotoBean.setAftyDiscussionId(tracker.aftyDiscussionId);
                    }

                    if (coverPhotoBean.getTotalComments() < tracker.comments) {
                        coverPhotoBean.setTotalComments(tracker.comments);
                        coverPhotoBean.setAftyDiscussionId(tracker.aftyDiscussionId);
                    }

                    // The liked flag is copied whatever it is, so an unlike in the discussion also
                    // shows here.
                    coverPhotoBean.setHas_liked(tracker.hasLiked);

                }
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(int position, CoverPhotoBean coverPhotoBean) {
        // Grid cells open the large image directly, without the interaction event that list image
        // clicks send.
        openLargeImageActivity(position, coverPhotoBean);
    }

    /**
     * Opens ImageViewActivity for one photo, passing the large image URL as intent data and the
     * whole bean as a bundle.
     */
    private void openLargeImageActivity(int position, CoverPhotoBean coverPhotoBean) {
        Intent intent = null;

        // The theme is attached to the bean before toBundle is called, so it travels inside the
        // "Bundle" extra.
        coverPhotoBean.setTheme(galleryDetailTheme);
        intent = new Intent(this, ImageViewActivity.class);

        intent.setAction(INTENT_ACTION_FROM_PHOTO_GALLERY);
        Uri data = Uri.parse(coverPhotoBean.getLarge_url());

        intent.setData(data);
        intent.putExtra("Bundle", coverPhotoBean.toBundle());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the header layout that was tapped, not on the icon inside it.
        int viewId = v.getId();
        if (viewId == R.id.gallery_detail_back_button_layout) {

            finish();

        } else if (viewId == R.id.gallery_detail_grid_layout) {

            showGridLayout();

        } else if (viewId == R.id.gallery_detail_list_layout) {

            showListLayout();

        }

    }

    /**
     * Switches to list mode: it highlights the list icon in the primary colour, resets the grid
     * icon's tint and shows only the list and its refresh layout.
     */
    private void showListLayout() {
        icList.setColorFilter(AppUtils
                .getObvomexPrimaryColorCms(this));
        AppUtils.changeHeaderImageViewTintColor(this, icGrid);

        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout_grid.setVisibility(View.GONE);

        photoGalleryListView.setVisibility(View.VISIBLE);
        photoGalleryRecyclerGrid.setVisibility(View.GONE);
    }

    /**
     * Switches to grid mode, the mirror of showListLayout.
     */
    private void showGridLayout() {

        icGrid.setColorFilter(AppUtils
                .getObvomexPrimaryColorCms(this));
        AppUtils.changeHeaderImageViewTintColor(this, icList);

        mSwipeLayout.setVisibility(View.GONE);
        mSwipeLayout_grid.setVisibility(View.VISIBLE);

        photoGalleryListView.setVisibility(View.GONE);
        photoGalleryRecyclerGrid.setVisibility(View.VISIBLE);

    }

    /**
     * Loads one page of photos. It captures the page number on the calling thread, then on a
     * worker thread fetches the gallery detail, fetches the discussion groups for those photos and
     * copies their stats onto the beans. Finally it appends the page on the UI thread. The finally
     * block always stops the refresh spinner and updates the empty view, whether the load
     * succeeded, failed or threw.
     */
    private void requestForDetail(final String id, final boolean isRefreshing) {
        // A refresh or load-more already shows its own progress, so the loader overlay is only
        // used for the first load.
        if (!isRefreshing) {
            showLoader();
        }

        // The empty message is hidden while loading; the finally block shows it again if the
        // adapter is still empty.
        tvNoContent.setVisibility(View.GONE);
        photoGalleryListView.setEmptyView(null);
        // Captured before the thread starts so the UI step can later tell whether the pagination
        // moved on while this request was running.
        final String page = getPageNumber();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A non-success response is passed to showResponseError, and nothing is
                    // appended.
                    Response response = RestContext.getGalleryDetail(id, page);
                    if (response.isSuccess()) {
                        // Stored on this field so onResume knows a page has loaded. It holds only
                        // the most recently loaded page.
                        final GalleryDetailObject detailObject = (GalleryDetailObject) response;
                        galleryDetailObject = detailObject;
                        final List<CoverPhotoBean> listCoverPhotoBean = detailObject.getGallery_images();

                        // Beans are indexed by their id as a decimal string, because the alt
                        // groups are matched back to beans by that string.
                        Dictionary<String, CoverPhotoBean> postMap = new Hashtable<String, CoverPhotoBean>();
                        List<String> altIds = new ArrayList<String>();
                        // The commenting flag is set on each bean before the beans reach an
                        // adapter.
                        for (CoverPhotoBean coverPhotoBean : listCoverPhotoBean) {
                            coverPhotoBean.setCommentingOn(isCommentingEnabled);
                            postMap.put(Long.toString(coverPhotoBean.get_id()), coverPhotoBean);
                            altIds.add(Long.toString(coverPhotoBean.get_id()));
                        }

                        /*
                         * Call API for AFTY and update in the same object.
                         */

                        response = RestContext.getAltGroups(altIds);

                        // Copies discussion id, comment and like counts, like state, like details
                        // and favourite flag from each group onto its bean. If this call fails,
                        // the whole page is dropped, even though the gallery detail loaded.
                        if (response.isSuccess()) {

                            List<AltGroup> listGroup = (List<AltGroup>) response;
                            for (AltGroup altGroup : listGroup) {
                                CoverPhotoBean coverPhotoBean = postMap.get(altGroup.getAltId());
                                coverPhotoBean.setAftyDiscussionId(altGroup.getId());
                                coverPhotoBean.setTotalComments(altGroup.getMessagesCount());
                                coverPhotoBean.setLikes_count(altGroup.getLikes_count());
                                coverPhotoBean.setHas_liked(altGroup.getHas_liked());
                                coverPhotoBean.setLikeFrequency(altGroup.getLikeFrequency());
                                coverPhotoBean.setLikeType(altGroup.getLikeType());
                                coverPhotoBean.setLikedByUser(altGroup.getLikedByUsers());
                                coverPhotoBean.setIs_favorite(altGroup.isIs_favorite());
                            }

                        } else {
                            // The return still runs the finally block, so the spinner stops and
                            // the empty view updates.
                            showResponseError(response);
                            return;
                        }

                        JSONObject jsonObject = new JSONObject();
                        for (CoverPhotoBean bean : listCoverPhotoBean) {
                            // Records one impression per photo with each analytics provider, for
                            // every page loaded.
                            AppDelegate
                                    .getInstance()
                                    .getAnalyticsProvider()
                                    .recordEvent("Feed Content Impressions",
                                            AppUtils.getEventPropsImpressions(bean));
                            AppDelegate.getInstance().getGoogleAnalyticsProvider()
                                    .sendImpressionEvent(bean);
                            try {
                                jsonObject.put(bean.get_id() + "", CoverPhotoBean.TYPE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Drops a stale page. For example, if a refresh cleared the
                                // pagination while page "3" was loading, getPageNumber now returns
                                // "1" and the page-3 photos are discarded.
                                if (!TextUtils.equals(page, getPageNumber())) {
                                    return;
                                }
                                // Appending to the shared list feeds both views; the pagination is
                                // then updated, which moves getPageNumber on to the next page.
                                listCoverBean.addAll(listCoverPhotoBean);
                                listAdapter.setPagination(detailObject.getPagination());
                                gridAdapter.setPagination(detailObject.getPagination());
                                gridAdapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // A failed detail call shows the error and returns; the finally block
                        // still runs.
                        showResponseError(response);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {

                    // Runs after every outcome. finishRefreshing stops whichever refresh spinner
                    // is active, and the runnable below hides the loader only for a first load.
                    finishRefreshing();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRefreshing) {
                                hideLoader();
                            }
                            // The empty message is attached as the list's empty view only when no
                            // photos are held after the load.
                            if (listAdapter != null && listAdapter.getCount() == 0) {
                                tvNoContent.setVisibility(View.VISIBLE);
                                photoGalleryListView.setEmptyView(tvNoContent);
                            } else {
                                tvNoContent.setVisibility(View.GONE);
                            }

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the overlay and detaches the header listeners so that back, list and grid cannot be
     * tapped during the first load.
     */
    private void showLoader() {
        loaderView.setVisibility(View.VISIBLE);
        backButtonLayout.setOnClickListener(null);
        icListLayout.setOnClickListener(null);
        icGridLayout.setOnClickListener(null);
    }

    /**
     * Reverses showLoader by hiding the overlay and reattaching this activity as the header
     * listener.
     */
    private void hideLoader() {
        loaderView.setVisibility(View.GONE);
        backButtonLayout.setOnClickListener(this);
        icListLayout.setOnClickListener(this);
        icGridLayout.setOnClickListener(this);
    }

    /**
     * List image taps send an interaction event for the photo before opening it full size.
     */
    @Override
    public void onImageClicked(View view, int position, CoverPhotoBean coverPhotoBean) {

        /*
         * Google Analytics Interaction
         */
        AppUtils.sendInteractionEventForCoverPhoto(coverPhotoBean);

        openLargeImageActivity(position, coverPhotoBean);
    }

    /**
     * Likes go ahead only if checkGuestUserWithWarning returns true.
     */
    @Override
    public void onLikeClicked(View view, int position, final CoverPhotoBean coverPhotoBean) {
        if (checkGuestUserWithWarning()) {
            requestLike(coverPhotoBean);
        }
    }

    /**
     * commentClicked is set for as long as openDiscussion works, so repeated taps do not start a
     * second discussion request.
     */
    @Override
    public void onCommentClicked(View view, int position, CoverPhotoBean coverPhotoBean) {
        if (!commentClicked) {
            /*
             * Google Analytics
             */
            AppUtils.sendInteractionEventForCoverPhoto(coverPhotoBean);
            openDiscussion(coverPhotoBean, false);
        }
    }

    @Override
    public void onFavoriteClicked(View view, int position, CoverPhotoBean coverPhotoBean) {
        if (checkGuestUserWithWarning()) {
            if (coverPhotoBean == null) {
                return;
            }
            coverPhotoBean.isIs_favorite();
        }
    }

    /**
     * Delegates to the private overload, which shows the card menu anchored on the tapped share
     * button.
     */
    @Override
    public void onShareClicked(View view, int position, CoverPhotoBean coverPhotoBean) {
        onShareClicked(view, coverPhotoBean);
    }

    /**
     * Likes a photo optimistically. The count and liked flag change on the UI thread first, then
     * the like is sent on a worker thread and undone through undoLike if it fails. A photo the
     * main user already likes is left unchanged.
     */
    private void requestLike(CoverPhotoBean coverPhotoBean) {
        if (coverPhotoBean.isLikedBy(AppSession.getInstance().getMainUser().getId())) {
            return;
        }
        /*
		 * UI change.  
		 */
        coverPhotoBean.setLikes_count(coverPhotoBean.getLikes_count() + 1);
        // The visible change happens before the request, e.g. 7 likes shows 8 at once and returns
        // to 7 if the server rejects it.
        coverPhotoBean.setHas_liked(1);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Tracks whether the server accepted the like, so an exception thrown after
                // success does not roll the like back.
                boolean recorded = false;
                try {
                    Response response = RestContext.likePhotoGalleryItem(coverPhotoBean);
                    if (response.isSuccess()) {
                        // Success
                        recorded = true;
                        // After a successful like an analytics event is sent, and a coin is
                        // awarded for the photo's discussion only when the client's coin setting
                        // is non-null.
                        AppUtils.sendLikeeventForCoverPhoto(coverPhotoBean);

                        
                        /*
                         * COIN REWARD for like
                         */
                        if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null){
                        	CoinManager.awardCoinOnLike(coverPhotoBean.getAftyDiscussionId());
                        }

                    } else {
                        // A non-success response rolls back the count and flag set before the
                        // request.
                        undoLike(coverPhotoBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!recorded) {
                        undoLike(coverPhotoBean);
                    }
                }
            }
        }).start();
    }

    /**
     * Rolls back the optimistic like. The bean changes off the UI thread, and only the notify
     * call is posted to it.
     */
    private void undoLike(CoverPhotoBean coverPhotoBean) {
        // The exact reverse of requestLike's change, e.g. 8 back to 7 with the liked flag cleared.
        coverPhotoBean.setLikes_count(coverPhotoBean.getLikes_count() - 1);
        coverPhotoBean.setHas_liked(0);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*
     * Requesting for favorite and unfavorite
     */
    private void requestFavorite(final CoverPhotoBean coverPhotoBean) {
        if (coverPhotoBean == null) {
            return;
        }

        coverPhotoBean.setIs_favorite(true);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                    if (token == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));

                        return;
                    }

                    Response response = RestContext.favoriteCoverPhotoPost(
                            PhotoGalleryDetailActivity.this,
                            coverPhotoBean,
                            token.getAccessToken(),
                            coverPhotoBean
                                    .getAftyDiscussionId());
                    if (response.isSuccess()) {
                        // Success

                    } else {
                        coverPhotoBean.setIs_favorite(false);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).start();
    }

    private void requestUnFavorite(final CoverPhotoBean coverPhotoBean) {
        if (coverPhotoBean == null) {
            return;
        }

        coverPhotoBean.setIs_favorite(false);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                    if (token == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));

                        return;
                    }

                    Response response = RestContext.unFavoritePost(
                            token.getAccessToken(),
                            coverPhotoBean.getAftyDiscussionId());
                    if (response.isSuccess()) {
                        // Success

                    } else {
                        coverPhotoBean.setIs_favorite(true);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).start();
    }
    
    private void rewardCoins(double coinsToAdd,
			final int likeStreak,  final boolean isCommentLike, final int noOfLiked){
		CoinManager.incrementUserBalanceAsync(
				coinsToAdd, likeStreak, isCommentLike, noOfLiked, new OnResultListener<Response>() {
					
					@Override
					public void onResult(Response response) {
						if (!response.isSuccess()) {
							showMsgServerError(getString(R.string.error_message_coin_api_failed));
							return;
						}
					}
				});
	}

    /**
     * Opens the discussion for a photo on a worker thread. If the bean has no discussion id, a
     * group is created and its id stored on the bean; otherwise the existing group is fetched
     * behind a progress dialog. The UI thread then records the photo in the tracker, saves the
     * group and opens the discussion screen. Every exit path resets commentClicked.
     */
    private void openDiscussion(final CoverPhotoBean coverPhotoBean, final boolean status) {
        // Set before the thread starts, so a second tap arriving while this request runs is
        // ignored by onCommentClicked.
        commentClicked = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Group group = null;
                    String discussionId = coverPhotoBean.getAftyDiscussionId();
                    // A blank id means no discussion exists yet for this photo, so one is created
                    // and linked to the bean.
                    if (StringUtils.isBlank(discussionId)) {
                        Response gr = RestContext.createAltGroup(coverPhotoBean);
                        if (gr.isSuccess()) {
                            group = (Group) gr;
                            coverPhotoBean.setAftyDiscussionId(group.getId());
                        } else {
                            showResponseError(gr);
                            commentClicked = false;
                            return;
                        }
                    } else {
                        // The wait dialog is shown only in the fetch branch and is dismissed on
                        // both its success and failure paths.
                        showProgressDialog(R.string.dialog_msg_wait);
                        Response gr = RestContext.getGroup(discussionId);
                        if (gr.isSuccess()) {
                            dismissProgressDialog();
                            commentClicked = false;
                            group = (Group) gr;
                        } else {
                            showResponseError(gr);
                            commentClicked = false;
                            dismissProgressDialog();
                            return;
                        }
                    }

                    // A final copy is needed so the UI runnable can capture the group.
                    final Group discussionGroup = group;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // open the discussion page.
                            coverPhotoBean.setTheme(galleryDetailTheme);

                            // The tracker is cleared and then given this one photo's counts, which
                            // is why onResume reads only the first entry when the user returns.
                            LikeAndCommentTracker likeAndCommentTracker = LikeAndCommentTracker.getInstance();
                            likeAndCommentTracker.clearTrackerArrayList();
                            likeAndCommentTracker.addItem(coverPhotoBean.get_id(),
                                    coverPhotoBean.getLikes_count(), coverPhotoBean.getTotalComments(),
                                    coverPhotoBean.getAftyDiscussionId(), coverPhotoBean.getHas_liked(),
                                    coverPhotoBean.isIs_favorite());

                            // The group is passed as JSON in shared preferences under "group_key",
                            // while the bundle's "group" entry is left null.
                            Gson gson = new Gson();
                            String group = gson.toJson(discussionGroup);
                            SharedPref.getInstance(PhotoGalleryDetailActivity.this).setValueByKey("group_key", group);

                            Bundle bundle = new Bundle();
                            // The bean goes in as "newsfeeditem", with the theme set just above
                            // included, and the status flag is passed through unchanged.
                            bundle.putBundle("group", null);
                            bundle.putBundle("newsfeeditem", coverPhotoBean.toBundle());
                            bundle.putBoolean("status", status);
                            ApplicationPager.openDiscussionChatWithCardUi(PhotoGalleryDetailActivity.this, bundle);
                            commentClicked = false;
                        }
                    });
                } catch (Exception e) {
                    // Any exception clears the flag, closes a dialog that may be showing and shows
                    // a generic error.
                    commentClicked = false;
                    dismissProgressDialog();
                    showWarningDialog(R.string.vr_something_went_wrong);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Shows the card menu for the photo, passing the list view and the tapped button.
     */
    private void onShareClicked(View btnShare, CoverPhotoBean coverPhotoBean) {
        showCardMenu(coverPhotoBean, photoGalleryListView, btnShare);
    }

    /**
     * Runs on the UI thread because requestForDetail calls it from its worker thread. Header
     * listeners are restored only when a refresh spinner was active, since the first load restores
     * them through hideLoader.
     */
    protected void finishRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                    backButtonLayout.setOnClickListener(PhotoGalleryDetailActivity.this);
                    icListLayout.setOnClickListener(PhotoGalleryDetailActivity.this);
                    icGridLayout.setOnClickListener(PhotoGalleryDetailActivity.this);
                    mSwipeLayout.setRefreshing(false);
                } else if (mSwipeLayout_grid != null && mSwipeLayout_grid.isRefreshing()) {
                    backButtonLayout.setOnClickListener(PhotoGalleryDetailActivity.this);
                    icListLayout.setOnClickListener(PhotoGalleryDetailActivity.this);
                    icGridLayout.setOnClickListener(PhotoGalleryDetailActivity.this);
                    mSwipeLayout_grid.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Works out which page to request next. It defaults to "1" and reads the "page" query
     * parameter of the list adapter's next link. Clearing the pagination on refresh therefore
     * makes the next request start again at page 1.
     */
    private String getPageNumber() {
        String page = "1";
        if (listAdapter != null && listAdapter.getPagination() != null && listAdapter.getPagination().getNext() != null) {
            // For example, a next link ending in "?page=2" gives "2"; a link without a page
            // parameter gives null.
            page = Uri.parse(listAdapter.getPagination().getNext()).getQueryParameter("page");
        }
        return page;
    }
}
