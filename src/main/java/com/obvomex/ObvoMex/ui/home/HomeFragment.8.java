package com.obvomex.ObvoMex.ui.home;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItineraryResponse;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ItineraryListActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.adapter.EventsItineraryAdapter;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.concert.ConcertActivity;
import com.obvomex.ObvoMex.ui.custom.ViewPagerCustom;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedImageView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecorationLeftRight;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener,
        BillingManager.DeadObjectNotify,
        OnMerchandiseClick,
        BaseActivity.BackButtonListener,
        OnSubItemClickListener,
        ContentAccessUtil.IapUnlockCallback {

    private int mNumPages;
    private ViewPagerCustom mViewPager;
    private Timer timer;
    private SaleTimerTask customRunnable = null;
    private MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter = null;
    private int updateBuyNowPosition = -1;
    private RecyclerView recyclerViewMerchandise = null;
    private List<NewsFeedItem> newsFeedItems = null;

    private void onResponseRegister(Response response) {
        dismissProgressDialog();

        if (response.isSuccess()) {
            AppDelegate.getInstance().setMainUser((MainUser) response);
            AppDelegate.getUserManager().setUser((MainUser) response);
            //Save the user instance to AppSession
            AppSession.getInstance().setMainUser((MainUser) response);
            // The status bar view is shown only when every level of the client home screen config
            // exists and the flag is on.
            if (AppSession.getInstance().getObvoMexClient() != null &&
                    AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                    && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar() != null &&
                    AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar().isEnable_user_status_bar()) {
                showRequriedView();
            }
        } else {
            // 422 and 404 get their own server-message handling; any other error shows the generic
            // login warning.
            if (response.getRestError().getErrorCode() == 422) {
                checkIfUserIsBlock(response);
            } else if (response.getRestError().getErrorCode() == 404) {
                checkIfUsernameNotFound(response);
            } else {
                showWarningDialog(R.string.warning_msg_login_general_error);
            }

        }
    }

    /**
     * Reads the HTTP status message as JSON and shows username.message if present; a missing key
     * shows nothing, while bad JSON shows the generic warning.
     */
    private void checkIfUsernameNotFound(Response response) {
        try {
            String msg = response.getHttpStatusMsg();
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("username")) {
                JSONObject userNameJson = jsonObject.getJSONObject("username");
                if (userNameJson != null && userNameJson.has("message")) {
                    showWarningDialog(userNameJson.optString("message"));
                }

            }

        } catch (Exception e) {
            showWarningDialog(R.string.warning_msg_login_general_error);
        }

    }

    /**
     * Detaching and reattaching the fragment recreates its view so the whole page is rebuilt.
     */
    private void refreshPage() {
        try {
            if(getFragmentManager()!=null)
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

    }


    private void initializeEvents(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvEvents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // Each title override is applied only when the config value is non-empty; Color.parseColor
        // throws on a malformed color string here.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name())) {
            TextView eventTitleView = view.findViewById(R.id.tvTitleEvents);
            eventTitleView.setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name());
        }
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color())) {
            ((TextView) view.findViewById(R.id.tvTitleEvents)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            ((TextView) view.findViewById(R.id.tvViewAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            view.findViewById(R.id.underlineView).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
        }
        TextView tvViewAll = view.findViewById(R.id.tvViewAll);
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ItineraryListActivity.class);
                startActivity(intent);
            }
        });
        RoundedImageView eventsBack = view.findViewById(R.id.iv_events_background);
        final Drawable backgroundDrawable = eventsBack.getBackground();
        // Rounds the background shape so the fallback color shown on image failure matches the
        // rounded image.
        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawable).setCornerRadius(30);
        }
        Glide.with(getActivity()).load(AppSession.getInstance().getObvoMexClient().getHome_screen().getMobile_event_bg_image()).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // On image load failure the configured background color is used instead; returning
                // false lets Glide continue its default handling.
                setEventBackgroundColor(backgroundDrawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                eventsBack.setRadius(30);
                eventsBack.setImageBitmap(resource);
                eventsBack.setRadius(30);
                return false;
            }
        }).into(eventsBack);
        RestContext.getHomeScreenEventsDataAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null && response.isSuccess()) {
                    ItineraryResponse itineraryResponse = (ItineraryResponse) response;
                    EventsItineraryAdapter eventsItineraryAdapter = new EventsItineraryAdapter(getContext(), itineraryResponse, itineraryResponse.getItinerary_events());
                    recyclerView.setAdapter(eventsItineraryAdapter);
                }
            }
        });
    }

    private void setEventBackgroundColor(Drawable drawable) {
        if (drawable != null && drawable instanceof GradientDrawable) {
            // Invalid color strings are caught and the drawable keeps its existing color.
            if (AppSession.getInstance().getObvoMexClient() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color())) {
                try {
                    ((GradientDrawable) drawable).setColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void initializeMerchandiseSection(View view) {
        this.recyclerViewMerchandise = view.findViewById(R.id.rvMerchandise);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        this.recyclerViewMerchandise.setLayoutManager(gridLayoutManager);
        this.recyclerViewMerchandise.setNestedScrollingEnabled(false);
        // Two columns with horizontal spacing between cells.
        this.recyclerViewMerchandise.addItemDecoration(new SpacesItemDecorationLeftRight(15));
        // Text colors are applied only when a merchandise title is also configured.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name())) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name());
            if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color())) {
                ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
                ((TextView) view.findViewById(R.id.tvViewMerchandiseAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
                view.findViewById(R.id.underlineView_merchandise).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
            }
        }
        TextView tvViewAll = view.findViewById(R.id.tvViewMerchandiseAll);
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedActivity.class);
                // Opens the feed screen on its Product tab.
                intent.putExtra("TAB_NAME", "Product");
                startActivity(intent);
            }
        });

        Location currentLocation = AppDelegate.getInstance().getCurrentLocation();
        // Each of these stays null when the location, a signed-in non-guest user, or the field
        // itself is missing.
        String latitude = null, longitude = null, gender = null, age = null;
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude() + "";
            longitude = currentLocation.getLongitude() + "";
        }
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    DateTime birthDate = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                    // Subtracting the birth year from now and reading the year yields the current
                    // year minus the birth year, e.g. 2030 - 1990 = 40, so month and day are
                    // ignored and the age can be one too high before the birthday.
                    age = DateTime.now().minusYears(birthDate.year().get()).getYear() + "";
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            gender = AppSession.getInstance().getMainUser().getGender();
            if (gender != null) {
                // Gender is sent lower-cased.
                gender = gender.toLowerCase();
            }
        }
        RestContext.getHomeScreenProductDataAsync((BaseActivity) getBaseActivity(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null && response.isSuccess()) {
                    NewsFeedResponse newsFeedResponse = (NewsFeedResponse) response;
                    // The list is kept so the same items back the adapter and later lookups.
                    newsFeedItems = newsFeedResponse.getCards();
                    merchandiseHomeScreenAdapter = new MerchandiseHomeScreenAdapter(getBaseActivity(), HomeFragment.this, newsFeedItems);
                    try {
                        if (newsFeedResponse.isHasProduct()) {
                            // A previous timer task and Timer are stopped before a new one is
                            // scheduled, so repeated responses never leave two tickers updating
                            // the same adapter.
                            if (customRunnable != null) {
                                customRunnable.finishTask();
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                            }
                            // Offset of local clock from the device time in the response, in
                            // milliseconds; e.g. local 10_000 and response 9_400 give 600, passed
                            // to the task as elapsed time.
                            long diff = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();
                            customRunnable = new SaleTimerTask(getActivity(), recyclerViewMerchandise, merchandiseHomeScreenAdapter);
                            customRunnable.setElapsed_time(diff);
                            timer = new Timer();
                            // Ticks once per second starting immediately.
                            timer.scheduleAtFixedRate(customRunnable, 0, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is set after the timer starts, so the first tick can run before
                    // the list is attached.
                    recyclerViewMerchandise.setAdapter(merchandiseHomeScreenAdapter);

                }
            }
        }, latitude, longitude, age, gender);

        // Keeps the sale timer's map of visible merchandise view holders in sync with scrolling
        this.recyclerViewMerchandise.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (customRunnable != null) {
                    // Locks on the timer's holder map so the timer thread never reads it while it
                    // is being cleared and refilled here.
                    synchronized (customRunnable.getEventsViewHolderHashMap()) {

                        // The map is rebuilt from scratch on every scroll event so it holds only
                        // holders currently on screen; positions scrolled away are dropped.
                        customRunnable.getEventsViewHolderHashMap().clear();

                        // The cast holds for the GridLayoutManager set in
                        // initializeMerchandiseSection, since it extends LinearLayoutManager.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        int visibleItemCount = linearLayoutManager.getChildCount();
                        linearLayoutManager.getItemCount();
                        int pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        // The end index is first visible position plus child count, so the loop
                        // visits one position past the last visible item; positions beyond the
                        // list are skipped by the size check and ones without a bound holder store
                        // null.
                        int lastVisibleItem = visibleItemCount + pastVisibleItem;
                        if (pastVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION) {
                            for (int position = pastVisibleItem; position <= lastVisibleItem; position++) {
                                try {
                                    if (recyclerView.getAdapter() != null) {
                                        // Both sides of the non-short-circuit & are evaluated, so
                                        // a null item list throws on size() and is caught below
                                        // rather than skipped.
                                        if ((((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems() != null) & (position < ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().size())) {
                                            NewsFeedItem newsFeedItem = (NewsFeedItem) ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().get(position);
                                            if (isMerchandiseItem(newsFeedItem)) {
                                                // Only merchandise cards are tracked, which keeps
                                                // the timer's updates to product cells; the holder
                                                // may be null if that position is not laid out yet.
                                                customRunnable.getEventsViewHolderHashMap().put(position, (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerView.findViewHolderForLayoutPosition(position));
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }
        });


    }

    private boolean isMerchandiseItem(NewsFeedItem newsFeedItem) {
        // Only the three listed product types qualify; InternalMerchandise and ShopifyMerchandise
        // also need a merchandise_item or concert_ticket category, while ExternalMerchandise
        // qualifies with any category.
        if (newsFeedItem != null && (newsFeedItem.getContent().getProductType() != null && (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")))) {

            if (newsFeedItem.getContent().getCategory() != null && (newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                return true;
            } else if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                return true;
            }

        }
        return false;
    }

    @Override
    public void onBuyNowClicked(int position, com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem feedItem) {
        updateBuyNowPosition = position;
        if (feedItem != null) {
            openDetailScreen(feedItem, position);
        }
    }

    private void openDetailScreen(NewsFeedItem feedItem, int position) {
        // A visible cell whose buy button is disabled blocks opening; if the cell is not on screen
        // this check is skipped.
        if (getViewByPosition(position, recyclerViewMerchandise) != null && !((MerchandiseHomeScreenAdapter.EventsViewHolder) getViewByPosition(position, recyclerViewMerchandise)).btnBuy.isEnabled()) {
            return;
        }
        if (!userHasAccess(feedItem)) {
            return;
        }
        // In-app product screens are used only for Internal or Shopify merchandise whose feed type
        // is product; everything else falls through to opening the content URL.
        if (feedItem.getContent().getProductType() != null && (feedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) && feedItem.getType().toLowerCase().equals("product")) {
            if (feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getBaseActivity(), null, feedItem);
            }
            // Guest users stop here; other categories than the two below do nothing.
            if (getBaseActivity().checkGuestUserWithWarning()) {

                if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                    ProductVariantActivity.start(getBaseActivity(), feedItem);
                } else if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
                    ConcertActivity.start(getBaseActivity(), feedItem);
                }
            }
        } else {
            String content = feedItem.getContent().getUrl();
            // Items with no URL have nothing to open and earn no coins.
            if (StringUtils.isBlank(content)) {
                return;
            }

            boolean useInternalWebview = !feedItem.getContent().isOpen_externally_on_android();
            AppUtils.openUrl(getBaseActivity(), feedItem.getContent().isUse_restricted_internal_browser(), content, useInternalWebview, true, null);

            // Coins are rewarded only for product items and only after the URL was opened.
            if (feedItem.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), feedItem.getType(), "", false, false, 9);
            }
        }

    }

    /**
     * The findFirstVisibleItemPosition calls have no effect on the result; the holder comes from
     * the adapter position and is null when that item is not bound.
     */
    public RecyclerView.ViewHolder getViewByPosition(int pos, RecyclerView mRecyclerView) {
        if (recyclerViewMerchandise.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        } else {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        }
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    private void initializeWebView() {
    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public void onReady() {

    }

    public class FeedBean {
        public String image;
        public String title;
        public String badge;

        public FeedBean(String image, String title, String badge) {
            this.image = image;
            this.title = title;
            this.badge = badge;
        }
    }

    /*
     * Pager adapter that shows the featured feeds as ScreenSlidePageFragment pages,
     * three feeds per page.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        List<FeaturedFeeds> featureFeedList;
        private ObvoMexClient.SHAPE_FEED_TOPIC featuredFeedShape;

        public ScreenSlidePagerAdapter() {
            super(getChildFragmentManager());
        }

        /**
         * Constructor for initializing the Adapter
         */

        public ScreenSlidePagerAdapter(FragmentManager fm, List<FeaturedFeeds> featureFeedList, ObvoMexClient.SHAPE_FEED_TOPIC shape_feed_topic) {
            super(fm);
            this.featureFeedList = featureFeedList;
            this.featuredFeedShape = shape_feed_topic;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives the whole list and page count and picks its own three feeds by
            // position.
            ScreenSlidePageFragment fragment = ScreenSlidePageFragment.getInstance(position, featureFeedList, mNumPages, featuredFeedShape);
            fragment.setViewPager(mViewPager);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three feeds per page, rounded up: 7 feeds give 2 then 3 pages, and 0 feeds give 0.
            // mNumPages is updated here as a side effect and read by getItem.
            mNumPages = featureFeedList.size() / 3;

            if (featureFeedList.size() % 3 > 0) {
                mNumPages++;
            }
            return mNumPages;
        }
    }
}
