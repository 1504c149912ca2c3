/*
 * Shows album search results in a paged list and, on a tap, opens the album in the parent search
 * fragment's player tab. Each request from requestSearchItem stores a fresh random tag in
 * requestTag and runs the network call on a background thread. Results reach the list through
 * onNewsFeedResponse on the UI thread, and any result whose tag no longer matches requestTag is
 * dropped, so only the newest request changes the list. Scrolling to the bottom asks for the next
 * page while the adapter's pagination has a next link. The loading flag blocks a second page
 * request until a response with items sets it again. searchCall resets the list for a new query,
 * and onFragmentChanged reruns it with the stored query.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSearchItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSearchResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContentImages;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.adapter.AapSearchAlbumAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Receives taps from the adapter and tab-change notices from the parent search fragment.
 */
public class AapAlbumSearchFragment extends BaseFragment implements AapSearchAlbumAdapter.OnItemClickListener, AapSearchParentFragment.OnFragmentChangedListener {

    private RecyclerView albumRecyclerView;
    private AapSearchAlbumAdapter aapSearchAlbumAdapter;
    private LinearLayoutManager mAlbumLayoutManager;

    /**
     * Scroll measurements that the scroll listener rewrites on every downward scroll; they are
     * only meaningful inside onScrolled.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True means another page may be requested; the scroll listener clears it before asking for a
     * page, and onNewsFeedResponse sets it again when a page with items arrives.
     */
    private boolean loading = true;
    /**
     * Tag of the newest request; callbacks compare their own tag with it to discard stale results.
     */
    private String requestTag;
    /**
     * Query used by requests and by onFragmentChanged.
     */
    private String searchQuery = "";
    /**
     * Last query run through searchCall, used to skip repeats regardless of case; because it
     * starts empty, searchCall with an empty query does nothing until another query has run.
     */
    private String currentQuery = "";
    private ProgressBar progressBarShows;
    private TextView tvEmptyList;
    /**
     * Stay null until a location is known, and keep the last known values if a later lookup
     * returns null.
     */
    private String latitude, longitude;
    private ProgressBar progressBarCenter;
    private AapSearchParentFragment parentFragment;
    /**
     * Card types sent with each request; every request rebuilds it to hold only "Album".
     */
    private ArrayList<String> cardTypes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.aap_search_fragment, container, false);

        albumRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBarShows = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBarCenter = (ProgressBar) rootView.findViewById(R.id.progressBarCenter);
        AppUtils.changeIndeterminateProgressColor(getContext(), progressBarCenter);
        AppUtils.changeIndeterminateProgressColor(getContext(), progressBarShows);

        tvEmptyList = (TextView) rootView.findViewById(R.id.tvEmptyList);
        aapSearchAlbumAdapter = new AapSearchAlbumAdapter(getActivity());
        albumRecyclerView.setAdapter(aapSearchAlbumAdapter);
        aapSearchAlbumAdapter.setItemClickListener(this);

        mAlbumLayoutManager = new LinearLayoutManager(getActivity());
        albumRecyclerView.setLayoutManager(mAlbumLayoutManager);

        // The query submitted in the host activity's search box (which the menu may have rebuilt
        // empty since).
        searchQuery = ((AdvanceAudioPlayerActivity) getActivity()).getSearchQuery();
        // The first load shows the center spinner; the adapter is still empty, so
        // getPageNumberAlbum asks for page "1".
        showLoadingProgress();
        removeEmptyTextVisibility();
        requestSearchItem(searchQuery, true);

        albumRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mAlbumLayoutManager.getChildCount();
                    totalItemCount = mAlbumLayoutManager.getItemCount();
                    pastVisiblesItems = mAlbumLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Worked example: 5 children visible starting at position 15 with 20 items
                        // in total gives 5 + 15 >= 20, so the end of the list has been reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            // Without a next link, loading stays false, so later scrolls request
                            // nothing until a response sets it true again.
                            if (aapSearchAlbumAdapter != null && aapSearchAlbumAdapter.getPagination() != null && aapSearchAlbumAdapter.getPagination().getNext() != null) {
                                aapSearchAlbumAdapter.addLoader();
                                requestSearchItem(searchQuery, true);
                            }
                        }
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Reads the "page" query parameter of the pagination's next URL; a next link ending in
     * "?page=3" yields "3". With no pagination or no next link it returns "1", and a next URL
     * without a page parameter yields null.
     */
    private String getPageNumberAlbum() {
        if (aapSearchAlbumAdapter != null && aapSearchAlbumAdapter.getPagination() != null && aapSearchAlbumAdapter.getPagination().getNext() != null) {
            Uri uri = Uri.parse(aapSearchAlbumAdapter.getPagination().getNext());
            return uri.getQueryParameter("page");
        } else {
            return "1";
        }
    }


    /**
     * Fetches one page of album results for searchText and hands a successful result to
     * onNewsFeedResponse.
     */
    private void requestSearchItem(final String searchText, final boolean forceUpdate) {
        // The location is read only while the fragment is alive; otherwise the last stored
        // coordinates are sent.
        if (isAlive()) {
            Location currentLocationObject = ((AdvanceAudioPlayerActivity) getActivity()).getCurrentLocationObject();
            if (currentLocationObject != null) {
                latitude = "" + currentLocationObject.getLatitude();
                longitude = "" + currentLocationObject.getLongitude();
            }
        }

        cardTypes = new ArrayList<>();
        cardTypes.add("Album");

        // A new tag on every call makes every earlier request still in flight stale.
        requestTag = UUID.randomUUID().toString();

        // Copied into a final local so the background thread and its UI callbacks can compare
        // their own tag with the field later.
        final String currentRequestTag = requestTag;


        // The blocking network work runs on a new thread, and every view change is posted back
        // with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String accessToken;
                    OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                    // Without an access token the request stops after a warning, with the spinner
                    // hidden and the empty text shown.
                    if (oAuthAccessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeLoadingProgress();
                                setEmptyTextVisible();
                            }
                        });
                        return;
                    } else {
                        accessToken = oAuthAccessToken.getAccessToken();
                    }
                    String age = null;
                    String gender = null;
                    // Age and gender are sent only for a signed-in user who is not a guest;
                    // otherwise both stay null.
                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            // The stored birth date is first normalized by
                            // DateUtils.formatBirthDate and then parsed as MM/dd/yyyy.
                            DateTimeFormatter birthDateDateTimeFormatter = DateTimeFormat.forPattern("MM/dd/yyyy");
                            String formatedDate = DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate());
                            DateTime dobTime = DateTime.parse(formatedDate, birthDateDateTimeFormatter);
                            // The age is the number of whole years from the birth date to now.
                            age = "" + Years.yearsBetween(dobTime, DateTime.now()).getYears();
                        }
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                            // Gender is sent in lower case.
                            gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                        }
                    }
                    // The page number is read from the adapter's pagination at the moment the call
                    // is made.
                    Response response = RestContext.getAapSearchResult(accessToken, getPageNumberAlbum(), cardTypes, searchText, latitude, longitude, age, gender, false, getActivity());
                    if (response.isSuccess()) {
                        AapSearchResponse aapSearchResponse = (AapSearchResponse) response;
                        // A successful result is applied only if no newer request has started.
                        if (currentRequestTag.equals(requestTag)) {
                            onNewsFeedResponse(aapSearchResponse, searchText);
                        }
                    } else {
                        // The error is shown for any request, but the list cleanup below runs only
                        // if the tag still matches, since a newer request may have started in the
                        // meantime.
                        showResponseError(response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!currentRequestTag.equals(requestTag)) {
                                    return;
                                }
                                if (aapSearchAlbumAdapter != null) {
                                    aapSearchAlbumAdapter.removeLoader();
                                }
                                removeLoadingProgress();
                                setEmptyTextVisible();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception, such as a birth date that does not parse, ends here; the
                    // cleanup is skipped if the fragment is gone or the request is stale.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAlive() || !currentRequestTag.equals(requestTag)) {
                                return;
                            }
                            if (aapSearchAlbumAdapter != null) {
                                aapSearchAlbumAdapter.removeLoader();
                            }
                            removeLoadingProgress();
                            setEmptyTextVisible();
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Applies a result on the UI thread: adds its album cards, stores its pagination and chooses
     * between the empty text and the list.
     */
    private void onNewsFeedResponse(final AapSearchResponse aapSearchResponse, final String searchText) {
        // Read on the background thread and checked again on the UI thread, where a newer request
        // may already have replaced requestTag.
        final String responseTag = requestTag;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!responseTag.equals(requestTag)) {
                    return;
                }
                List<NewsFeedItem> items = null;
                NewsFeedPagination pagination = null;
                // The album section may be missing; then items stay null and the list is left as
                // it is.
                AapSearchItem data = aapSearchResponse.getAlbum();
                if (data != null) {
                    items = data.getCards();
                    pagination = data.getPagination();
                }
                SharedPref sharedPref = SharedPref.getInstance(getContext());
                sharedPref.getMainThemeInfoObject();

                if (items != null) {
                    if (aapSearchAlbumAdapter != null) {
                        // Removes the loader row that the scroll listener added before the new
                        // cards go in.
                        aapSearchAlbumAdapter.removeLoader();
                    }
                    aapSearchAlbumAdapter.updateList(items);
                    aapSearchAlbumAdapter.setPagination(pagination);
                    // Re-enables paging for the scroll listener.
                    loading = true;
                    // If fewer than 8 items are shown and a next link exists, the next page is
                    // fetched at once; a first page with 5 cards leads straight to a request for
                    // page 2. The early return keeps the spinner up until the list reaches 8 items
                    // or runs out of pages.
                    if (aapSearchAlbumAdapter != null && aapSearchAlbumAdapter.getPagination() != null && aapSearchAlbumAdapter.getPagination().getNext() != null && aapSearchAlbumAdapter.getItems().size() < 8) {
                        requestSearchItem(searchText, true);
                        return;
                    }
                }
                // The empty text appears only when the adapter holds no items.
                if (aapSearchAlbumAdapter != null && aapSearchAlbumAdapter.getItems().size() == 0) {
                    setEmptyTextVisible();
                } else {
                    removeEmptyTextVisibility();
                }
                removeLoadingProgress();
            }
        });
    }

    public void setParentFragment(AapSearchParentFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Starts a new search unless query matches the last one ignoring case; clearing the items and
     * pagination makes the request ask for page "1".
     */
    public void searchCall(String query) {
        if (currentQuery.equalsIgnoreCase(query)) {
            return;
        }
        searchQuery = query;
        currentQuery = query;
        aapSearchAlbumAdapter.getItems().clear();
        aapSearchAlbumAdapter.setPagination(null);
        aapSearchAlbumAdapter.notifyDataSetChanged();
        showLoadingProgress();
        removeEmptyTextVisibility();
        requestSearchItem(query, true);
    }

    private void removeLoadingProgress() {
        progressBarCenter.setVisibility(View.GONE);
    }

    private void showLoadingProgress() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-results text only while the list is empty.
     */
    private void setEmptyTextVisible() {
        if (aapSearchAlbumAdapter != null && aapSearchAlbumAdapter.getItems().size() == 0) {
            tvEmptyList.setVisibility(View.VISIBLE);
            tvEmptyList.setText(getResources().getString(R.string.search_no_result_found));
        }
    }

    private void removeEmptyTextVisibility() {
        tvEmptyList.setVisibility(View.GONE);
    }


    /**
     * Reruns the stored query; searchCall skips it when it matches currentQuery, so switching back
     * to this tab without a new query does not reload.
     */
    @Override
    public void onFragmentChanged() {
        searchCall(searchQuery);
    }

    /**
     * Only stores the query; no request is made until searchCall or onFragmentChanged runs.
     */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Opens the tapped album in the player only if it has active audio tracks; otherwise shows an
     * alert.
     */
    @Override
    public void onItemClick(View view, int position) {
        ((AdvanceAudioPlayerActivity)getActivity()).removeOuterQuery();
        NewsFeedItem newsFeedItem = aapSearchAlbumAdapter.getItems().get(position);
        int songs = newsFeedItem.getContent().getActive_audio_tracks_count();
        if (songs > 0) {
            openPlayer(newsFeedItem);
            // The back action runs after the parent has been told to move to the player tab.
            onBackPressed();
        } else {
            showEmptySongAlert();
        }
    }

    public void showEmptySongAlert() {
        // The alert text is filled with the plural name used for songs.
        String message = String.format(getString(R.string.no_audio_available), getSongPluralName());
        getBaseActivity().showDialogWithOneButton(message);
    }

    /**
     * Falls back to the string resource if AppUtils throws.
     */
    private String getSongPluralName() {
        try {
            return AppUtils.getSongPluralName(getContext());
        } catch (Exception e) {
            return getString(R.string.plural_songs);
        }
    }

    /**
     * Copies only the fields the player needs from the card into a new Album: id, promo image URL,
     * title, caption, release date as posted_at, and track count. The nested content, images and
     * promo objects are created first because the setters reach through them. Nothing opens if no
     * parent fragment was set.
     */
    private void openPlayer(NewsFeedItem newsFeedItem) {
        if (getActivity() == null) {
            return;
        }
        Album album = new Album();
        album.setContent(new NewsFeedItemContent());
        album.getContent().setImages(new NewsFeedItemContentImages());
        album.getContent().getImages().setPromo(new NewsFeedItemContentImages.Image());

        album.getContent().set_id(newsFeedItem.getContent().getId());
        album.getContent().getImages().getPromo().setOriginal_url(newsFeedItem.getContent().getImages().getPromo().getOriginalUrl());
        album.getContent().setTitle(newsFeedItem.getContent().getTitle());
        album.getContent().setCaption(newsFeedItem.getContent().getCaption());
        album.getContent().setPosted_at(newsFeedItem.getContent().getRelease_date());
        album.getContent().setActive_audio_tracks_count(newsFeedItem.getContent().getActive_audio_tracks_count());

        Bundle args = ApplicationPager.createBundleFromAlbum(album);

        if (parentFragment != null) {
            parentFragment.moveToPlayerTab(args, true);
        }
    }
}
