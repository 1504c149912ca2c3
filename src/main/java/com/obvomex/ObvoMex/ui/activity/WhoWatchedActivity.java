/*
 * Shows a paged list of the users tied to one news feed item's discussion, fetched from the REST
 * layer and rendered through WhoWatchedAdapter. onCreate reads the item from the launching intent,
 * wires the RecyclerView and issues the first request. A scroll listener then asks for the next
 * page once the last row comes into view and the adapter's pagination has a next link. Each
 * request runs on a background thread and posts its result back to the UI thread, where rows are
 * appended, the pagination is stored and the loading flag is re-armed. Tapping a user's photo or
 * name opens their profile, or a VIP prompt when profile access is VIP-only and the main user is
 * not VIP.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.GroupFriendsResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.WhoWatchedAdapter;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

public class WhoWatchedActivity extends BaseActivity implements View.OnClickListener, WhoWatchedAdapter.onItemClickListener {
    /**
     * Key under which start stores the item as a nested Bundle; onCreate reads it back with
     * getBundleExtra.
     */
    public static final String EXTRA_NEWS_FEED_OBJECT = "newsfeeditem";
    private NewsFeedItem newsFeedItem;
    private TextView custom_header_title;
    private ImageView toolbar_btn_back;
    /**
     * Gate that lets the scroll listener start at most one page request at a time; it is cleared
     * when scrolling reaches the end and set again only in the success path.
     */
    private boolean loading = true;
    private WhoWatchedAdapter adapter;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private ProgressBar progressBar;
    private LoaderView loaderView;
    /**
     * Shown while a later page loads; the full-screen loaderView is used only for the first page.
     */
    private ProgressBar progressBar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_watched);
        setCustomActionBar();
        loaderView = findViewById(com.obvomex.RevoltSummit.R.id.loaderview);

        progressBar2 = findViewById(R.id.progressbar2);
        progressBar = findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WhoWatchedAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Read before the first request because the background thread sends this item's discussion
        // id.
        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getBundleExtra(EXTRA_NEWS_FEED_OBJECT));

        AppUtils.changeIndeterminateProgressColor(this, progressBar2);
        AppUtils.changeIndeterminateProgressColor(this, progressBar);
        // The adapter has no pagination yet, so the page resolves to "1" and the full-screen
        // loader is shown.
        requestViewGroupFriends();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: 10 visible rows, first visible position 40 and 50 items in
                        // total give 40 + 10 >= 50, so the end of the list is reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request starts so further scroll events can't
                            // fire duplicate requests while this one is in flight.
                            loading = false;
                            if (adapter != null) {
                                if (adapter.getPagination() != null
                                        && adapter.getPagination().getNext() != null) {
                                    progressBar2.setVisibility(View.VISIBLE);

                                    requestViewGroupFriends();
                                }
                            }

                        }
                    }
                }
            }

        });

    }

    /**
     * Takes the "page" query parameter of the adapter's next link, so a link ending in "?page=3"
     * gives "3"; with no pagination or no next link it returns "1", and a link without that
     * parameter gives null.
     */
    private String getPageNumberAlbum() {
        if (adapter != null) {
            if (adapter.getPagination() != null
                    && adapter.getPagination().getNext() != null) {
                Uri uri = Uri.parse(adapter.getPagination().getNext());
                return uri.getQueryParameter("page");
            }
        }
        return "1";
    }

    /**
     * The page is resolved twice, once here on the UI thread to decide on the loader and once on
     * the worker thread for the call; both read the same pagination, which changes only after a
     * response is handled.
     */
    private void requestViewGroupFriends() {
        if ("1".equalsIgnoreCase(getPageNumberAlbum())) {
            setLoaderVisible(true);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why this runs off the UI thread.
                final GroupFriendsResponse response = (GroupFriendsResponse) RestContext.getGroupFriends(newsFeedItem.getAftyDiscussionId(), getPageNumberAlbum());
                // On failure both indicators are hidden and the error is shown; pagination and the
                // loading flag are left as they were.
                if (!response.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoaderVisible(false);
                            progressBar2.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            showResponseError(response);
                        }

                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pagination is stored before the flag is re-armed, so the next scroll
                        // check and the next page lookup see the new next link.
                        adapter.setPagination(response.getPagination());
                        loading = true;
                        adapter.addAll(response.getGroupViews());
                        setLoaderVisible(false);
                        progressBar2.setVisibility(View.GONE);

                        adapter.notifyDataSetChanged();

                    }
                });
            }
        }).start();
    }

    /**
     * Inflates the header layout, wires the back button to this activity's onClick and hides the
     * genre label before handing the view to the action bar.
     */
    private void setCustomActionBar() {
        View customActionbar = LayoutInflater.from(this).inflate(R.layout.mgm_custom_action_bar, null);

        toolbar_btn_back = customActionbar.findViewById(R.id.toolbar_btn_back);
        custom_header_title = customActionbar.findViewById(R.id.custom_header_title);
        custom_header_title.setText(R.string.friend_who_watch_this);
        TextView tvGenre = customActionbar.findViewById(R.id.tvGenre);
        // hide genre view
        tvGenre.setVisibility(View.GONE);
        // register itself for click listeners
        toolbar_btn_back.setOnClickListener(this);

        // adding the custom view to actionbar
        ActionBarUtils.setCustomView(this, customActionbar);
        // allowing actionbar to display custom view
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        // The Toolbar is the parent only after setCustomView has attached the view; zero insets
        // let the header span the full width.
        Toolbar parent = (Toolbar) customActionbar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // Black is set first; the background configured by the API is applied to the same view
        // afterwards.
        customActionbar.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.BLACK);

        // it will colorize the image view
        AppUtils.changeHeaderImageViewTintColor(this, toolbar_btn_back);
        // change text color on toggle
        AppUtils.setTextColorOnToggle(this, custom_header_title);
        AppUtils.setTextColorOnToggle(this, tvGenre);
        // apply the header background configured by the API
        AppUtils.changeHeaderBackgroundFromApi(this, customActionbar.findViewById(R.id.home_button_feeds));
    }


    /**
     * Serialises the item with toBundle under EXTRA_NEWS_FEED_OBJECT; newsfeed must be non-null.
     */
    public static void start(final Context context, final NewsFeedItem newsfeed) {
        Intent newIntent = new Intent(context, WhoWatchedActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putBundle(EXTRA_NEWS_FEED_OBJECT, newsfeed.toBundle());
        newIntent.putExtras(bundle);
        context.startActivity(newIntent);
    }


    /**
     * Only the back button registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private void setLoaderVisible(boolean visible) {
        if (visible) {
            loaderView.setVisibility(View.VISIBLE);
            // Keeps the loader drawn above the list.
            loaderView.bringToFront();
        } else {
            loaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on the photo and name views; other ids fall through the switch and nothing
     * happens, as also when no main user is in the session.
     */
    @Override
    public void onItemClick(View view, String userId) {
        switch (view.getId()) {
            case R.id.iv_user_photo:
            case R.id.tv_user_name:
                final MainUser mainUser = AppSession.getInstance().getMainUser();
                if (mainUser == null) return;

                if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip()) {
                    // The popup shown depends on whether the new subscription flow is enabled.
                    new DialogActivity.Builder(this).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                    return;
                }

                // Only the id is set on the GuestUser before it is bundled for the profile screen.
                final GuestUser guestUser = new GuestUser();
                guestUser.set_id(userId);
                ApplicationPager.openProfile(this, guestUser.toBundle());
                break;
        }
    }
}
