/*
 * Shows API results in a grid. Subclasses supply the request builder, the request type and the
 * adapter; this base sends the request and fills the adapter from the response, which arrives
 * through one listener registered on both API clients. onViewCreated sends the first request,
 * optionally after fetching an OAuth token, and scrolling near the end asks for the next page,
 * whose number is kept in the adapter's PageInfo. Playlist and album results pass through the
 * AppUtils filters with the user's location, age and gender. Any other result is read as genre
 * data and matched against locally stored albums and the genres saved in shared preferences.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.api.model.response.AlbumResponse;
import com.obvomex.ObvoMex.api.model.response.GenreFromIdItem;
import com.obvomex.ObvoMex.api.model.response.GenreFromIdResponse;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.Playlist;
import com.obvomex.ObvoMex.api.model.response.PlaylistResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.ui.widget.GridViewWithHeaderAndFooter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

/**
 * A {@link GridView} fragment. Users of this fragment must implement the
 * {@link #createAdapter()} method to return an instance of the
 * {@link BaseListAdapter} the grid will use.
 *
 */
public abstract class BaseApiGridFragment<T> extends BaseFragment {

    protected GridView mGridView;
    private BaseListAdapter<T> mAdapter;
    private OAuthAccessToken accessToken;
    /**
     * Appending hashCode gives each instance its own tag, used both when sending requests and when
     * mApiListener subscribes in init.
     */
    private final String TAG_API = "get_api_call_" + hashCode();
    private BroadcastReceiver refreshListener;
    private String[] broadcastActions;
    /**
     * When true, the no-content text is not made the grid's empty view at creation; onAPIResult
     * shows it only once a result leaves the adapter empty.
     */
    private boolean fromForunFragment = false;
    private long startedTime;
    /**
     * Read by the one-argument request(boolean): when true, every request fetches a token on a
     * worker thread and sends it in the Authorization header.
     */
    private boolean isAuthTokenRequired = false;
    /**
     * Must be set before onCreateView for loderView to be looked up there; otherwise only
     * showLoaderView looks it up.
     */
    private boolean isEnableLoaderView = false;
    private View loderView;

    /**
     * Filled by initializeLatLongAgeGender on each playlist or album result; each stays null until
     * first set and keeps its last value when location or user data are missing later.
     */
    private String latitude, longitude;
    private String age = null;
    private String gender = null;

    protected BaseListAdapter<T> getAdapter() {
        return mAdapter;
    }

    protected OAuthAccessToken getAccessToken() {
        return accessToken;
    }

    protected View getRootView(final LayoutInflater inflater, final ViewGroup container) {
        View root = inflater.inflate(R.layout.gridview_fragment, container, false);
        AppUtils.setProgressColor(getContext(), root, com.obvomex.RevoltSummit.R.id.progressbar);
        return root;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, not with the view, so it survives view recreation;
        // onDestroyView only clears its items.
        mAdapter = createAdapter();
        broadcastActions = getBroadcastActions();
        // A receiver is registered only when the subclass lists at least one action; with a null
        // or empty array refreshListener stays null and onDestroy skips unregistering.
        if (broadcastActions != null && broadcastActions.length > 0) {
            refreshListener = new BroadcastReceiver() {

                @Override
                public void onReceive(final Context context, final Intent intent) {
                    refresh();
                }
            };

            IntentFilter filter = new IntentFilter();
            for (String action : broadcastActions) {
                filter.addAction(action);
            }
            // Registered on the activity in onCreate and removed in onDestroy, so broadcasts
            // trigger refresh for the fragment's whole life, across view recreation.
            getActivity().registerReceiver(refreshListener, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshListener != null) {
            getActivity().unregisterReceiver(refreshListener);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootView = getRootView(inflater, container);
        AapSetting aapSetting = AppUtils.getAapSetting();
        // Without an app setting the layout's own background stays; a blank color, or one
        // Color.parseColor rejects with IllegalArgumentException, falls back to white.
        if (aapSetting != null) {
            if (!StringUtils.isBlank(aapSetting.getAap_bck_color())) {
                try {
                    rootView.findViewById(R.id.listRootLayout).setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                } catch (IllegalArgumentException e) {
                    rootView.findViewById(R.id.listRootLayout).setBackgroundColor(Color.WHITE);
                }
            } else {
                rootView.findViewById(R.id.listRootLayout).setBackgroundColor(Color.WHITE);
            }
        }

        mGridView = rootView.findViewById(R.id.grid_view);
        // The footer spinner is added before the adapter is set on the grid below.
        addLoderView();
        if (isPagingEnabled()) {
            // onLoadMore always asks with loadMore true; request then returns early when no next
            // page is known.
            endlessScrollListener = new EndlessScrollListener(12) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    request(true);
                }
            };
            mGridView.setOnScrollListener(endlessScrollListener);
        }
        mGridView.setAdapter(mAdapter);
        tvNoContent = rootView.findViewById(R.id.tvNoContent);
        if (isEnableLoaderView) {
            loderView = rootView.findViewById(R.id.loaderView);
        }
        // Converts 80 dp and 16 dp to pixels: at density 2.0 this gives 160 px on top and 32 px on
        // the other sides; the cast truncates any fraction.
        int paddingTop = (int) (80 * getResources().getDisplayMetrics().density);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tvNoContent.setPadding(padding, paddingTop, padding, padding);

        // In the usual case a non-blank text becomes the grid's empty view, so the grid shows it
        // whenever the adapter has no items; a blank text hides the view.
        if (!fromForunFragment) {
            tvNoContent.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(getNoContentText())) {
                tvNoContent.setText(getNoContentText());
                mGridView.setEmptyView(tvNoContent);

            } else {
                tvNoContent.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isBlank(getNoContentText())) {
                tvNoContent.setText(getNoContentText());
            } else {
                tvNoContent.setVisibility(View.GONE);
            }
        }

        // With the loader enabled, the text is emptied and hidden and the loader shown until the
        // first result, where onAPIResult puts the text back.
        if (isEnableLoaderView) {
            tvNoContent.setVisibility(View.GONE);
            tvNoContent.setText("");
            loderView.setVisibility(View.VISIBLE);
        }


        return rootView;
    }

    private EndlessScrollListener endlessScrollListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView.setAdapter(mAdapter);
        // Registering on both clients lets results arrive whichever client request used; both
        // registrations are undone in onDestroyView.
        AppDelegate.getAPIClient().registerListener(mApiListener);
        AppDelegate.getObvoMexApiClient().registerListener(mApiListener);

        // On a successful token the token is stored and the first request sent; on failure only
        // the error is shown and no request is made.
        if (requiresOAuthToken()) {
            ObvoMexOAuthManager.getAccessTokenAsync(new OnResultListener<OAuthAccessToken>() {

                @Override
                public void onResult(final OAuthAccessToken accessToken) {
                    if (accessToken.isSuccess()) {
                        BaseApiGridFragment.this.accessToken = accessToken;
                        request(false);
                    } else {
                        getBaseActivity().showResponseError(accessToken);
                    }
                }
            });
        } else {
            request(false);
        }
    }

    protected String getNoContentText() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
        AppDelegate.getObvoMexApiClient().unregisterListener(mApiListener);
        // Since the adapter outlives the view, its items are dropped here and loaded again after
        // the next onViewCreated.
        mAdapter.clear();
    }

    /**
     * Refresh list from scratch
     */
    protected void refresh() {
        // Resetting the page info and requesting with loadMore false makes the response replace
        // the adapter's items instead of appending to them.
        mAdapter.setPageInfo(PageInfo.NULL);
        request(false);
    }

    protected void request(final boolean loadMore) {
        request(loadMore, isAuthTokenRequired);
    }

    protected abstract boolean isPagingEnabled();

    protected boolean pullDownRefreshEnabled() {
        return false;
    }

    protected String[] getBroadcastActions() {
        return null;
    }

    protected boolean requiresOAuthToken() {
        return false;
    }

    protected boolean isObvomexApi() {
        return true;
    }

    protected abstract RequestType getRequestType();

    protected abstract APIRequest.Builder getRequestBuilder();

    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * Reads the next page from the adapter's PageInfo, drops a load-more request when paging has
     * no next page, tags the request with the loadmore flag and page, and sends it through one of
     * the two clients under TAG_API.
     */
    protected void request(final boolean loadMore, APIRequest.Builder builder) {
        String nextPage = null;
        PageInfo pi = mAdapter.getPageInfo();
        if (pi != null) {
            nextPage = pi.next;
        }

        // With no next page and at least one item the footer spinner is removed; above 9 items
        // bottom padding is added and clipping turned off so items scroll into it. Example: 10
        // items and a blank next page give no footer plus padding, 5 items give no footer and no
        // padding.
        if (StringUtils.isBlank(nextPage) && footerProgress != null) {
            if (mAdapter.getCount() > 0) {
                ((GridViewWithHeaderAndFooter) mGridView).removeFooterView(footerProgress);
                if (mAdapter.getCount() > 9)
                    mGridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.grid_bottom_padding));
                mGridView.setClipToPadding(false);
            }
        }
        if (isPagingEnabled() && loadMore && StringUtils.isBlank(nextPage)) {
            return;
        }

        Bundle bundle = new Bundle();
        // The flag comes back in the response metadata, where onAPIResult clears the adapter only
        // when it is false.
        bundle.putBoolean("loadmore", loadMore);
        builder.setMetadata(bundle);

        final RequestType requestType = getRequestType();
        if (isPagingEnabled()) {
            // request next page
            if (!StringUtils.isBlank(nextPage)) {
                // The value is what getPageInfo took from the previous response's next URL, so a
                // next URL whose query is page=3 sends page=3.
                builder.setQueryParameter("page", nextPage);
            }
        }

        APIRequest request = builder.build();
        // isObvomexApi returns true unless a subclass overrides it, so requests use the
        // getObvoMexApiClient client by default.
        if (isObvomexApi())
            AppDelegate.getObvoMexApiClient().request(requestType, request, TAG_API);
        else
            AppDelegate.getAPIClient().request(requestType, request, TAG_API);
    }

    private View footerProgress;

    /**
     * The footer is inflated once and reused, but is added to the grid on every call, once per
     * onCreateView. Any exception, including a failed cast of mGridView, is logged and the grid
     * simply has no footer.
     */
    private void addLoderView() {
        try {
            if (footerProgress == null) {
                footerProgress = getBaseActivity().getLayoutInflater().inflate(R.layout.progress_bar_loading_layout, null);
                ProgressBar progressBar = footerProgress.findViewById(R.id.progressBar1);
                if (progressBar != null)
                    AppUtils.changeIndeterminateProgressColor(getContext(), progressBar);
            }
            ((GridViewWithHeaderAndFooter) mGridView).addFooterView(footerProgress);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * With a token required, the token is fetched and the builder built on a new thread, and the
     * send is posted back with runOnUiThread; when getRequestBuilder returns null nothing is sent.
     */
    protected void request(final boolean loadMore, boolean isTokenRequired) {

        if (isTokenRequired) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();

                    final APIRequest.Builder builder = getRequestBuilder();

                    if (builder != null) {

                        builder.setHeaderParameter("Authorization", oAuthAccessToken.getAccessToken());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                request(loadMore, builder);
                            }
                        });

                    }
                }
            }).start();

        } else {
            request(loadMore, getRequestBuilder());
        }

    }

    protected View getHeaderView() {
        return null;
    }

    private TextView tvNoContent;

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            // Subscribes this listener to the instance's own tag.
            addSubscription(TAG_API);
        }

        @Override
        protected void onAPIResult(final String tag, final Response response) {
            BaseApiGridFragment.this.onAPIResult(tag, response);
        }
    };

    /**
     * The loader is hidden and the text restored for every response, before responses of another
     * request type are ignored. Successful responses then branch by class: playlists, albums, and
     * anything else as genre data.
     */
    protected void onAPIResult(final String tag, final Response response) {
        if (isEnableLoaderView) {
            if (!StringUtils.isBlank(getNoContentText())) {
                tvNoContent.setText(getNoContentText());
            }
        }

        if (loderView != null) {
            loderView.setVisibility(View.GONE);
        }

        if (response.getRequestType() != getRequestType()) {
            return;
        }

        if (response.isSuccess()) {

            if (response instanceof PlaylistResponse) {
                PlaylistResponse plResponse = (PlaylistResponse) response;
                // Without metadata the adapter is not cleared and items are appended.
                if (response.getRequstMetadata() != null) {
                    boolean fromLoadMore = response.getRequstMetadata().getBoolean("loadmore");
                    if (!fromLoadMore) {
                        mAdapter.clear();
                    }
                }
                /**
                 * Filter playlists by server time, location, age and gender
                 */
                ResponseList adapterList = new ResponseList<>();
                initializeLatLongAgeGender();

                List<Playlist> playlistList = new ArrayList<Playlist>();
                // The server time stays 0 when the response has no current time.
                long roundedUTCInMillisSec = 0;
                if (plResponse.getCurrent_time() != null) {
                    roundedUTCInMillisSec = ConversionHelper.parseObvomexDate(plResponse.getCurrent_time()).getTime();
                }
                AppUtils.getFilteredPlaylist(plResponse.getPlaylists(), playlistList, roundedUTCInMillisSec, latitude, longitude, age, gender, false, getActivity());

                // When filtering leaves this page empty but the server reports a next page, the
                // next page is requested at once; request(true, true) always takes the token path
                // whatever isAuthTokenRequired says.
                if (playlistList.size() == 0 && plResponse.getPagination() != null && plResponse.getPagination().getNext() != null) {
                    request(true, true);
                }
                plResponse.setPlaylists(playlistList);
                adapterList.addAll(plResponse.getPlaylists());


                mAdapter.addAll(adapterList);
                if (fromForunFragment || isEnableLoaderView) {
                    if (mAdapter.getCount() > 0) {
                        tvNoContent.setVisibility(View.GONE);
                    } else {
                        tvNoContent.setVisibility(View.VISIBLE);
                        mGridView.setEmptyView(tvNoContent);
                    }
                }
                // Stores the page number from the next URL, or an empty string when there is none,
                // which stops later load-more requests.
                mAdapter.setPageInfo(getPageInfo(plResponse.getPagination()));
                mAdapter.notifyDataSetChanged();
            } else if (response instanceof AlbumResponse) {
                AlbumResponse albumResponse = (AlbumResponse) response;

                startedTime = System.currentTimeMillis();

                if (response.getRequstMetadata() != null) {
                    boolean fromLoadMore = response.getRequstMetadata().getBoolean("loadmore");
                    if (!fromLoadMore) {
                        mAdapter.clear();
                    }
                }
                /**
                 * Filter albums by server time, location, age and gender
                 */
                ResponseList adapterList = new ResponseList<>();
                initializeLatLongAgeGender();
                List<Album> albumArrayList = new ArrayList<Album>();
                long roundedUTCInMillisSec = 0;
                if (albumResponse.getCurrent_time() != null) {
                    roundedUTCInMillisSec = ConversionHelper.parseObvomexDate(albumResponse.getCurrent_time()).getTime();
                }
                AppUtils.getFilteredAlbum(albumResponse.getAlbums(), albumArrayList, roundedUTCInMillisSec, latitude, longitude, age, gender, false, getActivity());
                // With fewer than 9 albums left and a next page, the page info is stored, the
                // loader shown if the grid is still empty and the next page requested. Example: 4
                // albums left are added while the next page loads; 0 left returns here without
                // adding or notifying; 9 or more make no extra request.
                if (albumArrayList.size() < 9) {
                    if (albumResponse.getPagination() != null && albumResponse.getPagination().getNext() != null) {
                        if (loderView != null && mAdapter.getCount() == 0) {
                            loderView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.setPageInfo(getPageInfo(albumResponse.getPagination()));
                        tvNoContent.setVisibility(View.GONE);
                        request(true, true);
                        if (albumArrayList.size() == 0) {
                            return;
                        }
                    }
                }
                albumResponse.setAlbums(albumArrayList);
                adapterList.addAll(albumResponse.getAlbums());
                mAdapter.addAll(adapterList);
                if (fromForunFragment || isEnableLoaderView) {
                    if (mAdapter.getCount() > 0) {
                        tvNoContent.setVisibility(View.GONE);
                    } else {
                        tvNoContent.setVisibility(View.VISIBLE);
                        mGridView.setEmptyView(tvNoContent);
                    }
                }
                mAdapter.setPageInfo(getPageInfo(albumResponse.getPagination()));
                mAdapter.notifyDataSetChanged();
            } else {
                // Every other successful response type is expected to be a GenreFromIdResponse.
                GenreFromIdResponse genreResponse = (GenreFromIdResponse) response;

                if (response.getRequstMetadata() != null) {
                    boolean fromLoadMore = response.getRequstMetadata().getBoolean("loadmore");
                    if (!fromLoadMore) {
                        mAdapter.clear();
                    }
                }
                ResponseList adapterList = new ResponseList<>();
                // This branch ignores pagination: the adapter receives locally stored sorted
                // albums, and the response only supplies the genres of each album feed id.
                List<com.obvomex.ObvoMex.dao.Album> listOfAlbumSorted = AppDelegate.getDataContext().getListOfAlbumSorted();
                List<GenreFromIdItem> response1 = genreResponse.getAlbum_genre();
                Set<String> spSelectedGenre = SharedPref.getInstance(getContext()).getSelectedGenre();

                // When no genre filter applies, isAllSelected has already copied every local album
                // into adapterList.
                boolean isAllGenreSelected = isAllSelected(spSelectedGenre, listOfAlbumSorted, adapterList);
                if (!isAllGenreSelected) {
                    // Feed ids are kept in response order, so indexOf gives the matching genre
                    // item. Example: ids [7, 12] and a local album with feed id 12 give index 1
                    // and that item's genres; feed id 5 gives -1 and the album is left out. With
                    // duplicate ids the first one wins.
                    List<Integer> albumFeedIdList = new ArrayList<Integer>();
                    for (int i = 0; i < response1.size(); i++) {
                        albumFeedIdList.add(response1.get(i).getAlbum_feed_id());

                    }

                    for (int j = 0; j < listOfAlbumSorted.size(); j++) {
                        int index = albumFeedIdList.indexOf(listOfAlbumSorted.get(j).getFeedId());
                        if (index != -1) {
                            // The album is added at its first genre found in the selection and the
                            // break stops it being added twice; local order is kept.
                            for (int i = 0; i < response1.get(index).getGenres().length; i++) {
                                if (spSelectedGenre.contains(response1.get(index).getGenres()[i])) {
                                    adapterList.add(listOfAlbumSorted.get(j));
                                    break;
                                }
                            }

                        }
                    }
                }
                mAdapter.addAll(adapterList);
                if (fromForunFragment || isEnableLoaderView) {
                    if (mAdapter.getCount() > 0) {
                        tvNoContent.setVisibility(View.GONE);
                    } else {
                        tvNoContent.setVisibility(View.VISIBLE);
                        mGridView.setEmptyView(tvNoContent);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (fromForunFragment || isEnableLoaderView) {
            tvNoContent.setVisibility(View.VISIBLE);
            mGridView.setEmptyView(tvNoContent);
        }
    }

    /**
     * Location is read only while isAlive() holds and requires the host activity to be an
     * AdvanceAudioPlayerActivity. Age and gender come only from a non-guest main user.
     */
    private void initializeLatLongAgeGender() {
        if (isAlive()) {
            Location currentLocation = ((AdvanceAudioPlayerActivity) getActivity()).getCurrentLocationObject();

            if (currentLocation != null) {
                latitude = "" + currentLocation.getLatitude();
                longitude = "" + currentLocation.getLongitude();
            }
        }
        if (AppSession.getInstance().getMainUser() != null) {
            if (!AppSession.getInstance().getMainUser().isGuest()) {

                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    // DateUtils.formatBirthDate must yield MM/dd/yyyy text, since DateTime.parse
                    // here uses only that pattern.
                    DateTime birthDate = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                    DateTime now = DateTime.now();
                    // The age is the number of whole years from the birth date to now.
                    age = "" + Years.yearsBetween(birthDate, now).getYears();
                }

                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                    gender = AppSession.getInstance().getMainUser().getGender();
                    // Stored lowercased, so "Female" becomes "female".
                    gender = gender.toLowerCase();
                }
            }
        }

    }

    /**
     * Returns true and copies every local album into adapterList when the selection is null or
     * empty or AppUtils.isAllSelected reports every genre chosen; on false adapterList is left
     * untouched for the caller to fill.
     */
    private boolean isAllSelected(Set<String> selectedGenre, List<com.obvomex.ObvoMex.dao.Album> listOfAlbumSorted, ResponseList adapterList) {

        if (selectedGenre == null) {
            addAllData(listOfAlbumSorted, adapterList);
            return true;
        }
        if (selectedGenre != null && selectedGenre.size() == 0) {
            addAllData(listOfAlbumSorted, adapterList);
            return true;
        }
        if (selectedGenre != null && AppUtils.isAllSelected(AppDelegate.getInstance().getGenreItemList(), selectedGenre)) {
            addAllData(listOfAlbumSorted, adapterList);
            return true;
        } else {
            return false;
        }
    }


    private void addAllData(List<com.obvomex.ObvoMex.dao.Album> listOfAlbumSorted, ResponseList adapterList) {
        for (int i = 0; i < listOfAlbumSorted.size(); i++) {
            adapterList.add(listOfAlbumSorted.get(i));
        }
    }

    public void setIsAuthTokenRequired(boolean isAuthTokenRequired) {
        this.isAuthTokenRequired = isAuthTokenRequired;
    }

    public void setEnableLoaderView(boolean isEnableLoaderView) {
        this.isEnableLoaderView = isEnableLoaderView;
    }

    protected BaseListAdapter<T> getListViewAdapter() {
        return mAdapter;
    }


    protected GridView getListView() {
        return mGridView;
    }

    /**
     * Needs an existing view, since getView() is used to look up the loader if onCreateView did
     * not. It also sets isEnableLoaderView, so later results show the text only when the adapter
     * is empty.
     */
    protected void showLoaderView() {
        isEnableLoaderView = true;
        tvNoContent.setVisibility(View.GONE);
        tvNoContent.setText("");
        if (loderView == null) {
            loderView = getView().findViewById(R.id.loaderView);
        }
        loderView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the "page" query parameter of the next URL: a next URL with query page=4 gives "4". A
     * null pagination or next link gives "", a next URL without that parameter gives null, and
     * previous is always "".
     */
    public PageInfo getPageInfo(NewsFeedPagination pagination) {
        String next = "", previous = "";

        if (pagination != null && pagination.getNext() != null) {
            next = Uri.parse(pagination.getNext()).getQueryParameter("page");
        }
        return new PageInfo(next, previous);
    }
}
