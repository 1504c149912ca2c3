/*
 * Shows two grids of up to six playlist tiles. One grid comes from playlists stored in the local
 * data context. The other comes from playlists fetched from a remote API and filtered by location,
 * age and gender. onCreate starts the fetch on a background thread, and onCreateView inflates the
 * layout, gathers the tiles into parallel arrays and renders the local list plus any suggested
 * list already fetched. Each fetched page is handled on the UI thread: it is appended to
 * listOfPlaylistCms and the grid is redrawn through setLayoutVisibility and setImageAndTextCms.
 * Tapping a tile opens the player, either as a child of the parent fragment or through
 * ApplicationPager.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.PlaylistResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Present to fragment that show Suggested and my playlist, MYplaylist is local newly created list and
 * suggested list is come from API.
 */
public class PlaylistFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it outlives any one fragment instance. registerListner unregisters whatever
     * listener was stored here before registering the new one, so only one listener registered
     * through this path stays attached to the API client.
     */
    private static SimpleClientAPIListaner lastApiListener;
    private static boolean isFirstTimeRegisterListener = true;
    ProgressBar progressbar, progressBarMyPlaylist;
    TextView tvMyPlaylistEmpty, tvSuggestedEmpty, tvEmptyText;
    /**
     * Adding hashCode gives each instance its own request tag. The request in getPlaylistFromApi
     * carries this tag, and mApiListener subscribes to it.
     */
    private final String TAG_API = "get_api_call_" + hashCode();
    private CustomCenterTextActionBar view;
    ImageView playlist_imgview1, playlist_imgview2, playlist_imgview3, playlist_imgview4, playlist_imgview5, playlist_imgview6;
    ImageView playlist_imgviewSuggested1, playlist_imgviewSuggested2, playlist_imgviewSuggested3, playlist_imgviewSuggested4, playlist_imgviewSuggested5, playlist_imgviewSuggested6;
    TextView tv_playlist_title1, tv_playlist_title2, tv_playlist_title3, tv_playlist_title4, tv_playlist_title5, tv_playlist_title6;
    TextView tv_playlist_titleSuggested1, tv_playlist_titleSuggested2, tv_playlist_titleSuggested3, tv_playlist_titleSuggested4, tv_playlist_titleSuggested5, tv_playlist_titleSuggested6;
    LinearLayout ll1Item, ll2Item, ll3Item, ll4Item, ll5Item, ll6Item;
    LinearLayout llMyPlaylist, llSuggestedPlaylist;
    LinearLayout llSuggested1Item, llSuggested2Item, llSuggested3Item, llSuggested4Item, llSuggested5Item, llSuggested6Item;
    RelativeLayout rlMyPlaylist, rlSuggestedPlaylist;
    //Add First row and second row
    RelativeLayout llFirstRow, llSecondRow;
    /**
     * Only the value "left", compared ignoring case, changes tile text gravity. Any other value
     * from the app setting centres the text.
     */
    private String textAlignment = "center";
    TextView tvMyPlaylistMore, tvshowMoreSuggested;
    private static final String TEXT_LEFT = "left";
    /**
     * Local playlists in display order. Tile i shows entry i, and onClick relies on that same
     * index when it opens a player.
     */
    List<Playlist> listOfPlaylist;
    /**
     * Stays null until the first page of suggested playlists has been handled. The UI-thread
     * handler appends each later page to it, while mApiListener replaces it outright.
     */
    List<com.obvomex.ObvoMex.api.model.response.Playlist> listOfPlaylistCms;
    /**
     * Reset on every onCreateView so that onCreateOptionsMenu invalidates the custom action bar
     * once per created view.
     */
    private boolean isToolbarAlreadyAligned;
    /**
     * These six arrays are parallel: index i in the linear, image and text arrays of one section
     * all belong to the same tile.
     */
    ImageView[] myPlaylistImageView;
    LinearLayout[] myPlaylistLinearArray;
    TextView[] myPlaylistTextView;
    ImageView[] suggestedImageView;
    LinearLayout[] suggestedLinearArray;
    TextView[] suggestedTextView;
    /**
     * mWidth ends up as the screen width minus the left and right padding, and each tile side is
     * (mWidth - margin) / 3. For example, a width of 1080 with marginDimen 16 gives mWidth 1048,
     * and with margin 48 each tile is (1048 - 48) / 3 = 333 pixels.
     */
    private int margin, marginLeftRight, mWidth, marginDimen;
    LinearLayout my_playlist_section;
    //Add second row
    RelativeLayout llSuggestedSecondRow, llSuggestedFirstRow;
    private AapPlaylistParentFragment parentFragment;
    /**
     * Kept as strings across fetches. They change only when a location fix is read, so a later
     * fetch without a fix reuses the previous values.
     */
    private String latitude, longitude;
    private String age = null;
    private String gender = null;
    /** The page of suggested playlists to fetch next: none for the first. */
    private String nextPlaylistPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts before any view exists. onCreateView renders whatever listOfPlaylistCms
        // holds by the time it runs.
        getPlaylistFromApi();
    }

    /**
     * Unregisters the previously stored listener before registering this instance's listener, then
     * records it, so the client never holds two of these through this method.
     */
    private void registerListner() {
        if (lastApiListener != null) {
            AppDelegate.getObvoMexApiClient().unregisterListener(lastApiListener);
        }
        AppDelegate.getObvoMexApiClient().registerListener(mApiListener);
        lastApiListener = mApiListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local variable hides the field of the same name. Here it is the inflated layout,
        // while the field is the custom action bar that setCustomActionBar creates.
        View view = inflater.inflate(R.layout.playlist_layout_view, container, false);
        // Enables onCreateOptionsMenu, which is where the action bar built just below is
        // invalidated.
        setHasOptionsMenu(true);
        isToolbarAlreadyAligned = false;
        setCustomActionBar();
        AapSetting aapSetting = AppUtils.getAapSetting();
        if (aapSetting != null) {
            // The color comes from the app setting and is parsed with Color.parseColor. A blank
            // or unparsable setting falls back to white.
            if (!StringUtils.isBlank(aapSetting.getAap_bck_color())) {
                try {
                    view.findViewById(R.id.scrollView).setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                } catch (IllegalArgumentException e) {
                    view.findViewById(R.id.scrollView).setBackgroundColor(Color.WHITE);
                }
            } else {
                view.findViewById(R.id.scrollView).setBackgroundColor(Color.WHITE);
            }
            // Stored here so setTextAlignment can apply it to each tile title later.
            if (!StringUtils.isBlank(aapSetting.getAap_text_alignment())) {
                textAlignment = aapSetting.getAap_text_alignment();
            }
        }
        tvEmptyText = (TextView) view.findViewById(R.id.tvEmptyText);
        progressbar = (ProgressBar) view.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        progressBarMyPlaylist = (ProgressBar) view.findViewById(R.id.progressBarMyPlaylist);
        tvSuggestedEmpty = (TextView) view.findViewById(R.id.tvSuggestedEmpty);
        tvMyPlaylistEmpty = (TextView) view.findViewById(R.id.tvMyPlaylistEmpty);
        // Tints both progress bars, looked up by id inside the inflated layout.
        AppUtils.setProgressColor(getContext(), view, com.obvomex.RevoltSummit.R.id.progressbar);
        AppUtils.setProgressColor(getContext(), view, R.id.progressBarMyPlaylist);
        tvMyPlaylistMore = (TextView) view.findViewById(R.id.tvMyPlaylistMore);
        tvshowMoreSuggested = (TextView) view.findViewById(R.id.tvSuggestedMore);
        rlSuggestedPlaylist = (RelativeLayout) view.findViewById(R.id.rlSuggestedPlaylist);
        rlMyPlaylist = (RelativeLayout) view.findViewById(R.id.rlMyPlaylist);
        llSuggestedPlaylist = (LinearLayout) view.findViewById(R.id.llSuggestedPlaylist);
        llMyPlaylist = (LinearLayout) view.findViewById(R.id.llMyPlaylist);
        //Add ability to create playlist for editors
        my_playlist_section = (LinearLayout) view.findViewById(R.id.my_playlist_section);
        //Add two rows
        llFirstRow = (RelativeLayout) view.findViewById(R.id.llFirstRow);
        llSecondRow = (RelativeLayout) view.findViewById(R.id.llSecondRow);
        llSuggestedSecondRow = (RelativeLayout) view.findViewById(R.id.llSuggestedSecondRow);
        llSuggestedFirstRow = (RelativeLayout) view.findViewById(R.id.llSuggestedFirstRow);
        //My Playlist
        ll1Item = (LinearLayout) view.findViewById(R.id.ll1Item);
        ll2Item = (LinearLayout) view.findViewById(R.id.ll2Item);
        ll3Item = (LinearLayout) view.findViewById(R.id.ll3Item);
        ll4Item = (LinearLayout) view.findViewById(R.id.ll4Item);
        ll5Item = (LinearLayout) view.findViewById(R.id.ll5Item);
        ll6Item = (LinearLayout) view.findViewById(R.id.ll6Item);
        //Image View Id my playlist
        playlist_imgview1 = (ImageView) view.findViewById(R.id.playlist_imgview1);
        playlist_imgview2 = (ImageView) view.findViewById(R.id.playlist_imgview2);
        playlist_imgview3 = (ImageView) view.findViewById(R.id.playlist_imgview3);
        playlist_imgview4 = (ImageView) view.findViewById(R.id.playlist_imgview4);
        playlist_imgview5 = (ImageView) view.findViewById(R.id.playlist_imgview5);
        playlist_imgview6 = (ImageView) view.findViewById(R.id.playlist_imgview6);
        //Text view id of my playlist
        tv_playlist_title1 = (TextView) view.findViewById(R.id.tv_playlist_title1);
        tv_playlist_title2 = (TextView) view.findViewById(R.id.tv_playlist_title2);
        tv_playlist_title3 = (TextView) view.findViewById(R.id.tv_playlist_title3);
        tv_playlist_title4 = (TextView) view.findViewById(R.id.tv_playlist_title4);
        tv_playlist_title5 = (TextView) view.findViewById(R.id.tv_playlist_title5);
        tv_playlist_title6 = (TextView) view.findViewById(R.id.tv_playlist_title6);
        //Suggested Playlist
        llSuggested1Item = (LinearLayout) view.findViewById(R.id.llSuggested1Item);
        llSuggested2Item = (LinearLayout) view.findViewById(R.id.llSuggested2Item);
        llSuggested3Item = (LinearLayout) view.findViewById(R.id.llSuggested3Item);
        llSuggested4Item = (LinearLayout) view.findViewById(R.id.llSuggested4Item);
        llSuggested5Item = (LinearLayout) view.findViewById(R.id.llSuggested5Item);
        llSuggested6Item = (LinearLayout) view.findViewById(R.id.llSuggested6Item);
        //Image View Id Suggested playlist
        playlist_imgviewSuggested1 = (ImageView) view.findViewById(R.id.playlist_imgviewSuggested1);
        playlist_imgviewSuggested2 = (ImageView) view.findViewById(R.id.playlist_imgviewSuggested2);
        playlist_imgviewSuggested3 = (ImageView) view.findViewById(R.id.playlist_imgviewSuggested3);
        playlist_imgviewSuggested4 = (ImageView) view.findViewById(R.id.playlist_imgviewSuggested4);
        playlist_imgviewSuggested5 = (ImageView) view.findViewById(R.id.playlist_imgviewSuggested5);
        playlist_imgviewSuggested6 = (ImageView) view.findViewById(R.id.playlist_imgviewSuggested6);
        //Text View id of Sugested playlist
        tv_playlist_titleSuggested1 = (TextView) view.findViewById(R.id.tv_playlist_titleSuggested1);
        tv_playlist_titleSuggested2 = (TextView) view.findViewById(R.id.tv_playlist_titleSuggested2);
        tv_playlist_titleSuggested3 = (TextView) view.findViewById(R.id.tv_playlist_titleSuggested3);
        tv_playlist_titleSuggested4 = (TextView) view.findViewById(R.id.tv_playlist_titleSuggested4);
        tv_playlist_titleSuggested5 = (TextView) view.findViewById(R.id.tv_playlist_titleSuggested5);
        tv_playlist_titleSuggested6 = (TextView) view.findViewById(R.id.tv_playlist_titleSuggested6);
        //Keep the item views in arrays
        myPlaylistLinearArray = new LinearLayout[]{ll1Item, ll2Item, ll3Item, ll4Item, ll5Item, ll6Item};
        myPlaylistImageView = new ImageView[]{playlist_imgview1, playlist_imgview2, playlist_imgview3,
                playlist_imgview4, playlist_imgview5, playlist_imgview6};
        myPlaylistTextView = new TextView[]{tv_playlist_title1, tv_playlist_title2, tv_playlist_title3,
                tv_playlist_title4, tv_playlist_title5, tv_playlist_title6};
        suggestedLinearArray = new LinearLayout[]{llSuggested1Item, llSuggested2Item, llSuggested3Item,
                llSuggested4Item, llSuggested5Item, llSuggested6Item};
        suggestedImageView = new ImageView[]{playlist_imgviewSuggested1, playlist_imgviewSuggested2, playlist_imgviewSuggested3,
                playlist_imgviewSuggested4, playlist_imgviewSuggested5, playlist_imgviewSuggested6};
        suggestedTextView = new TextView[]{tv_playlist_titleSuggested1, tv_playlist_titleSuggested2,
                tv_playlist_titleSuggested3, tv_playlist_titleSuggested4, tv_playlist_titleSuggested5, tv_playlist_titleSuggested6};
        // Both sections have six tiles, so one loop over the same length wires every tile to
        // onClick.
        for (int i = 0; i < myPlaylistLinearArray.length; i++) {
            myPlaylistLinearArray[i].setOnClickListener(this);
            suggestedLinearArray[i].setOnClickListener(this);
        }

        // The section headers open the full lists. They are made non-clickable later when a list
        // has fewer than seven entries.
        rlMyPlaylist.setOnClickListener(this);
        rlSuggestedPlaylist.setOnClickListener(this);
        //Assign margin and height
        margin = (int) getContext().getResources().getDimension(R.dimen.total_margin_album_item);
        marginLeftRight = (int) getContext().getResources().getDimension(R.dimen.single_item_margin_album_item);
        mWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        marginDimen = (int) getContext().getResources().getDimension(R.dimen.margin_left_right_playlist);
        // Removes the padding on both sides, leaving the width that three tiles and their margins
        // share.
        mWidth = (mWidth - (marginDimen * 2));
        //Get My playlist from local
        showLocalPlaylist();
        // Covers the case where the background fetch finished before this view was created.
        // Otherwise the progress bar stays visible until the fetch result is handled.
        if (listOfPlaylistCms != null) {
            //Set the visibility os Suggested playlist
            setLayoutVisibility(listOfPlaylistCms, llSuggestedPlaylist, tvshowMoreSuggested, llSuggestedFirstRow, llSuggestedSecondRow);
            progressbar.setVisibility(View.GONE);
            if (listOfPlaylistCms != null && listOfPlaylistCms.size() != 0) {
                //set UI for Suggested Playlist from cms
                setImageAndTextCms(listOfPlaylistCms);
            } else {
                tvSuggestedEmpty.setVisibility(View.VISIBLE);
            }
            // Fewer than seven entries all fit in the six tiles, so there is nothing more to open.
            // With 6 the header becomes non-clickable; with 7 it stays clickable.
            if (listOfPlaylistCms != null && listOfPlaylistCms.size() < 7) {
                rlSuggestedPlaylist.setClickable(false);
            }
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Invalidates the action bar only on the first menu creation after each onCreateView.
        if (!isToolbarAlreadyAligned) {
            view.invalidateActionBar();
            isToolbarAlreadyAligned = true;
        }
    }

    /**
     * Get my local playlist from database.
     */
    private void showLocalPlaylist() {
        // Shown and hidden again within this same synchronous call, since the database read is not
        // asynchronous here.
        progressBarMyPlaylist.setVisibility(View.VISIBLE);
        listOfPlaylist = AppDelegate.getInstance().getDataContext().getListOfPlaylist();
        // Hides all six tiles first so tiles left over from a longer list disappear, for example
        // after a delete. setImageAndText then shows the first n tiles again.
        for (int i = 0; i < 6; i++)
            myPlaylistLinearArray[i].setVisibility(View.GONE);
        // An empty local list shows the empty-state label instead of tiles.
        if (listOfPlaylist.size() == 0) {
            tvMyPlaylistEmpty.setVisibility(View.VISIBLE);
        }
        progressBarMyPlaylist.setVisibility(View.GONE);
        // Decides which rows and whether the "more" label show, based on the number of local
        // playlists.
        setLayoutVisibility(listOfPlaylist, llMyPlaylist, tvMyPlaylistMore, llFirstRow, llSecondRow);
        if (listOfPlaylist != null && listOfPlaylist.size() != 0) {
            //set UI data of My list
            setImageAndText(listOfPlaylist);
        }
        // Same rule as for suggestions: under seven entries the header has nothing extra to show.
        if (listOfPlaylist != null && listOfPlaylist.size() < 7) {
            rlMyPlaylist.setClickable(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Subscribes to this instance's tag in init. On success it replaces listOfPlaylistCms with the
     * unfiltered playlists of the response, unlike the UI-thread handler in getPlaylistFromApi,
     * which filters and appends.
     */
    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            addSubscription(TAG_API);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // On failure it shows the empty label and hides the spinner, and it disables the
            // header only if an already loaded list is short.
            if (!response.isSuccess()) {
                tvSuggestedEmpty.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                if (listOfPlaylistCms != null && listOfPlaylistCms.size() < 7) {
                    rlSuggestedPlaylist.setClickable(false);
                }
            } else {
                progressbar.setVisibility(View.GONE);
                PlaylistResponse playlistResponse = (PlaylistResponse) response;
                // Takes the response list as is, with no location, age or gender filtering.
                listOfPlaylistCms = playlistResponse.getPlaylists();
                setLayoutVisibility(listOfPlaylistCms, llSuggestedPlaylist, tvshowMoreSuggested, llSuggestedFirstRow, llSuggestedSecondRow);
                if (listOfPlaylistCms != null && listOfPlaylistCms.size() != 0) {
                    setImageAndTextCms(listOfPlaylistCms);
                } else {
                    tvSuggestedEmpty.setVisibility(View.VISIBLE);
                }
                if (listOfPlaylistCms != null && listOfPlaylistCms.size() < 7) {
                    rlSuggestedPlaylist.setClickable(false);
                }
            }
        }
    };

    /**
     * Call Suggested playlist API.
     */
    private void getPlaylistFromApi() {
        // Each call starts a new thread, runs the request synchronously on it, and posts handling
        // of the result to the UI thread. A call made from that UI handler starts a further thread
        // for the next page.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Without an access token it shows a warning and stops, so the spinner is not
                // hidden on this path.
                if (ObvoMexOAuthManager.getAccessToken() == null) {
                    showWarningDialog(getString(R.string.error_access_token_not_found));
                    return;
                }
                final RequestBuilder.PlaylistsBuilder playlistsBuilder = RequestBuilder.getPlaylistsBuilder();
                playlistsBuilder.setAccessToken(ObvoMexOAuthManager.getAccessToken().getAccessToken());
                // The page is null on the first call. Before each follow-up call it is set from
                // the pagination link of the previous response.
                playlistsBuilder.setSort(false);
                playlistsBuilder.setPage(nextPlaylistPage);
                APIRequest request = playlistsBuilder.build();
                // Blocks only this background thread until the response arrives.
                final Response response = AppDelegate.getObvoMexApiClient().requestSync(RequestType.GetPlaylists, request, TAG_API);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccess()) {
                            tvSuggestedEmpty.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            if (listOfPlaylistCms != null && listOfPlaylistCms.size() < 7) {
                                rlSuggestedPlaylist.setClickable(false);
                            }
                        } else {
                            progressbar.setVisibility(View.GONE);
                            PlaylistResponse playlistResponse = (PlaylistResponse) response;
                            //Filter playlists by location, age and gender
                            initializeLatLongAgeGender();
                            List<com.obvomex.ObvoMex.api.model.response.Playlist> filteredPlayls = new ArrayList<>();
                            // Stays 0 when the response carries no server time, and 0 is then
                            // passed to the filter as the current timestamp.
                            long currentTimeStamp = 0;
                            if (playlistResponse.getCurrent_time() != null) {
                                currentTimeStamp = ConversionHelper.parseObvomexDate(playlistResponse.getCurrent_time()).getTime();
                            }
                            // Fills filteredPlayls with the playlists of this page that pass the
                            // filter, using the location, age and gender gathered just above.
                            AppUtils.getFilteredPlaylist(playlistResponse.getPlaylists(), filteredPlayls, currentTimeStamp, latitude, longitude,
                                    age, gender, false, getActivity());
                            // If fewer than six playlists survive filtering and the server reports
                            // another page, that page is fetched. Its results are appended by the
                            // branch below.
                            if (filteredPlayls.size() < 6) {
                                // The page number is taken from the "page" query parameter of the
                                // next link; a link ending in "?page=3" yields "3". The follow-up
                                // call only starts a thread, and its result is posted to the UI
                                // thread later, so this page is appended first.
                                if (playlistResponse.getPagination() != null && playlistResponse.getPagination().getNext() != null) {
                                    nextPlaylistPage = Uri.parse(playlistResponse.getPagination().getNext()).getQueryParameter("page");
                                    getPlaylistFromApi();
                                }
                            }
                            // The first handled page becomes the list, and later pages are
                            // appended. The six-item check above counts only this page: page one
                            // giving 4 fetches page two, and page two giving 3 fetches page three
                            // if one exists, even though the total is already 7.
                            if (listOfPlaylistCms == null) {
                                listOfPlaylistCms = filteredPlayls;
                            } else {
                                listOfPlaylistCms.addAll(filteredPlayls);
                            }

                            // The whole grid is redrawn after each page, so tiles fill in as pages
                            // arrive.
                            setLayoutVisibility(listOfPlaylistCms, llSuggestedPlaylist, tvshowMoreSuggested, llSuggestedFirstRow, llSuggestedSecondRow);
                            if (listOfPlaylistCms != null && listOfPlaylistCms.size() != 0) {
                                setImageAndTextCms(listOfPlaylistCms);
                            } else {
                                tvSuggestedEmpty.setVisibility(View.VISIBLE);
                            }
                            // With seven or more accumulated playlists the header stays clickable.
                            if (listOfPlaylistCms != null && listOfPlaylistCms.size() < 7) {
                                rlSuggestedPlaylist.setClickable(false);
                            }
                        }
                    }
                });

            }
        });
        thread.start();

    }

    //Collect location, age and gender used to filter playlists
    private void initializeLatLongAgeGender() {
        // The fragment must still be attached here, and the location is read only when the
        // activity is an AdvanceAudioPlayerActivity. When there is no location fix, the previous
        // latitude and longitude are kept, or they stay null.
        if (isAlive() && getActivity() instanceof AdvanceAudioPlayerActivity) {
            //Get current location
            Location currentLocation = ((AdvanceAudioPlayerActivity) getActivity()).getCurrentLocationObject();
            if (currentLocation != null) {
                // Concatenating with "" gives the standard Java decimal string form of the double.
                latitude = "" + currentLocation.getLatitude();
                longitude = "" + currentLocation.getLongitude();
            }
        }
        //Get age and gender
        if (AppSession.getInstance().getMainUser() != null && (!AppSession.getInstance().getMainUser().isGuest())) {
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                // The formatted birth date has to match MM/dd/yyyy, because DateTime.parse throws
                // IllegalArgumentException when the text does not fit the formatter.
                String birthDate = DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate());
                DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
                DateTime dateTime = DateTime.parse(birthDate, formatter);
                // Age is the number of whole years from the birth date to now.
                age = "" + Years.yearsBetween(dateTime, DateTime.now()).getYears();
            }
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                gender = AppSession.getInstance().getMainUser().getGender();
                // Gender is passed to the filter in lower case.
                gender = gender.toLowerCase();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each tile id maps to the list index of its position. Tiles are visible only for entries
        // that exist, because the render loops show only the first min(size, 6) tiles.
        switch (view.getId()) {

            // The back button of the custom action bar.
            case R.id.toolbar_btn_back:
                getActivity().onBackPressed();
                break;

            case R.id.rlSuggestedPlaylist:
                // Key 2 stands for the full suggested list and key 3 for the user's own list.
                // showEditorUserPage forwards the key to the parent fragment.
                showEditorUserPage(2, null);
                break;

            case R.id.rlMyPlaylist://Open My Playlist
                showEditorUserPage(3, null);
                break;

            case R.id.ll1Item:
                openPlayer(listOfPlaylist.get(0));
                break;

            case R.id.ll2Item:
                openPlayer(listOfPlaylist.get(1));
                break;

            case R.id.ll3Item:
                openPlayer(listOfPlaylist.get(2));
                break;

            case R.id.ll4Item:
                openPlayer(listOfPlaylist.get(3));
                break;

            case R.id.ll5Item:
                openPlayer(listOfPlaylist.get(4));
                break;

            case R.id.ll6Item:
                openPlayer(listOfPlaylist.get(5));
                break;
            case R.id.llSuggested1Item:
                openPlayer(listOfPlaylistCms.get(0));
                break;
            case R.id.llSuggested2Item:
                openPlayer(listOfPlaylistCms.get(1));
                break;

            case R.id.llSuggested3Item:
                openPlayer(listOfPlaylistCms.get(2));
                break;

            case R.id.llSuggested4Item:
                openPlayer(listOfPlaylistCms.get(3));
                break;

            case R.id.llSuggested5Item:
                openPlayer(listOfPlaylistCms.get(4));
                break;

            case R.id.llSuggested6Item:
                openPlayer(listOfPlaylistCms.get(5));
                break;

        }
    }

    /**
     * Open player of selected suggested playlist from Cms
     *
     * @param playlist
     */
    private void openPlayer(com.obvomex.ObvoMex.api.model.response.Playlist playlist) {
        // An empty suggested playlist only shows a one-button alert. Nothing is opened.
        if (AppUtils.isPlaylistEmpty(playlist)) {
            AppUtils.showAlertDialogOneButton(getActivity(), AppUtils.getSongName(getActivity(), AudioPlayerFragment.screen_type.PLAYLIST));
        } else {
            // Inside AdvanceAudioPlayerActivity the player is added as child fragment 4 of the
            // parent, and nothing happens if no parent fragment was set. In any other host
            // ApplicationPager opens the player.
            if (getActivity() != null && getActivity() instanceof AdvanceAudioPlayerActivity) {
                if (parentFragment != null) {
                    parentFragment.addChildFragment(4, ApplicationPager.createBundleFromCMSPlaylist(getContext(),playlist));
                }
            } else {
                ApplicationPager.openAdvancedAudioPlayerWithPlaylist(getActivity(), playlist);
            }
        }
    }

    /**
     * Open player of selected local playlist
     *
     * @param playlist
     */
    private void openPlayer(Playlist playlist) {
        // An empty local playlist gets a dialog that offers to delete it, instead of opening a
        // player.
        if (AppUtils.isLocalPlaylistEmpty(playlist)) {
            showAlertDialog(getActivity(), AppUtils.getSongName(getActivity(), AudioPlayerFragment.screen_type.PLAYLIST), playlist);

        } else {
            if (getActivity() != null && getActivity() instanceof AdvanceAudioPlayerActivity) {
                if (parentFragment != null) {
                    // The playlist description is passed along with the bundle.
                    parentFragment.addChildFragment(4, ApplicationPager.createBundleFromLocalPlaylist(playlist, playlist.getDescription()));
                }
            } else {
                ApplicationPager.openAdvancedAudioPlayerWithPlaylist(getActivity(), playlist, playlist.getDescription());
            }
        }

    }

    /**
     * Show and hide layout UI of playlist
     *
     * @param listOfPlaylist
     * @param llPlaylist
     * @param tvPlaylistMore
     */
    private void setLayoutVisibility(List listOfPlaylist, LinearLayout llPlaylist, View tvPlaylistMore, RelativeLayout llfirstRow, RelativeLayout llSecondRow) {
        // A null or empty list leaves the section visibility unchanged. With 1 to 3 entries only
        // the first row shows, with 4 to 6 both rows show, and with 7 or more both rows and the
        // "more" label show.
        if (listOfPlaylist != null && listOfPlaylist.size() != 0) {
            if (listOfPlaylist.size() <= 3) {
                llPlaylist.setVisibility(View.VISIBLE);
                tvPlaylistMore.setVisibility(View.GONE);
                llfirstRow.setVisibility(View.VISIBLE);
                llSecondRow.setVisibility(View.GONE);
            } else if (listOfPlaylist.size() <= 6) {
                llPlaylist.setVisibility(View.VISIBLE);
                tvPlaylistMore.setVisibility(View.GONE);
                llfirstRow.setVisibility(View.VISIBLE);
                llSecondRow.setVisibility(View.VISIBLE);
            } else {
                llPlaylist.setVisibility(View.VISIBLE);
                tvPlaylistMore.setVisibility(View.VISIBLE);
                llfirstRow.setVisibility(View.VISIBLE);
                llSecondRow.setVisibility(View.VISIBLE);
            }
        }
        // On every call, including calls for the suggested list, the "my playlist" header and
        // section are shown only when the signed-in user may create playlists. With no user they
        // are left as they are.
        MainUser user = AppSession.getInstance().getMainUser();
        if (user != null) {
            if (rlMyPlaylist != null) {//Add ability to create playlist for editors
                rlMyPlaylist.setVisibility((user.isAbility_to_create_playlist()) ? View.VISIBLE : View.GONE);
            }
            if (my_playlist_section != null) {
                my_playlist_section.setVisibility((user.isAbility_to_create_playlist()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * All editor user
     *
     * @param key
     * @param obj
     */
    private void showEditorUserPage(int key, Object obj) {
        // Does nothing unless the host is AdvanceAudioPlayerActivity and a parent fragment is set.
        // Keys other than 2 and 3 are ignored.
        if (getActivity() != null && getActivity() instanceof AdvanceAudioPlayerActivity) {
            if (parentFragment != null) {
                switch (key) {
                    case 2:
                        parentFragment.addChildFragment(2, null);
                        break;

                    case 3:
                        parentFragment.addChildFragment(3, null);
                        break;
                }
            }
        }
    }

    /**
     * Set image and text data in my playlist
     *
     * @param listOfPlaylist
     */
    private void setImageAndText(List<Playlist> listOfPlaylist) {
        // The i <= 5 bound caps rendering at six tiles; a list of 8 fills indices 0 to 5 only.
        for (int i = 0; i < listOfPlaylist.size() && i <= 5; i++) {
            myPlaylistLinearArray[i].setVisibility(View.VISIBLE);
            myPlaylistTextView[i].setText(listOfPlaylist.get(i).getName());
            setTextAlignment(myPlaylistTextView[i]);
            setUiOfImage(mWidth, margin, marginLeftRight, myPlaylistImageView[i]);
            setUiOfTextView(mWidth, margin, marginLeftRight, myPlaylistTextView[i]);
            // The thumbnail is a local file path, turned into a file URI so ImageLoader can load
            // it.
            Uri uri = Uri.fromFile(new File(listOfPlaylist.get(i).getThumb()));
            // A final copy of the index is needed for the anonymous listener, which runs later
            // when loading completes.
            final int finalI = i;
            ImageLoader.getInstance().
                    loadImage(uri.toString(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // A null bitmap leaves the tile image as it was.
                            if (loadedImage != null) {
                                myPlaylistImageView[finalI].setImageBitmap(loadedImage);
                            }

                        }
                    });
        }

    }

    private void setTextAlignment(TextView textView) {
        // Matching ignores case, so "LEFT" also aligns left.
        if (textAlignment.equalsIgnoreCase(TEXT_LEFT)) {
            textView.setGravity(Gravity.LEFT);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Set UI data of Suggested playlist
     *
     * @param listOfPlaylist
     */
    private void setImageAndTextCms(List<com.obvomex.ObvoMex.api.model.response.Playlist> listOfPlaylist) {
        for (int i = 0; i < listOfPlaylist.size() && i <= 5; i++) {
            suggestedLinearArray[i].setVisibility(View.VISIBLE);
            // The suggested title comes from the playlist content, not from a name field.
            suggestedTextView[i].setText(listOfPlaylist.get(i).getContent().getTitle());
            setTextAlignment(suggestedTextView[i]);
            setUiOfImage(mWidth, margin, marginLeftRight, suggestedImageView[i]);
            setUiOfTextView(mWidth, margin, marginLeftRight, suggestedTextView[i]);
            final int finalI = i;
            ImageLoader.getInstance()
                    .loadImage(listOfPlaylist.get(i).getContent().getImages().getPromo().getOriginalUrl(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage != null) {
                                suggestedImageView[finalI].setImageBitmap(loadedImage);
                            }

                        }
                    });
        }

    }

    /**
     * Makes the image square, with its side equal to a third of the usable width. The cast assumes
     * the image sits inside a FrameLayout.
     */
    private void setUiOfImage(int mWidth, int margin, int marginLeftRight, ImageView imageView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = ((mWidth - margin) / 3);
        layoutParams.leftMargin = marginLeftRight;
        layoutParams.rightMargin = marginLeftRight;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Gives the title the same width as its square image so the text lines up under it. The height
     * wraps the text.
     */
    private void setUiOfTextView(int mWidth, int margin, int marginLeftRight, TextView textView) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = ((mWidth - margin) / 3);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = marginLeftRight;
        layoutParams.rightMargin = marginLeftRight;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * ActionBar Custom view
     */
    private void setCustomActionBar() {
        // Assigns the field that onCreateOptionsMenu later invalidates, so this must run before
        // the menu is created.
        view = new CustomCenterTextActionBar(getContext(), R.layout.custom_action_bar_playlist_center_text);
        ActionBarUtils.setCustomView(getBaseActivity(), view);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        // The plain title is cleared because the header title is set through the custom view on
        // the next line.
        ActionBarUtils.setTitle(getBaseActivity(), "");
        ActionBarUtils.setCustomHeaderTitle(getBaseActivity(), getString(R.string.playlists_title), true);
        ImageView imageView = (ImageView) view.findViewById(R.id.toolbar_btn_back);
        imageView.setImageResource(R.drawable.back_down);
        View homeLogoView = view.findViewById(R.id.custom_header_logo);
        AppUtils.setHomeAndMenuOptions(view, this, getActivity());
        // The logo is hidden so the centred header title shows instead.
        homeLogoView.setVisibility(View.GONE);
        view.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.BLACK);
        AppUtils.changeHeaderImageViewTintColor(getContext(), imageView);
        AppUtils.changeHeaderBackgroundFromApi(getContext(), view.findViewById(R.id.home_button_feeds));

    }

    /**
     * The dialog cannot be cancelled by tapping outside. The positive button only closes it, and
     * the negative button deletes the playlist from the data context and redraws the local
     * section.
     */
    private void showAlertDialog(Activity activity, String msg, final Playlist playlist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.client_name)
                .setMessage(msg);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.dismiss_playlist_alert, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(R.string.delete_playlist_alert_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppDelegate.getInstance().getDataContext().deletePlaylist(playlist);
                // Reloads from the data context so the deleted playlist's tile disappears and the
                // rows and empty label are recalculated.
                showLocalPlaylist();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTransformationMethod(null); // stop capital letters
        button2.setTransformationMethod(null);

        if (button != null) {
            // The positive button uses the app's primary colour from settings, and the delete
            // button is drawn in red.
            button.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        if (button2 != null) {
            button2.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Needed for navigation inside AdvanceAudioPlayerActivity. Without it, opening a player or a
     * full list from there does nothing.
     */
    public void setParentFragment(AapPlaylistParentFragment parentFragment) {
        this.parentFragment = parentFragment;
    }


}
