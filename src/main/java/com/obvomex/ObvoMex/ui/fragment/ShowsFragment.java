/*
 * Shows a paged, vertically scrolling list of movies or series, with a genre filter drawer and
 * in-app purchase unlocking for paid cards. Each list page is fetched on a background thread with
 * the access token, the user's age and gender, the device location and the selected genre ids,
 * then appended to the adapter, and price details are requested from the billing manager for its
 * unpurchased product ids. The billing callbacks attach those prices to cards, hide the loading
 * indicators, refresh the list and show an empty message when nothing came back; a completed
 * purchase marks the matching card and is then consumed. Scrolling to the bottom fetches the next
 * page, and closing the genre drawer clears the list and reloads from page one. The action bar's
 * genre label switches between the genre name and a Done label as the drawer opens and closes.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.ShowsAdapter;
import com.obvomex.ObvoMex.ui.fragment.core.BaseFragmentWithDrawerLayout;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

/**
 * One instance acts as the click, billing, back-press, list-item, filter and unlock listener, so
 * every one of these callbacks lands on this fragment and shares its adapter and pagination state.
 */
public class ShowsFragment extends BaseFragmentWithDrawerLayout implements View.OnClickListener, BillingManager.BillingListener, ShowsListActivity.HandleBackPress, ShowsAdapter.OnClickListItemListener, FilterItemReceived, ContentAccessUtil.IapUnlockCallback {
    private static final String SHOWS_TYPE = "shows_type";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ShowsAdapter adapter;
    private ShowsListActivity mBaseActivity;

    private RecyclerView genreRecyclerView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;


    private String latitude;
    private String longitude;
    private TextView custom_header_title;
    private View listBaseView;
    /**
     * Gates scroll-triggered paging. The scroll listener clears it when it reaches the bottom, and
     * a successful page load sets it again, so repeated scroll events at the bottom do not start
     * more requests before a page arrives.
     */
    private boolean loading = true;
    /**
     * Snapshot of the layout manager's counts, written by the scroll listener on each downward
     * scroll.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    // 1 = series, 2 = movies
    private int showsType;
    private TextView tvGenre;
    private TextView tvEmptyText;
    private ProgressBar progressBar;
    private ImageView imageViewGenreIcon;
    private View loaderView;
    private ImageView toolbar_btn_back;

    private ThemeInfo themeInfo = null;
    private boolean isFirstTime = true;

    /**
     * Theme from the most recent page response, passed on to the season, series and movie screens
     * opened from a card.
     */
    private MovieThemeInfo movieThemeInfo;

    /**
     * This instance's hash code serves as its billing token: it registers the listener and tags
     * every SKU, purchase and consume request sent from here.
     */
    private int billingManagerRequestToken = hashCode();


    private String mParam2;


    public ShowsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param showsType Parameter 1.
     * @param param2    Parameter 2.
     * @return A new instance of fragment ShowsFragment.
     */
    public static ShowsFragment newInstance(int showsType, String param2) {
        ShowsFragment fragment = new ShowsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, showsType);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the host activity as a ShowsListActivity, so hosting this fragment in any other
        // activity type throws ClassCastException.
        super.onCreate(savedInstanceState);
        mBaseActivity = (ShowsListActivity) getActivity();
        // After reading the arguments, the fragment registers with the activity's billing manager
        // under its token and binds it, before any SKU or purchase request is sent.
        if (getArguments() != null) {
            showsType = getArguments().getInt(SHOWS_TYPE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        ((BaseActivity) getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        listBaseView = inflater.inflate(R.layout.fragment_shows, container, false);
        // The loader view is looked up in the activity's layout, not in this fragment's layout.
        loaderView = getActivity().findViewById(com.obvomex.RevoltSummit.R.id.loaderview);

        // Builds the action bar with the showsType read in onCreate.
        setCustomActionBar(showsType);


        // The layout inflated above is not returned here. It stays in listBaseView and is handed
        // to addUI in onViewCreated, while the returned view comes from the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Toggles the activity-wide loader; GONE also frees its layout space.
     */
    private void setLoaderVisible(boolean isVisible) {
        if (isVisible) {
            loaderView.setVisibility(View.VISIBLE);
        } else {
            loaderView.setVisibility(View.GONE);
        }

    }

    /**
     * Derives the page to request from the adapter's next-page URL. For example, a next URL ending
     * in "?page=3" gives "3". With no pagination yet, which is also the case after onDrawerClosed
     * resets it, the result is "1".
     */
    private String getPageNumberAlbum() {
        if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {
            Uri uri = Uri.parse(adapter.getPagination().getNext());
            // Returns null if the next URL has no "page" parameter; requestListData then treats
            // it as a later page.
            return uri.getQueryParameter("page");

        } else {
            return "1";
        }
    }

    /**
     * Loads one page of cards. The full-screen loader is shown only for page "1"; later pages rely
     * on the small progress bar that the scroll listener turns on. All network work runs on a new
     * thread.
     */
    private void requestListData() {
        if ("1".equalsIgnoreCase(getPageNumberAlbum())) {
            setLoaderVisible(true);

        }
        //noinspection unchecked
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Get the OAuth access token.
                    final OAuthAccessToken mOAuthAccessToken = ObvoMexOAuthManager.getAccessToken();

                    // Without an access token, inform the user and do nothing.
                    if (mOAuthAccessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));

                        // View changes are posted to the main thread, because this code runs on
                        // the worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    setLoaderVisible(false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });


                        return;
                    }

                    // Make request to retrieve the movies or series list.
                    Response response;

                    // Age and gender stay null when there is no main user, when the user is a
                    // guest, or when the field is blank, and are then sent as null.
                    String userAge = null, userGender = null;
                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            String date = AppSession.getInstance().getMainUser().getBirthDate();
                            date = DateUtils.formatBirthDate(date);
                            // The birth date is first normalised by DateUtils.formatBirthDate,
                            // then parsed as MM/dd/yyyy. For example, 03/15/2000 read on
                            // 03/14/2025 gives an age of 24. A parse failure throws and is caught
                            // below, so no request is made.
                            DateTime dateTime = DateTime.parse(date, DateTimeFormat.forPattern("MM/dd/yyyy"));
                            // The age is the number of whole years from the birth date to now.
                            userAge = Years.yearsBetween(dateTime, DateTime.now()).getYears() + "";

                        }
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                            userGender = AppSession.getInstance().getMainUser().getGender().toLowerCase();

                        }
                    }

                    // With no current location, latitude and longitude keep the values from an
                    // earlier call, or stay null if none was ever found.
                    final Location location = AppDelegate.getInstance().getCurrentLocation();
                    if (location != null) {
                        latitude = "" + location.getLatitude();
                        longitude = "" + location.getLongitude();
                    }


                    // Only MOVIES_TYPE uses the movie endpoint; every other showsType goes to the
                    // series endpoint. When the filter drawer has not been built, because genres
                    // are disabled or not yet loaded, an empty genre list is sent.
                    if (showsType == ShowsListActivity.MOVIES_TYPE) {
                        response = RestContext.getMoviesListingWithFilter(mOAuthAccessToken.getAccessToken(), getPageNumberAlbum(), filterRecyclerViewAdapter == null ? new ArrayList<>() : filterRecyclerViewAdapter.getSelectedGenreIds(), latitude, longitude, userAge, userGender, (BaseActivity) getBaseActivity());

                    } else {
                        response = RestContext.getSeriesListingWithFilter(mOAuthAccessToken.getAccessToken(), getPageNumberAlbum(), filterRecyclerViewAdapter == null ? new ArrayList<>() : filterRecyclerViewAdapter.getSelectedGenreIds(), latitude, longitude, userAge, userGender, (BaseActivity) getBaseActivity());
                    }


                    if (!response.isSuccess()) {
                        showResponseError(response);
                        return;
                    }
                    // A successful response is cast to NewsFeedResponse; a ClassCastException
                    // would be caught by the outer catch.
                    final NewsFeedResponse listResponse = (NewsFeedResponse) response;
                    // Pagination is stored before the cards, so the next getPageNumberAlbum call
                    // already points at the following page.
                    adapter.setPagination(listResponse.getPagination());
                    adapter.addAll(listResponse.getCards());


                    // One impression event is sent per page, carrying the card count, and then one
                    // event per card to each analytics provider.
                    TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null, null, null, null, listResponse.getCards().size() + "");
                    for (NewsFeedItem item : listResponse.getCards()) {
                        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(getContext(), null, item));
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(), null, item);

                    }

                    //load more
                    loading = true;
                    // After the paging gate is re-armed, a short list is topped up at once. If
                    // fewer than 8 cards are loaded and there is a next page, that page is fetched
                    // right away and this run returns before the theme and SKU steps. For example,
                    // a first page of 5 cards with a next link triggers page 2; if that brings 6
                    // more (11 in total), loading stops there.
                    if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null && adapter.getAllItems().size() < 8) {
                        requestListData();
                        return;
                    }


                    if (listResponse.getTheme_info() != null) {
                        adapter.setThemeInfo(listResponse.getTheme_info());

                    }

                    adapter.setPagination(listResponse.getPagination());



                    // The theme is overwritten on every page, even with null. The SKU request that
                    // follows covers this page's unpurchased product ids, and its reply in
                    // onSkuDetails is where the loaders are hidden.
                    movieThemeInfo = listResponse.getTheme_info();


                    ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(billingManagerRequestToken, getListProductId(listResponse.getCards()), "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Collects product ids that still need prices. For example, cards with ids "a", "", null and
     * "b", where "b" is already in the purchased map, give ["a"]. Duplicate ids are kept, and a
     * null purchased map lets every non-empty id through.
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> content) {
        ArrayList<String> inAppProductIds = new ArrayList<>();
        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem newsFeedItem : content) {
            String productId = newsFeedItem.getProductId();

            if (productId != null && !productId.equals("")) {
                if (purchasedItems == null || !purchasedItems.containsKey(productId)) {
                    inAppProductIds.add(productId);
                }
            }
        }
        return inAppProductIds;
    }

    /**
     * Runs after SKU details arrive. A null item list counts as not empty and hides the message.
     * For a showsType other than movies or series, the message is made visible but its text is
     * left unchanged.
     */
    private void checkIfEmpty() {
        if (adapter.getAllItems() != null && adapter.getAllItems().size() == 0) {
            tvEmptyText.setVisibility(View.VISIBLE);
            if (showsType == ShowsListActivity.MOVIES_TYPE) {
                tvEmptyText.setText("There are no Movie available in your area.");
            } else if (showsType == ShowsListActivity.SERIES_TYPE) {
                tvEmptyText.setText("There are no Series available in your area.");
            }
        } else {
            tvEmptyText.setVisibility(View.GONE);

        }
    }


    /**
     * Puts an "All <genre label>" entry with id -1 ahead of the server's genres before the drawer
     * list is built.
     */
    @Override
    protected void fillDrawerLayoutData(View rootView, List<GenreItem> data) {
        ArrayList<GenreItem> list = new ArrayList<>();
        list.add(new GenreItem(-1, getContext().getString(R.string.title_all) + " " + AppSession.getInstance().getObvoMexClient().getGenre()));
        list.addAll(data);
        super.updateDrawerLayoutData(rootView, list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title is the upper-cased series or movies string; any other showsType gets an empty
        // title.
        getActivity().setTitle(showsType == ShowsListActivity.SERIES_TYPE ? getString(R.string.mgm_title_series).toUpperCase() : showsType == ShowsListActivity.MOVIES_TYPE ? getString(R.string.mgm_title_movies).toUpperCase() : "");
        addUI(listBaseView);

        // With genres enabled, the text label is the drawer toggle. Otherwise the drawer is locked
        // closed, so it cannot be swiped open, and both genre controls are hidden.
        if (AppSession.getInstance().getObvoMexClient().isGenre_enable()) {
            tvGenre.setOnClickListener(this);
            imageViewGenreIcon.setVisibility(View.GONE);
            tvGenre.setVisibility(View.VISIBLE);
        } else {
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }
            tvGenre.setVisibility(View.GONE);
            imageViewGenreIcon.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) listBaseView.findViewById(R.id.movies_series_recycler_view);
        tvEmptyText = listBaseView.findViewById(R.id.tvEmptyText);
        tvEmptyText.setVisibility(View.GONE);

        progressBar = listBaseView.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before requestListData, because the worker thread adds cards to
        // it.
        adapter = new ShowsAdapter(showsType, getActivity(), this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // This test is true once the last item is on screen. For example, with 4
                        // visible items, the first at position 6, and 10 in total, 4 + 6 >= 10
                        // triggers. If there is no next page, loading stays false, so later
                        // scrolls do not retry until a load succeeds.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {

                                progressBar.setVisibility(View.VISIBLE);

                                requestListData();
                            }
                        }
                    }

                }
            }
        });

        // The first page loads immediately; genres are fetched only when the client enables them.
        requestListData();
        if (AppSession.getInstance().getObvoMexClient().isGenre_enable()) {
            requestFilters();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the custom action bar. The header text is the client's configured series or movie
     * label when it is non-blank, otherwise the built-in string. Every showsType other than series
     * uses the movie label.
     */
    private void setCustomActionBar(int showsType) {
        Context context = getBaseActivity();
        final View customActionBarView = LayoutInflater.from(context).inflate(R.layout.mgm_custom_action_bar, null);
        toolbar_btn_back = customActionBarView.findViewById(R.id.toolbar_btn_back);
        custom_header_title = customActionBarView.findViewById(R.id.custom_header_title);
        tvGenre = customActionBarView.findViewById(R.id.tvGenre);
        imageViewGenreIcon = customActionBarView.findViewById(R.id.iv_genre_icon);
        tvGenre.setText(AppSession.getInstance().getObvoMexClient().getGenre());

        if (showsType == ShowsListActivity.SERIES_TYPE) {
            if (AppSession.getInstance().getObvoMexClient().getSeries_heading_label() != null && !AppSession.getInstance().getObvoMexClient().getSeries_heading_label().trim().isEmpty()) {
                custom_header_title.setText(AppSession.getInstance().getObvoMexClient().getSeries_heading_label());
            } else {
                custom_header_title.setText(getResources().getString(R.string.mgm_title_series));
            }
        } else {
            if (AppSession.getInstance().getObvoMexClient().getMovie_heading_label() != null && !AppSession.getInstance().getObvoMexClient().getMovie_heading_label().trim().isEmpty()) {
                custom_header_title.setText(AppSession.getInstance().getObvoMexClient().getMovie_heading_label());
            } else {
                custom_header_title.setText(getResources().getString(R.string.mgm_title_movies));
            }
        }

        toolbar_btn_back.setOnClickListener(this);
        tvGenre.setOnClickListener(this);
        imageViewGenreIcon.setOnClickListener(this);
        ActionBarUtils.setCustomView(getBaseActivity(), customActionBarView);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);

        // Once setCustomView has run, the view's parent is expected to be a Toolbar. Its padding
        // and content insets are zeroed so the custom view spans the full width, and the title is
        // blanked so only the custom header shows.
        Toolbar parent = (Toolbar) customActionBarView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(getBaseActivity(), "");
        // A black background is set first, then changeHeaderBackgroundFromApi is applied to the
        // same view.
        customActionBarView.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.BLACK);
        AppUtils.changeHeaderImageViewTintColor(getContext(), toolbar_btn_back);
        AppUtils.setTextColorOnToggle(getContext(), custom_header_title);
        AppUtils.setTextColorOnToggle(getContext(), tvGenre);

        AppUtils.changeHeaderBackgroundFromApi(getContext(), customActionBarView.findViewById(R.id.home_button_feeds));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClickItem(View view, int position, NewsFeedItem model) {
        // The engaged event is sent for every tap, including taps whose access check fails below.
        AppUtils.sendEngagedevent(getActivity(), null, model);
        if (showsType == ShowsListActivity.SERIES_TYPE) {
            // Open Series Detail Screen.
            if (!ContentAccessUtil.userHasAccess(getBaseActivity(), model, ShowsFragment.this)) {
                // Stops here when access is denied; the fragment was handed to the check as its
                // IapUnlockCallback.
                return;
            }
            // With the season page enabled, the series id, title and current theme go in a bundle,
            // and SeasonFragment is pushed onto the back stack. Otherwise the detail path opens
            // directly, with no response object.
            if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                Bundle b = new Bundle();
                b.putLong("id", model.getContent().getId());
                b.putString("series_title", model.getContent().getTitle());
                b.putBundle("movie_theme", ConversionHelper.bundleFromObject(movieThemeInfo));
                ((ShowsListActivity) getActivity()).getSegueBuilderTo(SeasonFragment.class).withArgs(b).addToBackStack().segueTo();
            } else {
                openSeriesDetailScreen("shows", model.getContent().getId(), position, null, model.getContent().getTitle(), movieThemeInfo);
            }
        } else if (showsType == ShowsListActivity.MOVIES_TYPE) {
            // Initiate play video logic.
            playMovie(position, model, movieThemeInfo);
        }

    }


    /**
     * Shows a wait dialog, then hands off to AppUtils with this fragment; nothing here dismisses
     * the dialog.
     */
    private void openSeriesDetailScreen(String type, long id, int position, NewsFeedResponse response, String title, MovieThemeInfo movieThemeInfo) {
        showProgressDialog(R.string.dialog_msg_wait);
        AppUtils.playVideoForMoviesAndSeries(type, id, position, response, getActivity(), this, title, movieThemeInfo);
    }


    /**
     * Drawer-open state: the genre label reads Done and the header title is disabled.
     */
    public void changeCustomActionBarOnGenre() {
        tvGenre.setText(getResources().getString(R.string.title_done));
        tvGenre.setVisibility(View.VISIBLE);
        imageViewGenreIcon.setVisibility(View.GONE);
        custom_header_title.setEnabled(false);


    }

    /**
     * Restores the label after the drawer closes. The icon is tinted with the primary colour only
     * when some, but not all, filter items are selected. For example, 3 of 10 gives the primary
     * colour, while 0 of 10 or 10 of 10 gives transparent.
     */
    public void changeCustomActionBarOnDone() {
        tvGenre.setVisibility(View.VISIBLE);
        imageViewGenreIcon.setVisibility(View.GONE);
        if (filterRecyclerViewAdapter != null) {
            if (filterRecyclerViewAdapter.getSelectedGenreIds().size() > 0 && filterRecyclerViewAdapter.getSelectedGenreIds().size() < filterRecyclerViewAdapter.getItemCount()) {
                imageViewGenreIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.obvomex_primary_color, null));
            } else {
                imageViewGenreIcon.setColorFilter(Color.TRANSPARENT);
            }
        }

        tvGenre.setText(AppSession.getInstance().getObvoMexClient().getGenre());
        toolbar_btn_back.setEnabled(true);
        toolbar_btn_back.setClickable(true);
        custom_header_title.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_btn_back:
                onBackPressed();
                break;
            // The icon opens the drawer without checking its state, while the text label below
            // toggles it.
            case R.id.iv_genre_icon:
                openNavigationDrawer();
                changeCustomActionBarOnGenre();

                break;
            case R.id.tvGenre:
                if (!isDrawerOpen()) {
                    openNavigationDrawer();
                    changeCustomActionBarOnGenre();
                } else {
                    closeNavigationDrawer();
                    changeCustomActionBarOnDone();

                }
                break;
            default:
                break;
        }
    }

    /**
     * An open drawer is closed without leaving the screen; otherwise the activity finishes. Both
     * paths return the base class's result.
     */
    @Override
    public boolean onBackPressed() {
        if (isDrawerOpen()) {
            closeNavigationDrawer();
            changeCustomActionBarOnDone();
        } else {
            getActivity().finish();
        }
        return super.onBackPressed();

    }

    /**
     * Same hand-off pattern as openSeriesDetailScreen, using the movie playback helper.
     */
    private void playMovie(int position, NewsFeedItem model, MovieThemeInfo movieThemeInfo) {
        showProgressDialog(R.string.dialog_msg_wait);
        AppUtils.playVideoForMovies(position, model, getActivity(), this, movieThemeInfo);
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        changeCustomActionBarOnGenre();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing the drawer applies the new genre filter. Clearing the cards and nulling the
        // pagination makes getPageNumberAlbum return "1", so the full loader shows and page one
        // reloads. This happens only once the filter adapter exists, meaning genres have been
        // loaded.
        changeCustomActionBarOnDone();
        if (adapter != null && filterRecyclerViewAdapter != null) {
            adapter.getAllItems().clear();
            adapter.setPagination(null);
            requestListData();
        }

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDataReceived(List<GenreItem> list) {
        // Called from the requestFilters worker thread with the server's genre list.
        fillDrawerLayoutData(listBaseView, list);
    }

    /**
     * Shows the drawer's progress indicator, then fetches genres on a new thread. A null response
     * leaves the drawer unfilled, and any exception is only printed.
     */
    private void requestFilters() {
        showRightDrawerProgress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Get the OAuth access token.
                    final OAuthAccessToken mOAuthAccessToken = ObvoMexOAuthManager.getAccessToken();

                    // Without an access token, inform the user and do nothing.
                    if (mOAuthAccessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        return;
                    }
                    // Make request to retrieve the genre list.
                    final GenreResponse genreResponse = (GenreResponse) RestContext
                            .getMoviesSeriesGenresResult(mOAuthAccessToken.getAccessToken());

                    if (genreResponse != null) {
                        onDataReceived(genreResponse.getGenres());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onFragmentBackpress() {
        // The activity's back press goes through the same drawer-first logic as the toolbar back
        // button.
        onBackPressed();
    }

    @Override
    public void onIapUnlock(BillingManager.Sku sku) {
        // A null SKU means no product could be resolved, so only a warning is shown. Otherwise the
        // SKU is wrapped in an AccessControlBean for the VIP purchase popup.
        if (sku == null) {
            getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
        } else {
            AccessControlBean accessControlBean = new AccessControlBean();
            // 6 = in-app purchase unlock
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(sku);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        }
    }

    /**
     * Builds a full-screen dialog: the window attributes are copied, widened to MATCH_PARENT and
     * given a transparent background, so the dialog layout covers the screen.
     */
    public void showInAppPurchasePopup(final BillingManager.Sku sku) {
        final Dialog inAppDialog = new Dialog(getBaseActivity());
        inAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inAppDialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = inAppDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        inAppDialog.show();
        TextView inAppPopText = inAppDialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout emojiRootLayout = inAppDialog.findViewById(R.id.emoji_root_layout);
        emojiRootLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        Button buyButton = (Button) inAppDialog.findViewById(R.id.button_buy_inapp);
        // Without a SKU, the layout's default text stays and the buy button only dismisses the
        // dialog.
        if (sku != null) {
            inAppPopText.setText(getBaseActivity().getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase is tagged with this fragment's billing token, and its result comes
                // back through onPurchase or onPurchaseError.
                if (sku != null) {
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                }
                inAppDialog.dismiss();
            }

        });
        Button cancelButton = (Button) inAppDialog.findViewById(R.id.button_cancel_inapp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inAppDialog.dismiss();
            }

        });
    }


    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        // A null purchase is ignored.
        if (purchase == null) {
            return;
        }


        // The product is unlocked first. The card update, purchased-map entry and consume request
        // follow only when the adapter exists, and consuming comes after the purchase is recorded
        // locally.
        ContentAccessUtil.addToUnlockContent(purchase.getProductId());
        if (adapter != null) {
            String productId = purchase.getProductId();
            addPurchasedInformationToList(purchase);
            addPurchasedProductInPurchasedList(productId);

            ((BaseActivity) getBaseActivity()).getBillingManager().requestConsumePurchase(billingManagerRequestToken, purchase);
        }
    }


    /**
     * Only the first card with the purchased product id is marked, because of the break. The
     * charged event reads price and currency from the Sku that updateNewsFeedItems attached
     * earlier.
     */
    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {
        String productId = purchase.getProductId();
        String orderId = purchase.getOrderId();
        for (NewsFeedItem item : adapter.getAllItems()) {
            if (!TextUtils.isEmpty(item.getProductId())) {
                if (item.getProductId().equals(productId)) {
                    item.setPurchased(true);


                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, item.getContent().getTitle());
                    AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(item.getSku().getPriceAmmount(), item.getSku().getPrice_currency_code(), "Android Play Store", orderId), AppUtils.getItemDetail("Feed Card Purchase", item.getDisplayTitle(getContext()), 1, null));

                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }


    }


    /**
     * Adds a placeholder Sku holding only the product id, so getListProductId skips this product
     * on later pages. An existing entry is left as is, and nothing happens when the map is null.
     */
    private void addPurchasedProductInPurchasedList(String productId) {
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> hashMap = InAppItemsBean.getInstance().getPurchasedItems();
            if (!hashMap.containsKey(productId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(productId);
                hashMap.put(productId, sku);
            }
        }

    }

    @Override
    public void onPurchaseError(int errorCode) {
        // Every error code leads to the same generic warning.
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> skus) {
        // The SKU reply ends the loading cycle started by requestListData. Loaders are hidden and
        // prices attached on the main thread, the list is refreshed, and the empty message is
        // checked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoaderVisible(false);
                progressBar.setVisibility(View.GONE);
                updateNewsFeedItems(skus);
                adapter.notifyDataSetChanged();
                checkIfEmpty();
            }
        });

    }


    /**
     * Attaches prices to unpurchased cards by product id. For example, skus "a" and "b" with cards
     * "a" (unpurchased), "b" (purchased) and "c" attach only "a". Purchased cards keep their
     * existing Sku, and a null list changes nothing.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> skus) {
        if (skus == null) {
            return;
        }


        HashMap<String, BillingManager.Sku> skuModelHashMap = new HashMap<>();

        for (BillingManager.Sku sku : skus) {
            // If two entries share a sku id, the later one replaces the earlier.
            skuModelHashMap.put(sku.getSku(), sku);
        }


        for (NewsFeedItem item : adapter.getAllItems()) {

            if (!TextUtils.isEmpty(item.getProductId()) && !item.isPurchased()) {

                if (skuModelHashMap.containsKey(item.getProductId())) {
                    BillingManager.Sku sku = skuModelHashMap.get(item.getProductId());
                    item.setSku(sku);
                }
            }
        }


    }


    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {
        // Consume results are only logged; the card was already marked purchased in onPurchase.
        Log.e("puchase consumed", purchase.getProductId() + "");
    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {
        Log.e("puchase consume error", errorCode + "");
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchases) {
        // The purchase map received here is only counted in the log, not stored.
        Log.e("get all purchases", purchases.size() + "");
    }

    @Override
    public void onReady() {
    }

}
