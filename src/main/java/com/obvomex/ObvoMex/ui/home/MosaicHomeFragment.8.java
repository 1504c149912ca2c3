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
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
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

public class MosaicHomeFragment extends BaseFragment implements
    SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify,
    OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private Timer timer;
    private SaleTimerTask customRunnable = null;
    private MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter = null;
    private RecyclerView recyclerViewMerchandise = null;
    private List<NewsFeedItem> newsFeedItems = null;
    private int updateBuyNowPosition = -1;

    private void initializeEvents(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvEvents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name())) {
            ((TextView) view.findViewById(R.id.tvTitleEvents)).setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name());
        }

        // Color.parseColor throws on a malformed colour string, and nothing catches it here.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color())) {
            ((TextView) view.findViewById(R.id.tvTitleEvents)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            ((TextView) view.findViewById(R.id.tvViewAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            view.findViewById(R.id.underlineView).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
        }

        ((TextView) view.findViewById(R.id.tvViewAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ItineraryListActivity.class);
                startActivity(intent);
            }
        });


        RoundedImageView eventsBack = (RoundedImageView) view.findViewById(R.id.iv_events_background);
        Drawable backgroundDrawable = eventsBack.getBackground();
        // The 30 radius is applied only when the background is a GradientDrawable. Other drawables
        // keep their own shape.
        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof GradientDrawable) {
                ((GradientDrawable) backgroundDrawable).setCornerRadius(30);
            }
        }

        // On load failure the background falls back to the configured event colour. Returning
        // false lets Glide go on with its normal handling in both callbacks.
        Glide.with(getActivity()).load(AppSession.getInstance().getObvoMexClient().getHome_screen().getMobile_event_bg_image())
                .asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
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

        // A null or failed response leaves the events list without an adapter.
        RestContext.getHomeScreenEventsDataAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        ItineraryResponse itineraryResponse = ((ItineraryResponse) response);
                        EventsItineraryAdapter adapter = new EventsItineraryAdapter(getContext(), itineraryResponse, itineraryResponse.getItinerary_events());
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * This does nothing unless the background is a GradientDrawable and a client is loaded. A
     * colour string that will not parse is logged and leaves the colour unchanged.
     */
    private void setEventBackgroundColor(Drawable backgroundDrawable) {
        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable && AppSession.getInstance().getObvoMexClient() != null) {
            if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color())) {
                try {
                    ((GradientDrawable) backgroundDrawable).setColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initializeMerchandiseSection(View view) {

        recyclerViewMerchandise = view.findViewById(R.id.rvMerchandise);
        // Merchandise is shown in two columns with spacing 15 from the item decoration.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerViewMerchandise.setLayoutManager(manager);
        recyclerViewMerchandise.setNestedScrollingEnabled(false);
        recyclerViewMerchandise.addItemDecoration(new SpacesItemDecorationLeftRight(15));

        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name())) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name());
        }

        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color())) {
            ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
            ((TextView) view.findViewById(R.id.tvViewMerchandiseAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
            view.findViewById(R.id.underlineView_merchandise).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
        }

        ((TextView) view.findViewById(R.id.tvViewMerchandiseAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedActivity.class);
                // The "TAB_NAME" extra set to "Product" is read by FeedActivity.
                intent.putExtra("TAB_NAME", "Product");
                startActivity(intent);
            }
        });

        // Location, age and gender stay null when there is no location, no signed-in user, or the
        // user is a guest. The request is still made.
        String lat = null;
        String lon = null;

        String gender = null;
        String age = null;

        Location location = AppDelegate.getInstance().getCurrentLocation();
        if (location != null) {
            lat = "" + location.getLatitude();
            lon = "" + location.getLongitude();
        }

        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {

            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    DateTime dt = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                    // The age is the current year minus the birth year only, ignoring month and
                    // day. For someone whose birthday is still to come this year, it is one more
                    // than their actual age.
                    age = "" + (DateTime.now().minusYears(dt.year().get()).getYear());
                }
            } catch (Exception e) {
                // If the birth date cannot be parsed, the age stays null and the request goes out
                // without it.
                AndroidLogger.logException(e.getMessage());
            }

            gender = AppSession.getInstance().getMainUser().getGender();
            if (gender != null) {
                // The gender is lowercased before it is sent.
                gender = gender.toLowerCase();
            }
        }

        RestContext.getHomeScreenProductDataAsync((BaseActivity) getBaseActivity(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        NewsFeedResponse newsFeedResponse = ((NewsFeedResponse) response);
                        // Each successful response replaces the item list and builds a new adapter
                        // from it.
                        newsFeedItems = newsFeedResponse.getCards();

                        merchandiseHomeScreenAdapter = new MerchandiseHomeScreenAdapter(getBaseActivity(), MosaicHomeFragment.this, newsFeedItems);

                        try {
                            if (newsFeedResponse.isHasProduct()) {
                                // Any earlier sale task and its Timer are stopped before a new one
                                // is made. This keeps a single task ticking against the adapter
                                // when the product data loads again.
                                if (customRunnable != null) {
                                    customRunnable.finishTask();

                                    if (timer != null) {
                                        timer.cancel();
                                        timer.purge();
                                    }
                                }

                                // The difference is in milliseconds: the current time from
                                // Calendar minus the value returned by getDeviceTime(). It is
                                // handed to the sale timer as its elapsed-time offset.
                                long elapsed_seconds = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();

                                // The task gets the adapter created for this response, so it
                                // always ticks against the adapter set on the list below.
                                customRunnable = new SaleTimerTask(getActivity(), recyclerViewMerchandise, merchandiseHomeScreenAdapter);
                                customRunnable.setElapsed_time(elapsed_seconds);

                                timer = new Timer();
                                // The task runs at once, then every 1000 ms on the Timer's own
                                // background thread rather than the main thread.
                                timer.scheduleAtFixedRate(customRunnable, 0, 1 * 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The adapter is set even when a timer error was caught above, so the
                        // products still show.
                        recyclerViewMerchandise.setAdapter(merchandiseHomeScreenAdapter);
                    }
                }
            }
        }, lat, lon, age, gender);

        recyclerViewMerchandise.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (customRunnable != null) {
                    // The timer task shares this map, so it is locked while being rebuilt. After
                    // each scroll it holds only the visible positions whose items pass
                    // isMerchandiseItem, keyed by layout position.
                    synchronized (customRunnable.getEventsViewHolderHashMap()) {
                        customRunnable.getEventsViewHolderHashMap().clear();
                        // The merchandise list uses a GridLayoutManager, which is a
                        // LinearLayoutManager, so the cast holds for this list.
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                        int visibleItemCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                        layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // The last position is the first visible position plus the child count,
                        // and the loop includes it. For example, first 4 with 6 children gives 4
                        // to 10. Positions past the end of the list are filtered out by the size
                        // check below.
                        int lastVisibleItemPosition = firstVisibleItemPosition + visibleItemCount;
                        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {

                                if (((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()) != null
                                        && ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems() != null
                                        && i < ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().size()) {
                                    NewsFeedItem newsFeedItem = ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().get(i);
                                    if (isMerchandiseItem(newsFeedItem)) {
                                        // findViewHolderForLayoutPosition returns null for a
                                        // position that is not laid out, so the map may hold null
                                        // values.
                                        customRunnable.getEventsViewHolderHashMap().put(i, (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerView.findViewHolderForLayoutPosition(i));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * An item counts as merchandise only when its product type is Internal, External or Shopify
     * merchandise. Internal and Shopify items also need the category "merchandise_item" or
     * "concert_ticket". External items qualify whatever their category.
     */
    private boolean isMerchandiseItem(NewsFeedItem item) {
        if (item != null && item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            if (item.getContent().getCategory() != null && (item.getContent().getCategory().equalsIgnoreCase("merchandise_item") || item.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                return true;
            }

            if (item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBuyNowClicked(int position, NewsFeedItem newsFeedItem) {
        // The position is recorded even when the item is null and nothing opens.
        updateBuyNowPosition = position;
        if (newsFeedItem != null) {
            openDetailScreen(newsFeedItem, position);
        }
    }

    private void openDetailScreen(NewsFeedItem feedItem, int position) {
        // A null holder means the row is not on screen, and then the Buy button check is skipped.
        // When the row is shown with its Buy button disabled, the tap is ignored.
        if (getViewByPosition(position, recyclerViewMerchandise) != null) {
            if (!(((MerchandiseHomeScreenAdapter.EventsViewHolder) getViewByPosition(position, recyclerViewMerchandise)).btnBuy).isEnabled()) {
                return;
            }
        }

        // Access is checked before any screen opens. A denied item stops here.
        if (!userHasAccess(feedItem)) {
            return;
        }

        // Internal and Shopify merchandise of type "product" open native screens and never reach
        // the URL path below. An item with another category does nothing.
        if (feedItem.getContent().getProductType() != null && (feedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) && feedItem.getType().toLowerCase().equals("product")) {
            //new Merchandise Item
            if (feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getBaseActivity(), null, feedItem);
            }

            // A guest user gets a warning and no screen opens.
            if (getBaseActivity().checkGuestUserWithWarning()) {
                if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                    //new Merchandise Item
                    ProductVariantActivity.start(getBaseActivity(), feedItem);
                } else if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
                    // new Concert Ticket
                    ConcertActivity.start(getBaseActivity(), feedItem);
                }
            }
            return;
        }

        String url = feedItem.getContent().getUrl();

        // Items without a URL do nothing and earn no coins.
        if (StringUtils.isBlank(url)) {
            return;
        }

        AppUtils.openUrl(getBaseActivity(), feedItem.getContent().isUse_restricted_internal_browser(),
                url, !feedItem.getContent().isOpen_externally_on_android(), true, null);

        // Coins are given only for "product" items opened by URL, and only when the client defines
        // coin rewards.
        if (feedItem.getType().toLowerCase().equals("product") &&
                AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                    feedItem.getType(), "", false, false, 9);
        }
    }

    /**
     * This returns null when the position has no bound view holder. Both branches look up the
     * adapter position on the merchandise list.
     */
    public RecyclerView.ViewHolder getViewByPosition(int pos, RecyclerView listView) {
        if (recyclerViewMerchandise.getLayoutManager() instanceof GridLayoutManager) {
            final int firstListItemPosition = ((GridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        } else {
            final int firstListItemPosition = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        }
    }

    private void openConcertOrMerchandiseScreen(NewsFeedItem item) {
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }
}
