/*
 * Shows a paged, scrollable list of seasons for one series and lets the user open or buy a season.
 * onViewCreated builds the list and calls requestListData. That method runs on a worker thread and
 * sends the token, series id, page number, location and optional age and gender to
 * RestContext.getSeasonsWithFilter. It keeps the response in seasionBean and asks the activity's
 * billing manager for prices of products not yet bought. The cards reach the adapter only later,
 * in onSkuDetails on the UI thread. That callback then shows the empty text, opens a lone free
 * season and closes the screen, or loads more pages. The loading flag and seasionBean are shared
 * between the worker thread, the scroll listener and the billing callbacks.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.SeasonAdapter;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.SeasonAdapterData;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

/**
 * Receives toolbar clicks, season row clicks, billing manager callbacks and the in-app unlock
 * callback. The fragment registers with the activity's billing manager under
 * billingManagerRequestToken, and its SKU and purchase requests go out under that same token.
 */
public class SeasonFragment extends BaseFragment implements View.OnClickListener, BillingManager.BillingListener, SeasonAdapter.OnClickListItemListener, ContentAccessUtil.IapUnlockCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageView toolbar_btn_back;
    private TextView custom_header_title;
    private ProgressBar progressBar;
    private TextView tvEmptyText;
    private TextView tvGenre; // Next button

    private String mParam1;
    private String mParam2;

    private View loaderView;
    private RecyclerView recyclerView;
    /**
     * The three scroll counters below are rewritten by the scroll listener on each downward scroll
     * and are only read there.
     */
    private int pastVisiblesItems;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * The list handed to the adapter when it is built; onClickItem reads from it by the clicked
     * adapter position.
     */
    private ArrayList<NewsFeedItem> seasionObjects = new ArrayList<NewsFeedItem>();
    private SeasonAdapter adapter;
    /**
     * The most recent page response. It is written on the worker thread, then read on the UI
     * thread in onSkuDetails and passed on to playVideo.
     */
    private NewsFeedResponse seasionBean;
    /**
     * The series id from the arguments, or 0 when the key is absent; it is sent to the server as a
     * string.
     */
    private long id = 0;
    /**
     * Gates scroll paging. It is cleared when a request starts and set again in onSkuDetails or
     * after a failed request, so only one scroll-triggered load runs at a time.
     */
    private boolean loading = true;
    private String series_title = null;
    /**
     * Keys both the listener registration and every SKU and purchase request this fragment sends
     * to the billing manager.
     */
    private int billingManagerRequestToken;

    // top data uri for movie theme info
    private MovieThemeInfo movieThemeInfo = null;

    /**
     * These are filled from the activity's location on each request. If that lookup throws, they
     * keep their previous values (null on the first load).
     */
    private String latitude;
    private String longitude;

    private LinearLayoutManager layoutManager;



    public SeasonFragment() {
        // Required empty public constructor

        billingManagerRequestToken = hashCode();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SeasonFragment.
     */
    public static SeasonFragment newInstance(String param1, String param2) {
        // Puts only the two param keys into the arguments; onCreateView reads id, series_title and
        // movie_theme from the same arguments bundle.
        SeasonFragment fragment = new SeasonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ((BaseActivity)getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity)getBaseActivity()).getBillingManager().bind();

        // Runs after the fragment is registered with the billing manager. It builds the toolbar
        // into the activity's action bar, not into this fragment's layout.
        setCustomActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getLong returns 0 and getString returns null when the caller left out these keys.
        if (getArguments() != null) {
            id = getArguments().getLong("id");
            series_title = getArguments().getString("series_title");

            // top data uri for movie theme info
            try {
                // Any failure while converting the bundle is caught, which leaves movieThemeInfo
                // null; playVideo then receives that null.
                Bundle b = getArguments().getBundle("movie_theme");
                movieThemeInfo = (MovieThemeInfo) ConversionHelper.objectFromBundle(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Inflate the layout for this fragment
        loaderView = getActivity().findViewById(R.id.loaderview);
        // loaderView, looked up just above, belongs to the activity's layout, so it covers the
        // whole screen and onDestroyView hides it again.
        return inflater.inflate(com.obvomex.ObvoMex.R.layout.fragment_shows, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(com.obvomex.ObvoMex.R.id.movies_series_recycler_view);
        tvEmptyText = view.findViewById(com.obvomex.ObvoMex.R.id.tvEmptyText);
        progressBar = view.findViewById(R.id.progressbar);


        AppUtils.changeIndeterminateProgressColor(getActivity(), progressBar);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Passes this fragment as the row click listener, so taps arrive in onClickItem.
        adapter = new SeasonAdapter(getActivity(), seasionObjects, this);
        recyclerView.setAdapter(adapter);
        // The first request goes out before any pagination exists, so getPageNumberAlbum yields
        // "1" and the full-screen loader is shown.
        requestListData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can start a page load; upward scrolls and layout passes
                // with dy 0 are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // This fires once the last item is on screen. For example, 5 visible
                        // children starting at position 15 give 5 + 15 = 20, which meets a total
                        // of 20 items.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // The flag is cleared before the next link is checked. Once the last
                            // page is reached it stays false, and later scrolls do nothing.
                            loading = false;

                            if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {
                                // The small bottom spinner is used for later pages; the first page
                                // uses the full-screen loader instead.
                                progressBar.setVisibility(View.VISIBLE);
                                requestListData();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * bringToFront keeps the loader drawn above its sibling views in the activity layout.
     */
    private void setLoaderVisible(boolean set) {
        if (set) {
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
        } else {
            loaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the page query parameter of the adapter's next link; with no next link it returns "1".
     * For example, a next link of "seasons?page=3" gives "3". A next link without a page parameter
     * gives null.
     */
    private String getPageNumberAlbum() {
        String pageNo = "1";
        if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {
            Uri tmpUri = Uri.parse(adapter.getPagination().getNext());
            pageNo = tmpUri.getQueryParameter("page");
        }
        return pageNo;
    }

    private void requestListData() {
        // Scroll paging stays off until this request's page has been processed.
        loading = false;
        // Only the first page blocks the screen with the full-screen loader.
        if ("1".equalsIgnoreCase(getPageNumberAlbum())) {
            setLoaderVisible(true);
        }

        // The network call is blocking, so it runs on a new thread, and every view change goes
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    // Without a token, the fragment warns the user, hides both indicators and
                    // stops. loading stays false, so scrolling will not retry.
                    if (accessToken == null) {
                        showWarningDialog(getString(com.obvomex.ObvoMex.R.string.error_access_token_not_found));
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    setLoaderVisible(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    }

                    // Age and gender filters, only for signed-in non-guest users
                    String real_age = null;
                    String gender = null;

                    // Guests and signed-out users send null age and gender.
                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                           // DateUtils.formatBirthDate turns the stored birth date into MM/dd/yyyy
                           // before parsing. A parse failure throws into the outer catch, and no
                           // request is sent.
                           DateTime formatted_birth_date = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                            // The age is the number of whole years from the birth date to now.
                            real_age = ""+Years.yearsBetween(formatted_birth_date, DateTime.now()).getYears();
                        }

                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                            // Gender is lowercased before it is sent as a filter.
                            gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                        }
                    }

                    try {
                        // This works only when the host is a ShowsListActivity with a location
                        // object; a cast failure or a null location is caught and logged.
                        latitude = ""+((ShowsListActivity) getActivity()).getLocationObject().getLatitude();
                        longitude = ""+((ShowsListActivity) getActivity()).getLocationObject().getLongitude();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The series id is turned into a string, and the page number is taken from the
                    // current next link before the pagination is replaced below.
                    Response response = RestContext.getSeasonsWithFilter(accessToken.getAccessToken(), id + "", getPageNumberAlbum(), latitude, longitude, real_age, gender, getBaseActivity());

                    // A null response, or one of another response type, fails here or on the next
                    // line and falls into the catch below.
                    seasionBean = (NewsFeedResponse) response;

                    // From here on, getPageNumberAlbum reads the page number from the newly set
                    // next link.
                    adapter.setPagination(seasionBean.getPagination());

                    // If the first page returned few items and more pages exist, fetch the next page right away
                    if ("1".equalsIgnoreCase(getPageNumberAlbum()) && seasionBean!=null && seasionBean.getCards()!=null) {
                        int itemsRetrieved = seasionBean.getCards().size();
                        if (adapter!=null && adapter.getPagination()!=null && adapter.getPagination().getNext()!=null) {
                            // With fewer than 8 cards and a next link, the fragment sends the next
                            // request at once and returns before the SKU request. seasionBean is
                            // then replaced by that next response.
                            if (adapter.getAllItems() !=null && itemsRetrieved<8) {
                                requestListData();
                                return;
                            }
                        }
                    }

                    // top data for movie
                    if (seasionBean.getTheme_info() != null) {
                        // The theme info is passed to the adapter only when the response has one;
                        // otherwise the adapter's earlier value stays.
                        adapter.setThemeInfo(seasionBean.getTheme_info());
                    }

                    // The SKU request below is what leads to onSkuDetails, which is the only place
                    // this response's cards are added to the adapter.
                    adapter.setPagination(seasionBean.getPagination());// set next page

                    ((BaseActivity)getBaseActivity()).getBillingManager().requestSkuDetails(
                            billingManagerRequestToken,
                            getListProductId(seasionBean.getCards()),
                            "inapp",
                            AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled()
                    );
                } catch (Exception e) {
                    // On any failure, scroll paging is turned back on so a later scroll can retry,
                    // and both indicators are hidden on the UI thread.
                    e.printStackTrace();
                    loading = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                progressBar.setVisibility(View.GONE);
                                setLoaderVisible(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Collects the product ids whose prices the billing manager should fetch. It skips null or
     * empty ids and ids already in the purchased map, and keeps duplicates. For example, ids A,
     * "", B, A with B bought give [A, A]. A null card list throws, and requestListData catches
     * that.
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> newsFeedItems) {
        ArrayList<String> productIdList = new ArrayList<>();

        HashMap<String, BillingManager.Sku> purchaseItems = InAppItemsBean.getInstance().getPurchasedItems();

        for (NewsFeedItem row : newsFeedItems) {
            String productId = row.getProductId();
            if (productId!=null && !productId.equals("")) {
                if (purchaseItems!=null && purchaseItems.containsKey(productId)) {
                    // Already purchased item skip it
                } else {
                    productIdList.add(productId);
                }
            }
        }
        return productIdList;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the action bar. The Next view is hidden, disabled and half transparent, so in
     * practice only the back button responds. The title comes from the client's season heading
     * label when it is not blank, and otherwise from the default string.
     */
    private void setCustomActionBar() {
        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        View customView = inflater.inflate(com.obvomex.ObvoMex.R.layout.mgm_custom_action_bar, null);

        toolbar_btn_back = customView.findViewById(com.obvomex.ObvoMex.R.id.toolbar_btn_back);
        custom_header_title = customView.findViewById(com.obvomex.ObvoMex.R.id.custom_header_title);
        tvGenre = customView.findViewById(com.obvomex.ObvoMex.R.id.tvGenre);
        tvGenre.setText(getString(com.obvomex.ObvoMex.R.string.next).toUpperCase());
        tvGenre.setEnabled(false);
        tvGenre.setClickable(false);
        tvGenre.setAlpha(0.5f);
        tvGenre.setVisibility(View.INVISIBLE);

        if (AppSession.getInstance().getObvoMexClient().getSeason_heading_label() != null && !AppSession.getInstance().getObvoMexClient().getSeason_heading_label().trim().isEmpty()) {
            custom_header_title.setText(AppSession.getInstance().getObvoMexClient().getSeason_heading_label());
        } else {
            custom_header_title.setText(getResources().getString(com.obvomex.ObvoMex.R.string.mgm_select_season));
        }

        toolbar_btn_back.setOnClickListener(this);
        tvGenre.setOnClickListener(this);


        ActionBarUtils.setCustomView(getBaseActivity(), customView);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);

        // The inflated view's parent is cast to Toolbar, and its padding and insets are zeroed so
        // the custom bar fills the full width.
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(getBaseActivity(), "");
        customView.findViewById(com.obvomex.ObvoMex.R.id.home_button_feeds).setBackgroundColor(Color.BLACK);
        AppUtils.changeHeaderImageViewTintColor(getContext(), toolbar_btn_back);
        AppUtils.setTextColorOnToggle(getContext(), custom_header_title);
        AppUtils.setTextColorOnToggle(getContext(), tvGenre);
        AppUtils.changeHeaderBackgroundFromApi(getContext(), customView.findViewById(com.obvomex.ObvoMex.R.id.home_button_feeds));
    }


    /**
     * This fragment is passed as the IapUnlockCallback, so a locked season can lead to onIapUnlock
     * instead of playback.
     */
    @Override
    public void onClickItem(View v, int position) {

        NewsFeedItem feedItem = seasionObjects.get(position);
        if (ContentAccessUtil.userHasAccess(getBaseActivity(), feedItem, this)) {
            playVideo(id, position, seasionBean, series_title, movieThemeInfo);
        }

    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment when the back stack has entries, and otherwise finishes the
        // activity if the fragment is still alive.
        if (v.getId() == com.obvomex.ObvoMex.R.id.toolbar_btn_back) {
            final FragmentManager fragmentManager = getFragmentManager();
            if (null != fragmentManager && fragmentManager.getBackStackEntryCount() > 0) {
                popBackStack();
            } else {
                if (isAlive()) {
                    getActivity().finish();
                }
            }
            return;
        }
    }

    @Override
    public void onDestroyView() {
        // The loader belongs to the activity, so it has to be hidden here or it would stay on
        // screen after this view is gone.
        super.onDestroyView();
        if (loaderView != null)
            loaderView.setVisibility(View.GONE);
    }

    /**
     * Shows a wait dialog and hands the whole response and the chosen position to AppUtils for
     * playback. The engagement event reads the item at the same position from the adapter's list.
     */
    private void playVideo(final long id, final int position, final NewsFeedResponse seasionBean, final String series_title, MovieThemeInfo movieThemeInfo) {
        showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
        AppUtils.playVideoForMoviesAndSeries("season", id, position, seasionBean, getActivity(), this, series_title, movieThemeInfo);
        AppUtils.sendEngagedevent(getActivity(), null, adapter.getAllItems().get(position));
    }

    @Override
    public void onPurchase(BillingManager.Purchase purchase) {

        // A null purchase is ignored before its product id is marked as unlocked.
        if (purchase == null) return;

        ContentAccessUtil.addToUnlockContent(purchase.getProductId());

        if (purchase != null && adapter != null) {
            String productId = purchase.getProductId();
            // The item is marked first, then the product is recorded in the shared purchased map,
            // so later SKU requests skip it.
            addPurchasedInformationToList(purchase);

            // Add in purchase item list
            addPurchasedProductInPurchasedList(productId);
        }
    }

    /**
     * Only the first card with a matching product id is marked purchased, logged to both analytics
     * services and refreshed; the return skips any later cards with the same id. The charged event
     * reads the card's price from the SKU attached by updateNewsFeedItems.
     */
    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {
        String purchaseId = purchase.getProductId();
        String orderId = purchase.getOrderId();
        List<NewsFeedItem> items = adapter.getAllItems();
        for (NewsFeedItem item : items) {
            if (TextUtils.isEmpty(item.getProductId())) continue;

            if (item.getProductId().equals(purchaseId)) {

                item.setPurchased(true);

                // Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider()
                        .sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY,
                                GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, item.getContent().getTitle());

                // Analytics
                AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(
                        AppUtils.getChargedDetail(item.getSku().getPriceAmmount(), item.getSku().getPrice_currency_code(), "Android Play Store", orderId),
                        AppUtils.getItemDetail("Feed Card Purchase", item.getDisplayTitle(getContext()), 1, null));

                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Does nothing when no purchased map has been set yet. Otherwise it adds a placeholder SKU
     * holding only the id, which is enough for getListProductId to skip that product.
     */
    private void addPurchasedProductInPurchasedList(String productId) {
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> purchaseItems = InAppItemsBean.getInstance().getPurchasedItems();
            // Must be sure we don't add it again if already exist.
            if (!purchaseItems.containsKey(productId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(productId);
                purchaseItems.put(productId, sku);
            }
        }
    }

    @Override
    public void onPurchaseError(int resultCode) {
        // Every result code gets the same generic warning.
        getBaseActivity().showWarningDialog(getBaseActivity().getString(com.obvomex.ObvoMex.R.string.inapp_purchase_product_error));
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> skus) {

        runOnUiThread(new Runnable() {
            public void run() {
                setLoaderVisible(false);
                progressBar.setVisibility(View.GONE);
                // Turning loading back on here, after the page is shown, allows the next
                // scroll-triggered load.
                loading = true;
                if (seasionBean != null) {
                    List<NewsFeedItem> seasonObjects = seasionBean.getCards();
                    // The page is appended to both the adapter and the shared SeasonAdapterData.
                    // Prices are attached afterwards, so they only go to cards that are already in
                    // the list.
                    adapter.addAll(seasonObjects);
                    SeasonAdapterData.getInstance().addSeasons(seasonObjects);
                    updateNewsFeedItems(skus);

                    // impression events for seasons
                    TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null, null, null, null, (seasionBean.getCards() != null) ? ("" + seasionBean.getCards().size()) : ("0"));
                    // One impression event per card is sent to each of the two analytics services.
                    for(NewsFeedItem feedItem : seasionBean.getCards()) {
                        // Analytics event
                        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(getContext(), null, feedItem));
                        // GA event
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(), null, feedItem);
                    }

                    adapter.notifyDataSetChanged();
                    // There are three outcomes. An empty page shows the notice. A single free
                    // season with no further pages is opened directly. Anything else is listed.
                    if (seasonObjects.size() == 0) {

                        showNoSeasonText();

                    } else if (adapter.getAllItems().size() == 1 && adapter.getAllItems().get(0).getUnlockType() == 0 && (adapter.getPagination() == null || adapter.getPagination().getNext() == null)) {
                        // A single unlocked season with no further pages: open it directly
                        openFirstSeason();
                        // The activity is finished right after playback starts, so the user never
                        // sees a one-item list.
                        getActivity().finish();
                    } else {
                        // Keep loading pages while fewer than 15 items are shown
                        if (adapter!=null && adapter.getPagination()!=null && adapter.getPagination().getNext()!=null) {
                            // The fragment keeps fetching pages while fewer than 15 seasons are
                            // listed and a next link exists. For example, 6 items trigger another
                            // request, while 15 stop.
                            if (adapter.getAllItems() !=null && adapter.getAllItems().size()<15) {
                                requestListData();
                            }
                        }

                        tvEmptyText.setVisibility(View.GONE);
                    }
                } else {
                    // A null response is treated the same as an empty page.
                    showNoSeasonText();
                }
            }
        });

    }

    /**
     * The notice text is set directly here, not read from resources.
     */
    private void showNoSeasonText() {
        tvEmptyText.setVisibility(View.VISIBLE);
        tvEmptyText.setText("There are no Season available in your area.");
    }

    /**
     * Uses position 0 of the current response; it is only called when the adapter holds exactly
     * one item.
     */
    private void openFirstSeason() {
        playVideo(id, 0, seasionBean, series_title, movieThemeInfo);
    }


    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {
        Log.e("puchase consumed", "" + purchase.getProductId());
    }

    @Override
    public void onPurchaseConsumeError(int resultCode) {
        Log.e("puchase consume error", "" + resultCode);
    }

    /**
     * Indexes the returned SKUs by their id, with later duplicates replacing earlier ones. Each
     * unpurchased card whose product id matches is given that SKU. A null list leaves every card
     * unchanged.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> skus) {
        if (skus == null) return;

        HashMap<String, BillingManager.Sku> hashMapSkus = new HashMap<>();

        for (BillingManager.Sku sku : skus) {
            hashMapSkus.put(sku.getSku(), sku);
        }

        // now match
        List<NewsFeedItem> items = adapter.getAllItems();
        for (NewsFeedItem item : items) {
            if (!TextUtils.isEmpty(item.getProductId()) && !item.isPurchased()) {
                if (hashMapSkus.containsKey(item.getProductId())) {
                    item.setSku(hashMapSkus.get(item.getProductId()));
                }
            }
        }
    }


    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchases) {

        // This replaces the shared purchased map that getListProductId and
        // addPurchasedProductInPurchasedList read.
        InAppItemsBean.getInstance().setPurchasedItems(purchases);

    }

    @Override
    public void onIapUnlock(BillingManager.Sku sku) {
        // A non-null SKU opens the VIP purchase popup as unlock type 6; without a SKU the user
        // only sees the purchase error.
        if (sku != null) {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(sku);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        } else {
            getBaseActivity().showWarningDialog(getBaseActivity().getString(com.obvomex.ObvoMex.R.string.inapp_purchase_product_error));
        }
    }

    /**
     * Shows a full-screen dialog with a transparent background for buying one SKU. The buy button
     * sends the purchase under this fragment's token, and the result comes back in onPurchase or
     * onPurchaseError. With a null SKU the default title stays and the buy button only closes the
     * dialog.
     */
    public void showInAppPurchasePopup(BillingManager.Sku sku) {

        final Dialog dialog = new Dialog(getBaseActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.obvomex.ObvoMex.R.layout.dialog_inapp_purchase);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The existing window attributes are copied first, so only the width and height are
        // overridden.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        TextView title = (TextView) dialog.findViewById(com.obvomex.ObvoMex.R.id.inapp_pop_up_text);
        LinearLayout emojiRootLayout = (LinearLayout) dialog.findViewById(com.obvomex.ObvoMex.R.id.emoji_root_layout);
        emojiRootLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        Button btnBuyInApp = (Button) dialog.findViewById(com.obvomex.ObvoMex.R.id.button_buy_inapp);

        if (sku != null) {
            title.setText(getBaseActivity().getString(com.obvomex.ObvoMex.R.string.inapp_purchase_title, sku.getPrice()));
        }
        btnBuyInApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sku != null) {
                    // Trying to purchase the item.
                    ((BaseActivity)getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                }

                dialog.dismiss();
            }
        });

        Button btnCancel = (Button) dialog.findViewById(com.obvomex.ObvoMex.R.id.button_cancel_inapp);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the seasons that onSkuDetails added to the shared SeasonAdapterData, so they do
        // not outlive this fragment.
        SeasonAdapterData.getInstance().clearRecords();
    }
}
