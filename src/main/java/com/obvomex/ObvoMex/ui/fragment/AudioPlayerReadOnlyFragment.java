package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.downloader.core.DownloadManagerPro;
import com.ralvotor.downloader.database.elements.Task;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.GroupDownloader;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.DividerItemDecoration;
import com.obvomex.ObvoMex.ui.activity.AapDownloadViewActivity;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.EditPlaylistActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.adapter.AudioPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.ItemAdapter;
import com.obvomex.ObvoMex.ui.widget.EndlessParentScrollListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.jsoup.helper.StringUtil;

/**
 * Serves as the click listener for its own buttons and list rows, as the lock verifier handed to
 * the player singleton when a whole collection is downloaded, and as the base fragment's download
 * listener that receives per-item progress and completion.
 */
public class AudioPlayerReadOnlyFragment extends BaseFragment implements
        View.OnClickListener, AudioPlayerInterface.CardLockVerifier, AudioPlayerAdapter.OnItemClickListener, BaseFragment.DownloaderListener{

    /**
     * Request code for the download view activity; onActivityResult turns it into doRefresh so the
     * next onResume can rebuild the downloads list.
     */
    public static final int REQUEST_CODE_REFRESH = 105;
    /**
     * Argument key for the collection id, stored as a long; extractInfoFromAlbum and
     * extractInfoFromPlaylist turn it into a string, so an absent key becomes "0".
     */
    public static final String ID = "id";
    /**
     * Fixed collection id of the downloads screen. extractDownloadInfo returns its string form,
     * and saveOrder compares the player's currentlyPlayingScreentypeId with that string to tell
     * whether the downloads list is what is playing.
     */
    public static final int ID_DOWNLOAD = -345;
    public static final String IS_LOCAL = "isLocalPlaylist";
    /**
     * Argument key for the screen type, an index into AudioPlayerFragment.screen_type values; an
     * index past the last value falls back to 0.
     */
    public static final String SCREEN_TYPE = "ScreenType";
    public static final String CURRENT_COLLECTION = "currentCollection";
    public static final String COLLLECTION_NAME = "collectionName";
    public static final String PLAYLIST_LOGO = "playlistLogo";
    public static final String PLAYLIST_CREATION_DATE = "playlistCreationDate";
    public static final String SONG_COUNT = "songCount";
    /**
     * Argument key that selects the manage-downloads mode, with its delete-all and done bar and
     * the drag list in place of the normal list.
     */
    public static final String IS_EDIT_DOWNLOAD = "isEditDownload";
    public static final String IS_IN_READ_MODE = "isInReadMode";

    /**
     * Text view for the empty-state message; showEmptyMessage looks it up again because it can run
     * before bindActivity has set it.
     */
    private TextView emptyMessageTxt;
    private View rootView;

    /**
     * Host activity, cast in onCreateView, so this fragment can only live inside
     * AdvanceAudioPlayerActivity.
     */
    private AdvanceAudioPlayerActivity mActivity;

    private CustomCenterTextActionBar customBarView;
    private ImageView favBtn;
    private NestedScrollView nestedScrollView;
    private DragListView mDragListView;
    private AudioPlayerAdapter adapter;
    /**
     * True in manage-downloads mode; it switches the action bar layout, the list widget and how
     * rows are read in getNewsFeedItem and getAdapterItemCount.
     */
    private boolean isDownloadEditScreen;
    private ItemAdapter itemAdapter;
    private ProgressBar progressBarList;
    private String playListLogo;
    private TextView readOnlyCollectionName, collectionSongCount;
    private String playlistCreationDate;
    /**
     * Action waiting on an access prompt (play or download); checkActionOnResume replays it after
     * the user returns, and userHasAccess clears it when an item needs no unlock.
     */
    private AudioPlayerFragment.user_action currentUserAction;
    /**
     * Track count for the summary row, first taken from the arguments and then replaced by the
     * real list size once local items are loaded.
     */
    private int songCount = 0;
    /**
     * True on the downloads screen; userHasAccess then grants everything and audio is built from
     * local files.
     */
    private boolean isDownloadedTab;
    /**
     * Id of the item the screen opened with; removeCardIfExist drops it from fetched pages and
     * addCurrentPlayingVideo adds it to the list exactly once.
     */
    private String openVideoId;

    /**
     * True while the list only shows a collection that the player is not yet playing; playNext
     * then rebuilds the player's playlist through updateCurrentPlaylist instead of jumping inside
     * the current one.
     */
    private boolean isReadOnlyScreen;
    /**
     * Makes onCreateOptionsMenu realign the custom bar only once per created view; onCreateView
     * resets it.
     */
    private boolean isToolbarAlreadyAligned;
    private RecyclerView relatedSongsList;

    /**
     * True for a playlist stored on the device; it enables the edit button, local reloading from
     * the database and local logo paths when downloading the whole list.
     */
    private boolean isLocalPlaylist;
    private Album currentAlbum;
    private String currentCollectionId;
    private String currentCollectionImageUrl;
    private String currentCollectionName;
    private AudioPlayerFragment.screen_type currentScreenType;
    private String infoDescription;
    private View readOnlyContainer;
    private ProgressDialog progressdialog;
    /**
     * Guard so addCurrentPlayingVideo puts the opened card into the adapter and the player's
     * original list at most once.
     */
    private boolean ifNotAddedYet = true;
    /**
     * Set by initScreen; onResume does nothing more before it is set, and the list progress bar is
     * only touched after it.
     */
    private boolean isInitiated;
    /**
     * LOAD_NEW_UI builds the screen from the arguments; REFLECT_PLAYER_UI mirrors the singleton's
     * current playlist and position.
     */
    private AudioPlayerFragment.screen_mode currentScreenMode;
    /**
     * Set when the download view returns; onResume uses it to rebuild a downloads screen that had
     * no adapter yet.
     */
    private boolean doRefresh;
    private AudioPlayerInterface audioPlayerInterface;
    /**
     * Set when an access prompt was shown for an existing item, so onResume runs
     * checkActionOnResume afterwards.
     */
    private boolean hasAskedForUserAccess;
    /**
     * Blocks re-entry while a play-now tap is being handled.
     */
    private boolean isPlayNowClicked;
    /**
     * True when checkIfAllAreLocked found no fetched item the user can play; several play paths
     * then stop instead of searching for a playable row.
     */
    private boolean areAllLocked;
    private NewsFeedItem newsFeedItem;
    private FeaturedFeeds mainFeedThemeInfo;
    /**
     * Card types sent with feed requests; filled with "AudioTrack" on the first fetch.
     */
    private final ArrayList<String> cardTypes = new ArrayList<>();
    /**
     * Pagination from the last playlist or album response; handed to the adapter when the
     * read-only list is built so paging can continue.
     */
    private NewsFeedPagination readOnlyPagination;
    /**
     * Seek direction requested before playback existed; seekIfRequired applies it once the player
     * starts and then resets it to PLAY.
     */
    private nextState nextMovedState;
    /**
     * Item last checked for download access, kept so checkActionOnResume can start its download
     * after the user unlocks it.
     */
    private NewsFeedItem requestedDownloadedItem;
    /**
     * Player position read in REFLECT_PLAYER_UI mode and used to highlight the current row.
     */
    private int existingPlaylistPosition;
    /**
     * shouldLoad refuses to page while this is true; it is cleared once a fetched page has been
     * applied to the list.
     */
    private boolean loading;
    LinearLayout view_download_progress;
    /**
     * True shows the summary row with play-now and switches to the player tab after a tap; false
     * is the player-tab view, where rows are highlighted and REFLECT_PLAYER_UI can be chosen.
     */
    protected boolean isInReadMode = true;
    /**
     * Rows of the drag list in manage-downloads mode, each paired with its index at the time the
     * list was built; saveOrder reads the order from here after dragging.
     */
    private ArrayList<Pair<Long, NewsFeedItem>> mItemArray;
    /**
     * Items of the collection in display order, filled by the local loaders or by appending
     * fetched pages.
     */
    private ArrayList<NewsFeedItem> playlistArray;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent; rootView must be set before any call to this
        // class's findViewById helper.
        rootView = inflater.inflate(R.layout.activity_aap_read_only, null);
        mActivity = (AdvanceAudioPlayerActivity) getActivity();
        progressBarList = (ProgressBar) findViewById(R.id.main_scroll_progressbar);
        // Fetched before init so checkExistingFile, which is reached during
        // extractIntentParameter, has the singleton to look up download tasks.
        audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
        view_download_progress = (LinearLayout) findViewById(R.id.view_download_progress);
        // Enables onCreateOptionsMenu, which performs the one-time toolbar alignment.
        setHasOptionsMenu(true);

        isToolbarAlreadyAligned = false;
        if (progressBarList != null) {
            AppUtils.changeIndeterminateProgressColor(getContext(), progressBarList);
        }
        init();
        return rootView;
    }

    public boolean shouldLoad() {
        // Paging is allowed only when getPageNumber reports a next page and no page is already
        // loading.
        return getPageNumber() != null && !loading;
    }

    /**
     * Seek requests carried across a player start; seekIfRequired seeks 30 seconds back or forward
     * for the two MOVE values and then stores PLAY.
     */
    private enum nextState {
        MOVE_FORWARD, MOVE_BACKWARD, PLAY, PLAY_NEXT, PLAY_PREVIOUS
    }

    private void init() {
        getDeviceDimensions();

        initDownloder();
        // Without the shared player singleton nothing on this screen can work, so the host
        // activity is closed instead.
        if (AudioPlayerInterface.getInstance(getApplicationContext()) == null) {
            getActivity().finish();
            return;
        }

        setBlankScreen(true);

        // Reads the arguments and starts whichever load the screen type needs; that path later
        // calls initScreen, sometimes from a posted runnable.
        extractIntentParameter();
    }

    private View findViewById(int resourceId) {
        // Looks up views inside the inflated layout, so it only works after onCreateView has set
        // rootView.
        return rootView.findViewById(resourceId);
    }

    /**
     * Must run after the items are known: bindActivity builds the list adapter from playlistArray
     * and may start a fetch, and initAudioPlayer then loads a single card into the player.
     */
    private void initScreen() {
        isInitiated = true;

        setBlankScreen(false);
        bindActivity();
        initAudioPlayer();
    }

    /**
     * Adjusts the action bar for the screen type: favourite toggle for albums, edit for local
     * playlists and downloads, and the title; it also sets currentCollectionName for cards and
     * downloads before setHeaderName shows it.
     */
    private void updateCustomBar() {
        if (favBtn != null) {
            favBtn.setVisibility(View.GONE);
            favBtn.setSelected(false);
        }
        // Albums show the favourite button only when the server settings enable favourites.
        if (currentScreenType == AudioPlayerFragment.screen_type.ALBUM) {
            List<String> listOfAlbumId = AppDelegate.getDataContext().getListOfAlbumId();
            if (AppDelegate.getInstance().getObvomexClient().getAap_setting().is_favorites()) {
                favBtn.setVisibility(View.VISIBLE);
            }
            // Marked as favourite only when the album id is stored locally and the user is not a
            // guest.
            favBtn.setSelected(listOfAlbumId.contains("" + currentCollectionId) && (!AppSession.getInstance().getMainUser().isGuest()));
            favBtn.setOnClickListener(this);
        } else if (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST) {
            if (isLocalPlaylist) {
                ((TextView) customBarView.findViewById(R.id.tvEdit)).setText(getResources().getString(R.string.title_edit));
                customBarView.findViewById(R.id.tvEdit).setVisibility(View.VISIBLE);
                customBarView.findViewById(R.id.tvEdit).setOnClickListener(this);
            } else {
                customBarView.findViewById(R.id.tvEdit).setVisibility(View.GONE);
            }
        } else if (currentScreenType == AudioPlayerFragment.screen_type.CARD) {
            customBarView.findViewById(R.id.tvEdit).setVisibility(View.GONE);
            // Cards have no collection name of their own, so the configured player title is shown.
            currentCollectionName = getAudioPlayerName();
        } else if (currentScreenType == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE) {
            if (!isDownloadEditScreen) {
                currentCollectionName = "Downloads";
                // Edit is only offered when there is at least one downloaded track to manage.
                if (playlistArray != null && playlistArray.size() > 0) {
                    ((TextView) customBarView.findViewById(R.id.tvEdit)).setText(getResources().getString(R.string.title_edit));
                    customBarView.findViewById(R.id.tvEdit).setVisibility(View.VISIBLE);
                    customBarView.findViewById(R.id.tvEdit).setOnClickListener(this);
                }else {
                    customBarView.findViewById(R.id.tvEdit).setVisibility(View.GONE);
                }
            } else {
                // Manage-downloads mode shows its own title and wires delete-all and done, but
                // only when there are rows to act on.
                currentCollectionName = getString(R.string.manage_downloads_text);
                if (playlistArray != null && playlistArray.size() > 0) {
                    customBarView.findViewById(R.id.tv_delete_all).setOnClickListener(this);
                    customBarView.findViewById(R.id.tvDone).setOnClickListener(this);
                }
            }
        }
        setHeaderName();
        customBarView.invalidateActionBar();
        // When this screen mirrors the player, the player keeps the same name for its own header.
        if (!isReadOnlyScreen) {
            AudioPlayerInterface.getInstance(getApplicationContext()).currentScreenName = currentCollectionName;
        }
    }

    private void setHeaderName() {
        if (readOnlyCollectionName != null) {
            readOnlyCollectionName.setText(currentCollectionName);
        }
        // Writes the same name both into the summary row, once it exists, and into the toolbar
        // title.
        ActionBarUtils.setCustomHeaderTitle(mActivity, currentCollectionName, true);
    }

    private void getDeviceDimensions() {
        // Fills a DisplayMetrics object from the host activity's default display.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume so the field follows the current singleton instance.
        audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
        // On the downloads tab the screen is rebuilt when the adapter shows fewer rows than the
        // database holds, or when there is no adapter yet, downloads exist and doRefresh was set;
        // for example 3 rows shown against 5 stored downloads rebuilds without needing doRefresh.
        if (isDownloadedTab && getActivity() != null) {
            if ((adapter != null && adapter.getItemCount() < AppDelegate.getDataContext().getDownloadedSongList().size()) ||
                    ((adapter == null) && AppDelegate.getDataContext().getDownloadedSongList().size() > 0) && doRefresh) {
                // Cleared before init so the rebuild happens once per return from the download
                // view.
                doRefresh = false;
                init();
            }
        }
        // Before initScreen has run there is nothing on screen to update.
        if (!isInitiated) {
            return;
        }

        // After an access prompt, the pending play or download is retried now that the user is
        // back.
        if (hasAskedForUserAccess)
            checkActionOnResume();

        if (!isReadOnlyScreen && !isDownloadEditScreen) {
            return;
        }
    }

    /**
     * Called by setTimerOnAlert when its timer fires without playNext; the body does nothing here.
     */
    public void startPlayer() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The custom bar is realigned the first time the menu is built for this view, so later
        // menu rebuilds leave it alone.
        if (!isToolbarAlreadyAligned) {
            customBarView.invalidateActionBar();
            isToolbarAlreadyAligned = true;
        }
    }

    @Override
    public void onDownloadCompletion() {
    }

    /**
     * If the player has a track loaded and this screen already mirrors it, the player jumps to the
     * row and, in read mode, the player tab opens; otherwise updateCurrentPlaylist first rebuilds
     * the player's playlist from this list.
     */
    private void playNext(int position) {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        if (instance.getPlayer() != null && !isReadOnlyScreen) {
            instance.next(position);
            if (isInReadMode)
                moveToPlayerTab();
        } else {
            updateCurrentPlaylist(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The wait dialog is closed when the screen stops so it does not outlive the visible
        // fragment.
        dismissProgressDialog();
    }

    /**
     * Decides what the screen shows and how it is filled: it reads the arguments, builds the
     * action bar, extracts the collection data for the screen type, then chooses between mirroring
     * the player and loading new data.
     */
    private void extractIntentParameter() {

        // Theme of the main feed, compared later with the card's theme to choose between the
        // unfiltered and the theme-filtered feed request.
        mainFeedThemeInfo = SharedPref.getInstance(mActivity).getMainThemeInfoObject();
        AudioPlayerInterface instance;
        Bundle bundle = getArguments();
        int type = bundle.getInt(SCREEN_TYPE, 0);
        // An index past the last enum value falls back to the first; for example with four screen
        // types a stored 7 gives index 0.
        currentScreenType = AudioPlayerFragment.screen_type.values()[(type > AudioPlayerFragment.screen_type.values().length - 1) ? 0 : type];
        isDownloadEditScreen = bundle.getBoolean(IS_EDIT_DOWNLOAD, false);
        songCount = bundle.getInt(SONG_COUNT, 0);
        // The default; extractInfoFromCard can switch it to REFLECT_PLAYER_UI when the arguments
        // carry no card.
        currentScreenMode = AudioPlayerFragment.screen_mode.LOAD_NEW_UI;
        String collectionId = null;

        // Built before the switch because the extract methods overwrite the default title it sets,
        // and updateCustomBar later needs the bar's views.
        setCustomActionBar();

        // Every type except CARD marks the screen read-only and records a collection id; CARD
        // returns the card's id, or an empty string when it mirrors the player.
        switch (currentScreenType) {
            case CARD:
                collectionId = extractInfoFromCard(bundle);
                break;
            case PLAYLIST:
                isReadOnlyScreen = true;
                currentCollectionId = collectionId = extractInfoFromPlaylist();
                break;
            case ALBUM:
                isReadOnlyScreen = true;
                currentCollectionId = collectionId = extractInfoFromAlbum();
                break;
            case DOWNLOADS_OFFLINE:
                isReadOnlyScreen = true;
                isDownloadedTab = true;
                currentCollectionId = collectionId = extractDownloadInfo();
                break;
        }
        instance = AudioPlayerInterface.getInstance(getApplicationContext());
        // Only albums keep an album object in the player; other types clear it so a stale album is
        // not reused.
        if (currentScreenType != AudioPlayerFragment.screen_type.ALBUM) {
            instance.currentAlbum = null;
        }
        // Mirroring is chosen when the player is already on the same screen type and the same
        // non-blank collection id, and this is the player tab; for example a player on playlist
        // "12" and a playlist screen for id 12 outside read mode gives REFLECT_PLAYER_UI.
        if (instance.currentScreentype != null && instance.currentScreentype == currentScreenType && !StringUtils.isBlank(collectionId)
                && !StringUtils.isBlank(instance.currentlyPlayingScreentypeId) && instance.currentlyPlayingScreentypeId.equals(collectionId)) {
            if (!isInReadMode) {
                currentScreenMode = AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI;
                isReadOnlyScreen = false;
            }
        }
        switch (currentScreenMode) {
            case REFLECT_PLAYER_UI:
                isReadOnlyScreen = false;
                setCurrentPlayingItem();
                // The player has no current item, so the screen either shows its empty state
                // (player never started) or closes itself (player started but its position could
                // not be read).
                if (newsFeedItem == null) {
                    if (!instance.isStarted()) {
                        setEmptyScreen();
                    } else {
                        removeScreen();
                    }
                    dismissProgressDialog();
                    return;
                }

                openVideoId = newsFeedItem.getId();
                // Cards keep their own id; collections adopt the id the player is on.
                if (currentScreenType != AudioPlayerFragment.screen_type.CARD) {
                    currentCollectionId = instance.currentlyPlayingScreentypeId;
                }
                switch (currentScreenType) {
                    case PLAYLIST:
                        break;
                    case ALBUM:
                        currentAlbum = instance.currentAlbum;
                        break;
                    case DOWNLOADS_OFFLINE:
                        // The player is reordered to match the list only once an adapter exists,
                        // since reorderCollectionListIfAlreadyPlaying returns without one.
                        reorderCollectionListIfAlreadyPlaying();
                        break;
                }
                break;
            case LOAD_NEW_UI:
                switch (currentScreenType) {
                    case CARD:
                        // newsFeedItem is non-null here: when the arguments carried no card,
                        // extractInfoFromCard switched the mode to REFLECT_PLAYER_UI and this
                        // branch is not taken.
                        clearPlayerList();
                        openVideoId = newsFeedItem.getId();
                        break;
                    case PLAYLIST:
                        // Local playlists are built from the database at once; remote playlists go
                        // through the background fetch, which calls initScreen when a page
                        // arrives.
                        fetchPlaylistData();
                        break;
                    case ALBUM:
                        // The album is fetched in the background; initScreen runs on the UI thread
                        // when the first page arrives.
                        fetchCardRelatedAudios();
                        updateCustomBar();
                        break;
                    case DOWNLOADS_OFFLINE:
                        fetchDownloadedSong();
                        break;
                }
                break;
        }
        // Mirroring and cards can build the screen straight away; the other types build it from
        // their loaders above.
        if (currentScreenMode == AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI ||
                (currentScreenType == AudioPlayerFragment.screen_type.CARD)) {
            initScreen();
            updateCustomBar();
        }

        if (isInReadMode) {
            // The downloads screen in read mode uses a white background behind its list.
            if (isDownloadedTab) {
                findViewById(R.id.main).setBackgroundColor(Color.WHITE);
            }
            createReadOnlyRow();
        } else {
            // the player tab: the row keeps its download-all button; its picture and lines are filled, and play-now acts, only in read mode
            for (int id : new int[]{R.id.main_read_only_thumb, R.id.main_read_only_tv_title, R.id.main_read_only_tv_episode_count, R.id.main_read_only_tv_date, R.id.main_read_only_play_now})
                findViewById(id).setVisibility(View.GONE);
        }

        // The download-progress entry opens the download view; it is only shown when the app
        // client exists.
        if (isDownloadedTab) {
            if (AppDelegate.getInstance().doClientExists()) {
                view_download_progress.setVisibility(View.VISIBLE);
                view_download_progress.setOnClickListener(this);
            }
        }
    }

    /**
     * Posted to the UI thread because it is reached from both the UI thread and background
     * callbacks.
     */
    private void setEmptyScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBlankScreen(true);
                showEmptyMessage();
                setCustomActionBar();
                updateCustomBar();
            }
        });
    }

    private boolean isMainThread() {
        // True only on the UI thread, by comparing the current looper with the main looper.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Returns the card id from the arguments; with no card in the arguments the screen copies the
     * player's type, name and playlist state and returns an empty string, which keeps the later
     * mirror check from comparing ids.
     */
    private String extractInfoFromCard(Bundle bundle) {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        String cardId = "";

        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(bundle);

        if (newsFeedItem != null) {
            cardId = newsFeedItem.getId();
        } else {
            currentScreenMode = AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI;
            currentScreenType = instance.currentScreentype;
            currentCollectionName = instance.currentScreenName;
            if (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST) {
                isLocalPlaylist = instance.isLocalPlaylist;
                // A mirrored playlist shows the player's own list, so the rows match what is
                // playing.
                playlistArray = instance.getOriginalPlaylist();
                if (!StringUtil.isBlank(instance.currentlyPlayingScreentypeId)) {
                    // For a local playlist the current name is read from the database by its
                    // numeric id and also given back to the player.
                    Playlist playlist = AppDelegate.getDataContext().getPlaylist(Integer.valueOf(instance.currentlyPlayingScreentypeId));
                    if (playlist != null && !StringUtils.isBlank(playlist.getName())) {
                        currentCollectionName = playlist.getName();
                        instance.currentScreenName = currentCollectionName;
                    }
                }
            }
            // Records the currently playing item's id as the card id; a missing current audio or
            // out-of-range position is logged and the id is left as it was.
            try {
                if (currentScreenType == AudioPlayerFragment.screen_type.CARD) {
                    instance.currentlyPlayingScreentypeId = instance.getOriginalPlaylist().get(instance.getCurrentAudio().getPosition()).getId();
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
        return cardId;
    }

    /**
     * Builds the downloads list from database songs whose file still exists, orders it by the
     * saved order and makes the first item the opened one; an empty result shows the empty message
     * instead of the list.
     */
    private void fetchDownloadedSong() {
        ArrayList<NewsFeedItem> items = new ArrayList<>();
        List<Song> downloadedSongList = AppDelegate.getDataContext().getDownloadedSongList();
        if (downloadedSongList != null && downloadedSongList.size() > 0) {
            for (int i = 0; i < downloadedSongList.size(); i++) {
                Song song = downloadedSongList.get(i);
                if (song != null) {
                    NewsFeedItem newsFeedItem = song.getItem();
                    // checkExistingFile returns true only for a finished download with its file
                    // present, and it also points the item's audio URL at the local file.
                    if (checkExistingFile(newsFeedItem, false)) {
                        items.add(newsFeedItem);
                        // Size and date are set after adding; the list holds the same object, so
                        // the row still shows them.
                        newsFeedItem.setDownloadedDate(song.getDownloadedDate());
                        newsFeedItem.setDownloadedSize(song.getSize());
                    }
                }
            }
        }
        playlistArray = orderItems(items);
        if (playlistArray.size() == 0) {
            showEmptyMessage();
        } else {
            findViewById(R.id.main_other_empty_message).setVisibility(View.GONE);
            findViewById(R.id.main_container_read_only_row).setVisibility(View.VISIBLE);
            removeErrorMessage();
            songCount = playlistArray.size();
            // The first downloaded track becomes the item the screen opened with.
            newsFeedItem = playlistArray.get(0);
            openVideoId = newsFeedItem.getId();

            initScreen();
        }
        // Runs in both branches so the edit button is hidden when no downloads remain.
        updateCustomBar();
    }

    private void removeErrorMessage() {
        if (emptyMessageTxt != null) {
            emptyMessageTxt.setVisibility(View.GONE);
        }
        if (readOnlyContainer != null) {
            readOnlyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public synchronized boolean checkExistingFile(NewsFeedItem newsFeedItem, boolean checkForPendingMode) {
        // Resources are needed to build the file name, so nothing is checked once the fragment is
        // gone.
        if (!isAlive()) {
            return false;
        }
        if (newsFeedItem == null) {
            return false;
        }
        if (newsFeedItem.getContent() == null) {
            return false;
        }

        // Download tasks are looked up by the item's id through the player singleton.
        Task task = audioPlayerInterface.getTaskFromCardId(newsFeedItem.getId());

        if (task != null) {
            // A task with a known size keeps the local Song row in step with it.
            if (task.size != 0L) {
                updateSongIfNeeded(task, newsFeedItem);
            }
        }
        // A task counts when it has an id and either a size or belongs to the collection reported
        // by getTopCollectionId, so items of that collection show as downloading while their size
        // is still 0.
        if (task != null && task.id != 0 && (task.size > 0L || isTopDownlodingCollectionId())) {
            newsFeedItem.audioToken = task.id;
            newsFeedItem.setIsDownloading(true);
            // download finished
            if (task.state == DownloadManagerPro.STATE_END) {
                newsFeedItem.setPercent(100);
                // The file name is the configured prefix, the item id and the task's extension;
                // for id "abc" and extension "mp3" it is the prefix followed by "abc.mp3", looked
                // up under the external storage root.
                String fileName = getResources().getString(R.string.file_name_for_audio_download) + newsFeedItem.getId() + "." + task.extension;
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                if (!file.exists()) {
                    // file is missing, drop the stale download entry
                    audioPlayerInterface.delete(newsFeedItem.getId(), false);
                    return false;
                }
                newsFeedItem.isDownloaded = true;
                // Playback then uses the task's save folder and the same id and extension.
                newsFeedItem.getContent().setAudioFileUrl(task.save_address + "/"
                        + newsFeedItem.getId() + "." + task.extension);
                if (isDownloadedTab) {
                    newsFeedItem.getContent().getImages().getPromo().setDownloadedurl("file:///" + task.save_address + "/"
                            + newsFeedItem.getId() + "_thumb.png");
                    newsFeedItem.getContent().getImages().getThumbnail().setDownloadedurl("file:///" + task.save_address + "/"
                            + newsFeedItem.getId() + "_large.png");
                }

                return true;
            } else {
                // Unfinished tasks show their own percent.
                newsFeedItem.setPercent(task.percent);
                if (checkForPendingMode && task.state == DownloadManagerPro.STATE_DOWNLOADING) {
                    return false;
                }
                // In pending mode a task in STATE_DOWNLOAD_FINISHED that has not reached STATE_END
                // is shown at 90 percent.
                if (checkForPendingMode && task.state == DownloadManagerPro.STATE_DOWNLOAD_FINISHED) {
                    newsFeedItem.setPercent(90);
                }
            }
        } else {
            try {
                // With no usable task, an audio URL that still names the local download file is
                // replaced by the item's temp URL.
                if (newsFeedItem.getContent().getAudioFileUrl() != null) {
                    String fileName = getResources().getString(R.string.file_name_for_audio_download) + newsFeedItem.getId() + ".mp3";
                    if (newsFeedItem.getContent().getAudioFileUrl().contains(fileName)) {
                        newsFeedItem.getContent().setAudioFileUrl(newsFeedItem.getContent().getTempUrl());
                    }
                }

                newsFeedItem.setIsDownloading(false);
                newsFeedItem.setPercent(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean isTopDownlodingCollectionId() {
        // True only when both the top collection id and this screen's collection id are non-blank
        // and equal.
        String topCollectionId = audioPlayerInterface.getTopCollectionId();
        if (StringUtils.isBlank(topCollectionId)){
            return false;
        }
        if (StringUtils.isBlank(currentCollectionId)){
            return false;
        }
        if (topCollectionId.equals(currentCollectionId)){
            return true;
        }
        return false;
    }

    @Override
    protected void updateSongIfNeeded(Task task, NewsFeedItem newsFeedItem) {
        if (newsFeedItem ==  null){
            return;
        }
        Song song = AppDelegate.getInstance().getDataContext().getSong(newsFeedItem.getId());
        if (song == null) {
            // The new row stores the whole item as Gson JSON so song.getItem can rebuild it later.
            Gson gson = new Gson();
            String json = gson.toJson(newsFeedItem);
            song = new Song(newsFeedItem.getId(), json, true, 1, AudioPlayerFragment.getDownloadedDate(getActivity()), task.state, newsFeedItem.audioToken, "");
            AppDelegate.getInstance().getDataContext().insertSongs(song);
            if (adapter != null) {
                // The list is refreshed so the new download shows without reopening the screen.
                adapter.notifyDataSetChanged();
            }
        } else {
            if (StringUtil.isBlank(song.getSize())) {
                // The size is stored as readable text and copied to the item for its row.
                song.setSize(AppUtils.convertToStringRepresentation(task.size));
                newsFeedItem.setDownloadedSize(song.getSize());
                AppDelegate.getInstance().getDataContext().updateSong(song);
            }

            if (!song.isDownloaded()) {
                // Only a task that reached STATE_END marks the row downloaded.
                if (task.state == DownloadManagerPro.STATE_END) {
                    song.setDownloaded(true);
                    AppDelegate.getInstance().getDataContext().updateSong(song);
                }
            }
            if (song.isDownloaded()){
                // The date is stamped once, the first time a downloaded row is found without one.
                if (StringUtils.isBlank(song.getDownloadedDate())) {
                    song.setDownloadedDate(AudioPlayerFragment.getDownloadedDate(getActivity()));
                    AppDelegate.getInstance().getDataContext().updateSong(song);
                }
            }
        }
    }


    /**
     * Orders items by the saved id order and saves the result. With saved " b a " and items [a, b,
     * c], b and a are matched first, c is left over and put on top, giving [c, b, a], saved as " c
     * b a ". Saved ids with no matching item are dropped.
     */
    private ArrayList<NewsFeedItem> orderItems(ArrayList<NewsFeedItem> items) {
        String prevOrder = SharedPref.getInstance(mActivity).getDownloadedSongArrayOrder();
        // With no saved order yet the items keep their current order, and that order becomes the
        // saved one.
        if (StringUtils.isBlank(prevOrder)) {
            saveOrderIfNotNull(items);
            return items;
        }
        // Trimmed first because the saved string starts with a space, which would otherwise give
        // an empty first id.
        prevOrder = prevOrder.trim();
        String[] songIds = prevOrder.split("\\s+");
        ArrayList<NewsFeedItem> filteredItems = new ArrayList<>();
        for (int i = 0; i < songIds.length; i++) {
            for (int j = 0; j < items.size(); j++) {
                NewsFeedItem item = items.get(j);
                if (item.getId().equals(songIds[i])) {
                    filteredItems.add(item);
                    // Removing the match means each item is placed at most once and the remaining
                    // ones are the unknown items.
                    items.remove(j);
                    break;
                }
            }
        }
        if (items.size() > 0) {
            // Walking from the end while inserting at index 0 keeps the leftovers in their own
            // order: leftovers [c, d] end up as [c, d, ...].
            for (int i = items.size() - 1; i >= 0; i--) {
                NewsFeedItem item = items.get(i);
                filteredItems.add(0, item); // re add item at top for recently downloaded items...
            }
        }
        saveOrderIfNotNull(filteredItems);
        return filteredItems;
    }


    /**
     * Local playlists are built at once from the database in their stored order, skipping ids with
     * no song row; remote playlists are fetched in the background.
     */
    private void fetchPlaylistData() {
        if (isLocalPlaylist) {
            ArrayList<NewsFeedItem> songArray = new ArrayList<>();
            Playlist playlist = AppDelegate.getDataContext().getPlaylist(Long.parseLong(currentCollectionId));
            // The stored order is space-separated ids; trimming and splitting on whitespace turns
            // " 5 9 " into ["5", "9"].
            String prevOrder = playlist.getSongIdArray().trim();
            String[] songIds = prevOrder.split("\\s+");

            for (int i = 0; i < songIds.length; i++) {
                String id = songIds[i];
                Song song = AppDelegate.getDataContext().getSong(id);
                if (song != null) {
                    NewsFeedItem newsFeedItem = song.getItem();
                    if (newsFeedItem != null){
                        // Checked so rows of downloaded songs play from their local files and show
                        // as downloaded.
                        checkExistingFile(newsFeedItem, false);
                        songArray.add(newsFeedItem);
                    }
                }

            }
            playlistArray = songArray;
            if (playlistArray.size() == 0) {
                showEmptyMessage();
            } else {
                songCount = playlistArray.size();
                // The first track becomes the opened item, which initScreen and the summary row
                // use.
                newsFeedItem = playlistArray.get(0);
                openVideoId = newsFeedItem.getId();
                initScreen();
            }
        } else {
            fetchCardRelatedAudios();
        }
        updateCustomBar();
    }

    /**
     * Reads the player's current position and item; a player that has not started leaves both as
     * they were, and a failure while reading closes the screen.
     */
    private void setCurrentPlayingItem() {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        if (!instance.isStarted()) {
            return;
        }

        try {
            existingPlaylistPosition = instance.getCurrentAudio().getPosition();
            newsFeedItem = instance.getNewsFeedItem(existingPlaylistPosition);
        } catch (Exception e) {
            removeScreen();
        }
    }

    private void clearPlayerList() {
        // Playback is paused silently before the list is cleared, so a new card starts from an
        // empty player.
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        if (instance.isPlaying()) {
            instance.pauseSilently();
        }
        instance.clearPlayList(false);
    }

    /**
     * Reads an album's id, name and local flag from the arguments and shares the album object with
     * the player.
     */
    private String extractInfoFromAlbum() {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        Bundle bundle = getArguments();

        currentCollectionId = "" + bundle.getLong(ID);
        // extractIntentParameter sets LOAD_NEW_UI before calling this, so on that path the album
        // from the arguments is always read and shared.
        if (currentScreenMode == AudioPlayerFragment.screen_mode.LOAD_NEW_UI) {
            currentAlbum = (Album) ConversionHelper.objectFromBundle(bundle.getBundle(CURRENT_COLLECTION));
            instance.currentAlbum = currentAlbum;
        }

        currentCollectionName = bundle.getString(COLLLECTION_NAME);
        isLocalPlaylist = bundle.getBoolean(IS_LOCAL, false);
        return currentCollectionId;
    }

    /**
     * Reads a playlist's id, name, description, logo and creation date; the player is told whether
     * the playlist is local.
     */
    private String extractInfoFromPlaylist() {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        Bundle bundle = getArguments();
        currentCollectionId = "" + bundle.getLong(ID);
        isLocalPlaylist = bundle.getBoolean(IS_LOCAL, false);
        instance.isLocalPlaylist = isLocalPlaylist;
        currentCollectionName = bundle.getString(COLLLECTION_NAME);
        infoDescription = bundle.getString("infoDes");
        // The logo is kept twice: once for the summary row and once as the image used when
        // downloading other collection types.
        playListLogo = bundle.getString(PLAYLIST_LOGO);
        playlistCreationDate = bundle.getString(PLAYLIST_CREATION_DATE);
        currentCollectionImageUrl = bundle.getString(PLAYLIST_LOGO);
        return currentCollectionId;
    }

    /**
     * The playing item is taken from the player's original list by position; if that fails, it is
     * looked up by the current audio's id.
     */
    private NewsFeedItem getCurrentPlayingAudio() {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        int position = instance.getCurrentAudio().getPosition();
        NewsFeedItem item = null;
        try {
            item = instance.getOriginalPlaylist().get(position);
        } catch (Exception e) {
            item = instance.getNewsFeedItem(instance.getCurrentAudio().getId());
        }
        return item;
    }

    /**
     * Only cards are loaded here: the opened card becomes a one-item playlist, marked locked when
     * the user lacks access, built from the file on the downloads tab and from the URL otherwise.
     */
    private void initAudioPlayer() {
        final AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());

        if (currentScreenType != AudioPlayerFragment.screen_type.CARD) {
            return;
        }
        ArrayList<Audio> audioList = new ArrayList<>();
        if (isDownloadedTab) {
            audioList.add(Audio.createFromFile(newsFeedItem, !userHasAccess(newsFeedItem, false, true, AudioPlayerFragment.user_action.ACTION_PLAY_SONG)));
        } else {
            audioList.add(Audio.createFromURL(newsFeedItem, !userHasAccess(newsFeedItem, false, true, AudioPlayerFragment.user_action.ACTION_PLAY_SONG)));
        }
        // The opened card is put in the list before the player's playlist is initialised; the
        // adapter already exists because bindActivity ran first.
        addCurrentPlayingVideo();
        audioPlayerInterface.initPlaylist(audioList);
        Handler handler = new Handler();
        // After two seconds, if the screen is still loading new UI, the first song plays and the
        // player records this card as its screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentScreenMode == AudioPlayerFragment.screen_mode.LOAD_NEW_UI) {
                    audioPlayerInterface.playFirstSong();
                    updatePlayerCurrentScreenDetalis(AudioPlayerFragment.screen_type.CARD);
                }
            }
        }, (2000));
    }

    /**
     * Cards record their own id as the playing id, every other type the collection id, so the
     * mirror check in extractIntentParameter can match later.
     */
    private void updatePlayerCurrentScreenDetalis(AudioPlayerFragment.screen_type currentScreentype) {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        instance.currentScreentype = currentScreentype;
        if (currentScreentype == AudioPlayerFragment.screen_type.CARD) {
            instance.currentlyPlayingScreentypeId = newsFeedItem.getId();
        } else {
            instance.currentlyPlayingScreentypeId = currentCollectionId;
        }
    }

    /**
     * Adds one row to the player's original list and queue. Downloaded items play from their file
     * with no lock; others play from their URL, locked when userHasAccess, without prompting, says
     * no.
     */
    private void addAudioToPlaylist(NewsFeedItem newsFeedItem) {

        if (newsFeedItem == null) {
            return;
        }
        // Rechecked so isDownloaded reflects the download store before choosing between file and
        // URL.
        checkExistingFile(newsFeedItem, false);
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        instance.addOriginalPlaylist(newsFeedItem);

        if (isDownloadedTab || newsFeedItem.isDownloaded) {
            instance.addAudio(Audio.createFromFile(newsFeedItem, false));
        } else {
            instance.addAudio(Audio.createFromURL(newsFeedItem, !userHasAccess(newsFeedItem, false, true, AudioPlayerFragment.user_action.ACTION_PLAY_SONG)));
        }
    }

    /**
     * Installs the action bar layout: the normal bar with back, edit and favourite controls, or
     * the manage-downloads bar with delete-all and done.
     */
    private void setCustomActionBar() {
        if (!isDownloadEditScreen) {
            customBarView = new CustomCenterTextActionBar(mActivity, R.layout.aap_custom_action_bar_center_text);
            AppUtils.setHomeAndMenuOptions(customBarView, this, getActivity());
            AppUtils.setTextColorOnToggle(getContext(), customBarView.findViewById(R.id.tvEdit));
            ImageView backImage = (ImageView) customBarView.findViewById(R.id.toolbar_btn_back);
            backImage.setImageResource(R.drawable.back_down);

        } else {
            customBarView = new CustomCenterTextActionBar(mActivity, R.layout.aap_custom_edit_dwnldaction_bar_center_text);
            AppUtils.setTextColorOnToggle(getContext(), customBarView.findViewById(R.id.tv_delete_all));
            AppUtils.setTextColorOnToggle(getContext(), customBarView.findViewById(R.id.tvDone));
        }
        ActionBarUtils.setCustomView(mActivity, customBarView);
        ActionBarUtils.setDisplayShowCustomEnabled(mActivity, true);
        ((Toolbar) customBarView.getParent()).setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(mActivity, "");
        // Starts with the configured player title; the extract methods that run next replace it
        // for collections.
        currentCollectionName = getAudioPlayerName();
        favBtn = (ImageView) customBarView.findViewById(R.id.custom_header_logo);

        // The header starts black and is then recoloured from the API theme by the next call.
        customBarView.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.parseColor("#000000"));

        AppUtils.changeHeaderBackgroundFromApi(getContext(), customBarView.findViewById(R.id.home_button_feeds));
    }


    /**
     * Toggles the album among the local favourites for non-guests and updates the button; adding
     * needs currentAlbum, and any failure is only logged.
     */
    private void handleFavBtnClick() {
        try {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                if (AppDelegate.getDataContext().getListOfAlbumId().contains("" + currentCollectionId)) {
                    AppDelegate.getDataContext().removeFromFavourite("" + currentCollectionId);
                    favBtn.setSelected(false);
                } else {
                    // Builds the local favourite record from the album's content fields so the
                    // favourites screen can show it without a network call.
                    com.obvomex.ObvoMex.dao.Album album = new com.obvomex.ObvoMex.dao.Album();
                    album.setAlbumId("" + currentAlbum.getContent().getId());
                    album.setImgUrl(currentAlbum.getContent().getImages().getPromo().getOriginalUrl());
                    album.setTitle(currentAlbum.getContent().getTitle());
                    album.setDiscription(currentAlbum.getContent().getCaption());
                    album.setCreatedDate(currentAlbum.getContent().getRelease_date());
                    album.setSongCount(currentAlbum.getContent().getActive_audio_tracks_count());
                    album.setFeedId(currentAlbum.getId());
                    AppDelegate.getDataContext().insertAlbum(album);
                    favBtn.setSelected(true);
                }
            }
        }catch (Exception e){
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Returns the configured player title, or "Player" when any step of reading the settings
     * throws.
     */
    private String getAudioPlayerName() {
        try {
            return AppDelegate.getInstance().getObvomexClient().getAap_setting().getPlayer_title();
        } catch (Exception e) {

        }
        return "Player";
    }

    /**
     * Wires the summary row buttons and the list; the downloads tab hides download-all, and
     * setRelatedSongsList builds the adapter and may start loading.
     */
    private void bindActivity() {
        emptyMessageTxt = (TextView) findViewById(R.id.main_other_empty_message);
        setPlayerButton(R.id.main_read_only_play_now);
        if (!isDownloadedTab) {
            setPlayerButton(R.id.main_read_only_download_all);
        } else {
            findViewById(R.id.main_read_only_download_all).setVisibility(View.GONE);
        }
        mDragListView = (DragListView) findViewById(R.id.drag_list_view);
        // Drag listeners are attached with empty callbacks, so drag order is only read from
        // mItemArray when done is tapped.
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
            }
        });
        setRelatedSongsList();
    }

    /**
     * Fills the summary row: title, track count, date and image, each per screen type; a blank
     * title or date hides its view.
     */
    private void createReadOnlyRow() {
        ImageView imageView = (ImageView) findViewById(R.id.main_read_only_thumb);
        AppUtils.changeImageViewTintColor(getContext(), imageView);
        readOnlyCollectionName = (TextView) findViewById(R.id.main_read_only_tv_title);
        collectionSongCount = (TextView) findViewById(R.id.main_read_only_tv_episode_count);
        TextView date = (TextView) findViewById(R.id.main_read_only_tv_date);
        String collectionTitle = currentCollectionName;
        // One track uses the singular name and anything else, including 0, the plural check fails
        // for, so 1 gives "1 " plus the singular, 3 gives the plural, and 0 gives the singular.
        String songsCount = songCount + " " + ((songCount > 1) ? getSongPluralName() : getSongName());
        String collectionDate = null;
        String imageUrl = null;
        switch (currentScreenType) {
            case PLAYLIST:
                collectionDate = playlistCreationDate;
                imageUrl = playListLogo;
                // The player keeps the playlist logo so downloadCompleteList can send it with the
                // whole-list download.
                AudioPlayerInterface.getInstance(getApplicationContext()).setPlaylistLogoUrl(imageUrl);
                imageView.setPadding(0, 0, 0, 0);
                // Collection images are shown untinted and unpadded, unlike the tinted default
                // icon.
                imageView.setColorFilter(Color.TRANSPARENT);
                ImageHelper.displayAapPlaylistReadOnlyRowDefaultImage(imageUrl, imageView);
                break;
            case ALBUM:
                if (currentAlbum != null) {
                    // The album date is shown only when it formats to non-blank text, prefixed
                    // with the "created on" label.
                    String dateStr = DateUtils.aapReleaseDate(currentAlbum.getContent().getRelease_date());
                    if (!StringUtils.isBlank(dateStr)) {
                        collectionDate = getString(R.string.text_created_on) + " " + dateStr;
                    }
                    imageUrl = currentAlbum.getContent().getImages().getPromo().getOriginalUrl();
                }
                imageView.setPadding(0, 0, 0, 0);
                imageView.setColorFilter(Color.TRANSPARENT);
                ImageHelper.displayAapAlbumReadOnlyRowDefaultImage(imageUrl, imageView);
                break;
            case DOWNLOADS_OFFLINE:
                imageView.setImageResource(R.drawable.download_icon);

                // Downloads show when their order was last saved, which saveOrder records.
                String downloadsLastUpdatedDate = SharedPref.getInstance(mActivity).getDownloadsLastUpdatedDate();
                collectionDate = downloadsLastUpdatedDate;
                collectionTitle = "Downloads";
                break;
        }

        if (!StringUtils.isBlank(collectionTitle)) {
            readOnlyCollectionName.setText(collectionTitle);
        } else {
            readOnlyCollectionName.setVisibility(View.GONE);
        }

        setCollectionCount(songsCount);

        if (!StringUtils.isBlank(collectionDate)) {
            date.setText(collectionDate);
        } else {
            date.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the count text, or hides the view when the text is blank; before the summary row exists
     * it does nothing.
     */
    private void setCollectionCount(String songsCount) {
        if (collectionSongCount == null)
            return;
        if (!StringUtils.isBlank(songsCount))
            collectionSongCount.setText(songsCount);

        else
            collectionSongCount.setVisibility(View.GONE);
    }


    /**
     * Returns the plural track name from the server settings and caches it; when reading it
     * throws, the cached value is returned.
     */
    private String getSongPluralName() {
        try {
            String songPluralDynamicName = AppDelegate.getInstance().getSongPluralName(getContext());
            SharedPref.getInstance(mActivity).saveSongPluralDynamicName(songPluralDynamicName);
            return songPluralDynamicName;
        } catch (Exception e) {

        }
        return SharedPref.getInstance(mActivity).getSongPluralDynamicName();
    }

    /**
     * Shows the drag-and-drop list for managing downloads and hides the normal list; rows drag by
     * their handle view and only vertically.
     */
    private void setupListRecyclerView() {
        mDragListView.setLayoutManager(new LinearLayoutManager(mActivity));

        itemAdapter = new ItemAdapter(null, mActivity, null, mItemArray, R.layout.item_aap_playlist_song, R.id.ivDragDropView, false, true);
        mDragListView.setAdapter(itemAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        // The floating row while dragging is drawn by MyDragItem from the row being dragged.
        mDragListView.setCustomDragItem(new MyDragItem(mActivity, R.layout.item_aap_playlist_song));
        mDragListView.setVisibility(View.VISIBLE);

        relatedSongsList.setVisibility(View.GONE);
    }

    /**
     * Delete buttons appear on rows of local playlists and of downloads.
     */
    private boolean isShowDeleteButton() {
        return (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST && isLocalPlaylist) || (currentScreenType == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE);
    }

    /**
     * Builds the normal list (or the drag list in manage mode), hooks endless scrolling to the
     * outer scroll view and fills the rows for the current mode.
     */
    private void setRelatedSongsList() {
        progressBarList = (ProgressBar) findViewById(R.id.main_scroll_progressbar);
        relatedSongsList = (RecyclerView) findViewById(R.id.main_scroll_list);
        // The divider is added only once, since the screen can be rebuilt on the same view.
        if (relatedSongsList.getItemDecorationCount() == 0) {
            relatedSongsList.addItemDecoration(new DividerItemDecoration(getActivity(),
                    LinearLayoutManager.VERTICAL));
        }
        relatedSongsList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);

        RecyclerView.ItemAnimator itemAnimator = relatedSongsList.getItemAnimator();
        nestedScrollView = (NestedScrollView) findViewById(R.id.main_scroll_container);
        // The list sits inside a NestedScrollView, so paging is driven by the outer scroll;
        // onLoadMore only fetches when shouldLoad allows it.
        nestedScrollView.setOnScrollChangeListener(new EndlessParentScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (shouldLoad()) {
                    loadMore();
                }
            }
        });
        ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        relatedSongsList.setLayoutManager(linearLayoutManager);
        relatedSongsList.setHasFixedSize(true);

        if (isDownloadEditScreen) {
            // In mirror mode the drag list shows the player's own list.
            if (currentScreenMode == AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI) {
                AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
                playlistArray = instance.getOriginalPlaylist();
            }
            mItemArray = new ArrayList<>();
            for (int i = 0, n =  playlistArray.size(); i < n; i++) {
                // Each row is paired with its starting index as a stable id for the drag list.
                long id = i;
                mItemArray.add(new Pair<>(id, playlistArray.get(i)));
            }
            setupListRecyclerView();
            progressBarList.setVisibility(View.GONE);
        } else {
            // Delete buttons follow isShowDeleteButton, and the downloads flag is passed for
            // downloads screens.
            adapter = new AudioPlayerAdapter(mActivity, isShowDeleteButton(), currentScreenType == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE, false);

            adapter.setItemClickListener(this);

            relatedSongsList.setAdapter(adapter);
            int backGroundColor = getAAPBgColor();
            // Outside read mode the current row is highlighted with a darker shade of the white
            // background; in read mode no highlight is used.
            adapter.setHighlightedColor(!isInReadMode ? AppUtils.getDarkerColor(backGroundColor, 9) : 0);
            adapter.setRowColor(backGroundColor);
            // Mirror mode shows the player's list and highlights its current position; the bar is
            // updated since the name and edit state depend on that list.
            if (currentScreenMode == AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI) {
                AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
                playlistArray = instance.getOriginalPlaylist();
                adapter.addAll(playlistArray);
                adapter.setCurrentAudioPosition(existingPlaylistPosition);
                updateCustomBar();
            } else if (!isNetworkAvailable()) {
                progressBarList.setVisibility(View.GONE);
            } else {
                // Cards load related tracks from the feed; playlists, albums and downloads show
                // the items their loaders already gathered.
                switch (currentScreenType) {
                    case CARD:
                        fetchCardRelatedAudios();
                        break;
                    case PLAYLIST:
                    case ALBUM:
                        setPlayListUI();
                        break;
                    case DOWNLOADS_OFFLINE:
                        setDownloadUI();
                        break;
                }
            }
            if (isReadOnlyScreen) {
                // Read-only lists take the last collection pagination so getPageNumber can find
                // the next page.
                adapter.setPagination(readOnlyPagination);
            }
        }
    }

    /**
     * Hides the spinner and shows the gathered downloads, if any.
     */
    private void setDownloadUI() {
        progressBarList.setVisibility(View.GONE);
        if (playlistArray != null) {
            adapter.addAll(playlistArray);
            notifyAdapter();
        }
    }

    /**
     * Hides the spinner and shows the gathered playlist or album items, if any.
     */
    private void setPlayListUI() {
        progressBarList.setVisibility(View.GONE);
        if (playlistArray != null) {
            adapter.addAll(playlistArray);
            notifyAdapter();
        }
    }

    /**
     * Refreshes whichever list is active and updates the summary count from it.
     */
    private void notifyAdapter() {
        if (isDownloadEditScreen) {
            if (itemAdapter != null) {
                itemAdapter.notifyDataSetChanged();
                updateCollectionCount(itemAdapter);
            }
        } else {
            if (adapter != null) {
                updateCollectionCount(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateCollectionCount(RecyclerView.Adapter adapter) {
        // Remote playlists keep the count they were built with; every other screen shows the
        // number of rows in the list, for example 1 row gives the singular name.
        if ((currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST && !isLocalPlaylist)) {
            return;
        }
        int songsCount = adapter.getItemCount();
        setCollectionCount(songsCount + " " + ((songsCount > 1) ? getSongPluralName() : getSongName()));
    }

    /**
     * Returns the singular track name from the server settings and caches it; when reading it
     * throws, the cached value is returned.
     */
    private String getSongName() {
        try {
            String song_name = AppDelegate.getInstance().getObvomexClient().getAap_setting().getSong_name();
            SharedPref.getInstance(mActivity).saveSongDynamicName(song_name);
            return song_name;
        } catch (Exception e) {

        }
        return SharedPref.getInstance(mActivity).getSongDynamicName();
    }

    /**
     * Makes an image act as a button: a press darkens it with a translucent black overlay and
     * lifting or cancelling the touch clears it and calls onClick. Every touch event is consumed,
     * so touches reach onClick only through this listener; a dimmed button (alpha not 1) neither
     * darkens nor clicks.
     */
    private void setPlayerButton(final int id) {
        final ImageView imageView = (ImageView) findViewById(id);
        // Brought to the front so the button stays on top of the summary row's other views.
        imageView.bringToFront();
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (v.getAlpha() == 1) {
                            ImageView imageView = (ImageView) v;
                            if (imageView.getDrawable() != null)
                                imageView.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            else if (imageView.getBackground() != null)
                                imageView.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            imageView.invalidate();
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    // Cancel and up share one case, so a cancelled touch still clears the tint and
                    // counts as a click.
                    case MotionEvent.ACTION_UP: {
                        if (v.getAlpha() == 1) {
                            ImageView imageView = (ImageView) v;
                            if (imageView.getDrawable() != null)
                                imageView.getDrawable().clearColorFilter();
                            else if (imageView.getBackground() != null)
                                imageView.getBackground().clearColorFilter();
                            imageView.invalidate();
                            onClick(imageView);
                        }
                        return true;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The first switch handles navigation and row actions; the second handles the buy,
        // add-to-playlist, delete-all and done controls.
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_btn_back:
                removeScreen();
                break;
            case R.id.custom_header_logo:
                handleFavBtnClick();
                break;
            case R.id.main_read_only_play_now:
                onClickPlayNow();
                break;
            case R.id.main_read_only_download_all:
                // The whole-list download starts only when file write permission is granted.
                if (checkFileWritePermission()) {
                    showDownloadingOptions();
                }
                break;

            case R.id.view_download_progress:
                // The music bar is told the download screen is not showing before the download
                // view opens; its result sets doRefresh.
                MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag(false);
                startActivityForResult(new Intent(getActivity(), AapDownloadViewActivity.class), REQUEST_CODE_REFRESH);
                break;
            case R.id.tvEdit:
                openEditScreen();
                break;

            default:
                break;
        }

        switch (v.getId()) {
            case R.id.main_collasping_button_buy_now:
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                break;

            case R.id.main_collasping_player_controls_iv_add_to_playlist:
                if (newsFeedItem != null){
                    // Guests get a warning and nothing is added.
                    if (!getBaseActivity().checkGuestUserWithWarning()) {
                        return;
                    }
                    AppUtils.openPopupAddToPlaylist(mActivity, newsFeedItem, false, null);
                }
                break;
            case R.id.tv_delete_all:
                deleteAllDownloads();
                break;
            case R.id.tvDone:
                if (isDownloadEditScreen) {
                    // Done saves the dragged order (and reorders the player if it plays downloads)
                    // before switching back to the normal downloads screen.
                    saveOrder(mItemArray);
                    refreshActivity();
                }

                break;
        }
    }

    @Override
    public void onResetUiAfterDeletingFile(NewsFeedItem newsFeedItem) {
        newsFeedItem.isExistingFile = false;
        newsFeedItem.audioToken = 0;
        newsFeedItem.setIsDownloading(false);
        if (adapter != null) {
            adapter.updateDownloading(newsFeedItem, 0, false);
        }
    }

    @Override
    public void updateDownloadedItem(NewsFeedItem newsFeedItem) {
        if (adapter != null) {
            adapter.updateDownloading(newsFeedItem, 0, true);
        }
    }

    @Override
    public void showDownloadingOptions() {
        if (AppUtils.isAlreadyInDownloading(currentCollectionId, getActivity().getApplicationContext())) {
            askUserToCancel();
        } else {
            downloadCompleteList();
        }
    }

    /**
     * Starts downloading the whole collection through the player singleton with a wait dialog
     * open; the listener below closes the dialog on every outcome and posts UI work to the UI
     * thread.
     */
    private void downloadCompleteList() {
        showProgressDialog(R.string.dialog_msg_wait);
        String url;
        if (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST) {
            // A local playlist's logo is a file path, sent as a decoded file URI; a remote
            // playlist's logo URL is sent as stored; other types send currentCollectionImageUrl.
            url = AudioPlayerInterface.getInstance(getApplicationContext()).isLocalPlaylist ? Uri.decode(Uri.fromFile(new File(AudioPlayerInterface.getInstance(getApplicationContext()).getPlaylistLogoUrl())).toString()) : AudioPlayerInterface.getInstance(getApplicationContext()).getPlaylistLogoUrl();
        } else {
            url = currentCollectionImageUrl;
        }
        AudioPlayerInterface.getInstance(getApplicationContext()).downloadCompleteList((BaseActivity) getActivity(), currentScreenType, currentCollectionId, currentCollectionName, url, new AudioPlayerFragment.DownloadListListener() {
            @Override
            public void onDownloadingListFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The error names the collection kind: the playlist label for playlists
                        // and the configured album name otherwise.
                        showAlert(String.format(getString(R.string.error_download_list), (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST) ? getString(R.string.file_name_for_playlist_thumb) : AppUtils.getAlbumDynamicName(getContext())), R.string.text_alert, false);

                    }
                });
            }

            @Override
            public void onDownloadingListStarted(ArrayList<NewsFeedItem> downloadAbleItems) {

                runOnUiThread(new Runnable() {
                    @Override

                    public void run() {
                        dismissProgressDialog();
                    }
                });
                // Each item the singleton accepted is queued for download; this loop runs on the
                // thread that delivered the callback.
                for (int i = 0; i < downloadAbleItems.size(); i++) {
                    downloadSong(downloadAbleItems.get(i));
                }
            }

            @Override
            public void onDownloadingListAllLocked() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showAlert(String.format(getString(R.string.error__locked_download_list), (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST) ? getString(R.string.file_name_for_playlist_thumb) : AppUtils.getAlbumDynamicName(getContext())), R.string.text_alert, false);
                    }
                });
            }

            @Override
            public void onStartSingleDownload() {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Some collections fall back to downloading only the opened item, which
                        // first needs the user's access.
                        downloadSingleSong();
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onCloseProgressDialog() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });

            }

            @Override
            public void onDownloadingLimitExceeded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showLimitExceedPrompt();
                    }
                });

            }

            @Override
            public void confirmDownloading(final String totalFileSize, final AudioPlayerInterface.DownloadInitiatingWatcher downloadInitiatingWatcher) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissProgressDialog();
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.text_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                downloadInitiatingWatcher.goAheadToDownloadProcedure();
                            }
                        });
                        // Only the two buttons close this dialog.
                        builder.setCancelable(false);
                        builder.setMessage(getDownloadingMessage(totalFileSize));
                        builder.setTitle(getString(R.string.text_alert));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        if (null != positiveButton) {
                            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                        }
                        if (null != negativeButton) {
                            negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                        }
                        positiveButton.setAllCaps(false);
                        negativeButton.setAllCaps(false);
                    }
                });
            }

            @Override
            public void noSongAvailableAfterFilter() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showAlert(getString(R.string.no_recent_song_available, AppUtils.getSongPluralName(getContext()).toLowerCase()), R.string.text_alert, false);
                    }
                });
            }

            // Builds the confirmation text: a size sentence only when the size is known, then the
            // VIP or non-VIP wording.
            private String getDownloadingMessage(String totalFileSize) {
                String sizeVal = "";
                if (!StringUtils.isBlank(totalFileSize)) {
                    sizeVal = String.format(getString(R.string.message_downlod_size), totalFileSize);
                }

                if (isVipUser()) {

                    return String.format(getString(R.string.message_download_limit_vip), AppUtils.getSongPluralName(getContext()), sizeVal);

                } else {
                    return String.format(getString(R.string.message_download_limit_non_vip), AppUtils.getSongPluralName(getContext()), AppUtils.getVIPDynamicName(), AppUtils.getSongPluralName(getContext()), sizeVal);
                }
            }

            private boolean isVipUser() {
                // Any failure reading the user counts as not VIP.
                try {
                    return AppDelegate.getInstance().getMainUser().isObvoMexVip();
                } catch (Exception e) {
                    return false;
                }
            }

        }, this);
    }

    /**
     * Downloads the opened item after userHasAccess, prompting if needed, allows it.
     */
    private void downloadSingleSong() {
        if (userHasAccess(newsFeedItem, true, false, AudioPlayerFragment.user_action.ACTION_DOWNLOAD)) {
            downloadSong(newsFeedItem);
        }
    }

    /**
     * Finds the running group download for this collection by case-insensitive id and asks the
     * user about cancelling the first match.
     */
    private void askUserToCancel() {
        ArrayList<GroupDownloader.GroupDownloadingIem> list = GroupDownloader.getInstance(getContext()).getGroupDownloadingIems();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).groupItemId.equalsIgnoreCase(currentCollectionId)) {
                askUserBeforeCancel(list.get(i));
                break;
            }
        }
    }

    private void removeScreen() {
        if (!isMainThread()) {
            // Off the UI thread the removal is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeScreenFromMainThread();
                }
            });
        }
        removeScreenFromMainThread();
    }

    private void removeScreenFromMainThread() {
        // The host is asked to drop this screen only while the fragment is still alive.
        if (isAlive()) {
            mActivity.removeScreen();
        }
    }

    /**
     * isPlayNowClicked blocks repeated taps. When all items are locked, row 0 is tried (which
     * prompts) and the flag is reset. Otherwise the first row with unlock type 0 plays, and the
     * flag is reset once the tap is handled.
     */
    private synchronized void onClickPlayNow() {
        if (isInReadMode) {
            if (isPlayNowClicked) {
                return;
            }
            isPlayNowClicked = true;
            if (areAllLocked) {
                playNext(0);
                isPlayNowClicked = false;
            } else if (adapter != null && adapter.getItemCount() > 0) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    NewsFeedItem newsFeedItem = adapter.getItem(i);
                    // Unlock type 0 falls into userHasAccess's default case, so it plays with no
                    // prompt.
                    if (newsFeedItem.getUnlockType() == 0) {
                        playNext(i);
                        isPlayNowClicked = false;
                        return;
                    }
                }
            }
            isPlayNowClicked = false;
        }
    }

    /**
     * Asks for confirmation in manage mode; the dialog's deleteAll flag removes every row, and -1
     * stands for no single row.
     */
    private void deleteAllDownloads() {
        if (isDownloadEditScreen) {
            String msg = String.format(getString(R.string.delete_downloads_from_player_alert), getSongPluralName().toLowerCase());
            showAlertDialog(msg, -1, true);
        }
    }


    // for downloaded items order saving.
    private void saveOrderIfNotNull(ArrayList<NewsFeedItem> items) {
        // The saved string starts and ends with a space: items [a, b] give " a b ".
        String order = " ";

        for (int i = 0; i < items.size(); i++) {
            order += items.get(i).getId() + " ";

        }
        SharedPref.getInstance(mActivity).setDownloadedSongArrayOrder(order);
    }


    /**
     * Saves the dragged order and the time of saving. If the player is on the downloads
     * collection, its queue is rebuilt in the new order from the local files and the same track
     * stays current: current id "b" with new order [c, a, b] gives position 2, and a missing id
     * gives 0.
     */
    private void saveOrder(ArrayList<Pair<Long, NewsFeedItem>> mItemArray) {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        String order = "";
        for (int i = 0; i < mItemArray.size(); i++) {
            order += mItemArray.get(i).second.getId() + " ";
        }
        SharedPref.getInstance(mActivity).setDownloadsLastUpdatedDate(Calendar.getInstance().getTime());
        SharedPref.getInstance(mActivity).setDownloadedSongArrayOrder(order);
        if (instance.currentlyPlayingScreentypeId.equals(String.valueOf(ID_DOWNLOAD))) {
            instance.clearPlayList(false);
            String curid = instance.getCurrentAudio().getId();
            int position = 0;
            for (int i = 0; i < mItemArray.size(); i++) {
                NewsFeedItem item = mItemArray.get(i).second;
                if (item.getId().equals(curid)) {
                    position = i;
                }
                Task task = instance.getTaskFromCardId(item.getId());
                // Each track's audio URL is rebuilt from its download task so the new queue plays
                // from disk.
                item.getContent().setAudioFileUrl(task.save_address + "/"
                        + item.getId() + "." + task.extension);
                instance.addAudio(Audio.createFromFile(item, false));
                instance.addOriginalPlaylist(item);

            }
            instance.setCurrentAudio(position);
        }
    }

    /**
     * Switches between the downloads screen and the manage-downloads screen: manage mode returns
     * to downloads, any other case opens manage mode.
     */
    private void refreshActivity() {
        if (currentScreenType != AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE) {
            mActivity.openEditDownloads();
        } else {
            if (isDownloadEditScreen) {
                mActivity.openDownloads();
            } else {
                mActivity.openEditDownloads();
            }
        }
    }

    /**
     * On a read-only screen the seek direction is remembered (time above 1 means forward) and
     * playback starts from row 0 so seekIfRequired can apply it; otherwise a paused player
     * resumes, and a playing one skips by time milliseconds.
     */
    private void moveSeek(int time) {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        if (isReadOnlyScreen) {
            nextMovedState = (time > 1) ? nextState.MOVE_FORWARD : nextState.MOVE_BACKWARD;
            updateCurrentPlaylist(0);
        } else if (!instance.isPlaying()) {
            instance.playAudio();
        } else {
            instance.skipForward(time);
        }
    }

    /**
     * Edit opens the playlist editor for playlists and manage mode for downloads; other types
     * ignore it.
     */
    private void openEditScreen() {
        switch (currentScreenType) {
            case PLAYLIST:
                openEditPlaylist();
                break;
            case DOWNLOADS_OFFLINE:
                refreshActivity();
                break;

            default:
                break;
        }
    }

    private void openEditPlaylist() {
        Intent intent = new Intent(mActivity,
                EditPlaylistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", currentCollectionId);
        intent.putExtras(bundle);
        // Request code 100 is matched in onActivityResult to handle deletion or edits of the
        // playlist.
        startActivityForResult(intent, 100);
    }

    /**
     * Plays the row at position from this collection. With access it rebuilds the player's queue
     * from all rows, ties the player to this collection and starts playback, after two seconds if
     * the player has not started yet.
     */
    private void updateCurrentPlaylist(int position) {
        // nextItem passes -1, which means row 1.
        if (position == -1) {
            position = 1;
        }
        if (position > getAdapterItemCount() - 1) {// at 0 itemCount is 1  this means at 1 item count could be 2  position is from 0...
            return;
        }
        // The tapped row is checked with a prompt, so a locked row opens its unlock flow.
        boolean userHasAccess = userHasAccess(getNewsFeedItem(position), true, true, AudioPlayerFragment.user_action.ACTION_PLAY_SONG);
        if (userHasAccess) {
            // From here playNext jumps inside the player's queue instead of rebuilding it again.
            isReadOnlyScreen = false;
            final AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
            // The player takes this collection's name and description for its own screen.
            audioPlayerInterface.currentScreenName = currentCollectionName;
            audioPlayerInterface.infoDescription = infoDescription;
            if (audioPlayerInterface.isPlaying()) {
                audioPlayerInterface.pauseSilently();
            }
            // The old queue and current track are cleared before every row of this list is added
            // in order.
            audioPlayerInterface.clearPlayList(true);
            audioPlayerInterface.clearCurrentAudio();
            int newAdaptersize = getAdapterItemCount();
            // The player takes the list's pagination so it can keep loading pages.
            setPagination();
            for (int i = 0; i < newAdaptersize; i++) {
                NewsFeedItem item = getNewsFeedItem(i);
                addAudioToPlaylist(item);
            }
            audioPlayerInterface.currentlyPlayingScreentypeId = currentCollectionId;
            audioPlayerInterface.currentScreentype = currentScreenType;
            if (!audioPlayerInterface.isStarted()) {
                final Handler handler = new Handler();
                showProgressDialog(R.string.dialog_msg_wait);
                final int finalPosition = position;
                // The delay leaves the player time before playing from the chosen row, applying
                // any pending seek and opening the player tab.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioPlayerInterface.playFromScratch(finalPosition);
                        seekIfRequired();
                        dismissProgressDialog();
                        moveToPlayerTab();

                    }
                }, (2000));
            } else {
                if (!areAllLocked) {// just a check more to ensure it doesnot happen
                    playNext(position);
                }
                // A pending seek is applied to the already running player.
                seekIfRequired();
            }
        } else {
            if (areAllLocked){
                return;
            }
            // When the tapped row is locked and it is at or past the second-to-last row, the
            // method retries from row 0, unless the list has one row or fewer or row 0 was tapped. With 5 rows,
            // positions 3 and 4 fall back to 0, while positions 0 to 2 do nothing.
            if (position + 1 >= getAdapterItemCount() - 1) {// at 0 itemCount is 1  this means at 1 item count could be 2  position is from 0...
                if (getAdapterItemCount() <= 1 || position == 0) {
                    return;
                }
                updateCurrentPlaylist(0);
            }
        }
    }

    /**
     * Copies the list's pagination into the player, when the list exists.
     */
    private void setPagination() {
        if (adapter != null) {
            AudioPlayerInterface.getInstance(getApplicationContext()).setPagination(adapter.getPagination());
        }
    }

    /**
     * Opens the player tab with the current playlist, except for the downloads screen while
     * offline.
     */
    private void moveToPlayerTab() {
        if (!AppDelegate.getInstance().isOnline() && currentScreenType == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE) {
            return;
        }
        if (mActivity != null) {
            mActivity.launchPlayerWithCurrentPlaylist(true);
        }
    }

    /**
     * Reads a row from whichever list is active; the drag list stores pairs, so their second
     * element is the item.
     */
    private NewsFeedItem getNewsFeedItem(int position) {
        if (isDownloadEditScreen) {
            return (NewsFeedItem) ((Pair) itemAdapter.getItemList().get(position)).second;
        } else {
            return adapter.getItem(position);
        }
    }

    /**
     * Row count of the active list, 0 when it has not been built.
     */
    private int getAdapterItemCount() {
        if (isDownloadEditScreen) {
            return (itemAdapter != null) ? itemAdapter.getItemCount() : 0;
        } else {
            return (adapter != null) ? adapter.getItemCount() : 0;
        }
    }

    private int getAAPBgColor() {
        return Color.WHITE;
    }

    private void seekIfRequired() {
        // Backward seeks 30000 ms (30 seconds) back and forward 30 seconds ahead; the state is
        // then reset to PLAY so a request seeks once.
        if (nextMovedState == nextState.MOVE_BACKWARD || nextMovedState == nextState.MOVE_FORWARD) {
            int time = (nextMovedState == nextState.MOVE_BACKWARD) ? -30000 : 30000;
            moveSeek(time);
        }
        nextMovedState = nextState.PLAY;
    }

    /**
     * Shows a titled alert with one OK button. viewId is the title's string resource. With
     * doAddTimer, OK plays the next item when the list has more than one row, and the alert also
     * closes itself on a timer.
     */
    private void showAlert(String alert, int viewId, final boolean doAddTimer) {
        if (!isAlive()) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        builder.setTitle(getString(viewId));
        builder.setCancelable(false);
        builder.setMessage(alert);
        builder.setNeutralButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (doAddTimer) {
                    if (adapter != null && adapter.getItemCount() > 1) {
                        onPlayNext();
                    }
                }
            }
        });
        androidx.appcompat.app.AlertDialog alert11 = builder.create();
        // Showing can throw when the window is gone; that is only logged.
        try {
            alert11.show();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        Button playNowButton = alert11.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (playNowButton != null) {
            playNowButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }

        if (doAddTimer) {
            setTimerOnAlert(alert11, true);
        }
    }

    /**
     * Creates and shows the dialog once; later calls while the field is set do nothing.
     */
    private void showResumeProgressDialog(String message) {
        if (progressdialog == null) {
            progressdialog = new ProgressDialog(mActivity, R.style.AppCompatAlertDialogStyle);
            progressdialog.setMessage(message);
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.show();
        }
    }

    /**
     * Dismisses the dialog created by the one-argument overload, if any.
     */
    private void showResumeProgressDialog() {
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
    }

    /**
     * Loads one page of tracks on a background thread: related feed cards for a card screen, the
     * collection's tracks for a playlist or album. Mirror mode loads nothing. Results reach the UI
     * through runOnUiThread.
     */
    private void fetchCardRelatedAudios() {
        if (currentScreenMode == AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI) {
            if (isInitiated) {
                progressBarList.setVisibility(View.GONE);
            }
            return;
        }

        if (isInitiated) {
            progressBarList.setVisibility(View.VISIBLE);
        }

        // Only audio tracks are requested from the feed.
        if (cardTypes.size() == 0) {
            cardTypes.add("AudioTrack");
        }

        // The blocking dialog appears only for the first page of a playlist or album.
        showProgress();

        // The current location, when known, is sent as latitude and longitude text.
        Location location = AppDelegate.getInstance().getCurrentLocation();
        String lat = null;
        String lng = null;
        if (location != null) {
            lat = "" + location.getLatitude();
            lng = "" + location.getLongitude();
        }

        final String finalLatitude = lat;
        final String finalLongitude = lng;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();

                    if (accessToken == null) {
                        // Without an access token no request is made and a warning is shown.
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        return;
                    }

                    String age = null;
                    String gender = null;
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    // Age and gender are sent only for signed-in users; gender is lower-cased.
                    if (mainUser != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        try {
                            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                                // The stored birth date is normalised by DateUtils.formatBirthDate
                                // and parsed as MM/dd/yyyy; a parse failure is logged and the age
                                // stays null.
                                DateTime dateOfBirth = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                                        DateTimeFormat.forPattern("MM/dd/yyyy"));
                                // The age is the number of whole years from the birth date to now.
                                age = "" + Years.yearsBetween(dateOfBirth, DateTime.now()).getYears();
                            }
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }

                        gender = AppSession.getInstance().getMainUser().getGender();
                        if (gender != null) {
                            gender = gender.toLowerCase();
                        }

                    }


                    // useUnfilteredFeed selects the unfiltered feed when the opened card has the
                    // main theme or no theme at all. Otherwise the feed is filtered by the card's
                    // theme id. Any exception while comparing leaves useUnfilteredFeed false.
                    boolean useUnfilteredFeed = false;
                    try {
                        useUnfilteredFeed = mainFeedThemeInfo.getTheme_info().getName().equals(newsFeedItem.getThemeInfo().getName());
                    } catch (Exception e) {

                    }
                    // A card with no theme always uses the unfiltered feed.
                    if (newsFeedItem != null) {
                        if (newsFeedItem.getThemeInfo() == null) {
                            useUnfilteredFeed = true;
                        }
                    }

                    Response response = null;
                    switch (currentScreenType) {
                        case CARD:
                            if (useUnfilteredFeed) {
                                response = RestContext.getNewsFeedWithFilter(accessToken.getAccessToken(), getPageNumber(), cardTypes, null,
                                        finalLatitude, finalLongitude, age, gender, false, false, getActivity(), false);
                            } else {
                                response = RestContext.getFeaturedFeedsWithFilter(accessToken.getAccessToken(), getPageNumber(),
                                        newsFeedItem.getThemeInfo().getId(), cardTypes, null,
                                        finalLatitude, finalLongitude, age, gender, false, getActivity(), false);
                            }
                            break;
                        case PLAYLIST:
                        case ALBUM:
                            // Playlists and albums come from the same collection request; the
                            // boolean tells the server which kind it is.
                            response = RestContext.getAudioCollection(currentCollectionId, accessToken.getAccessToken(), getPageNumber(), finalLatitude, finalLongitude, age, gender, (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST), false, getContext());
                            break;
                    }

                    // No response means an empty screen.
                    if (response == null) {
                        dismissProgress();
                        showEmptyMessage();
                        return;
                    }

                    if (!response.isSuccess()) {
                        dismissProgress();
                        // Errors are only shown for a first playlist or album load; later page
                        // failures stay silent.
                        if (doShowProgress()) {
                            // For an album, status 422 is handled as the album no longer existing
                            // on the server: it leaves the favourites and the user is told. On OK,
                            // signed-in users reopen the player activity at tab 2, and the current
                            // activity closes.
                            if (currentScreenType == AudioPlayerFragment.screen_type.ALBUM && response.getHttpStatusCode() == 422) {
                                AppDelegate.getDataContext().removeFromFavourite("" + currentCollectionId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        favBtn.setSelected(false);
                                        getBaseActivity().showDialogWithOneButton(getString(R.string.album_deleted_from_server_msg),
                                                new ParentBaseActivity.AlertButtonListener() {
                                            @Override
                                            public void onClickOk() {
                                                if (getBaseActivity().checkGuestUserWithWarning()) {
                                                    Intent intent = new Intent(mActivity, AdvanceAudioPlayerActivity.class);
                                                    intent.putExtra("tab_position", 2);
                                                    startActivity(intent);
                                                }
                                                mActivity.finish();
                                            }
                                        });
                                    }
                                });
                            } else {
                                showResponseError(response);
                            }
                        }
                        return;
                    }

                    dismissProgress();
                    NewsFeedResponse feedResponse = (NewsFeedResponse) response;
                    if (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST || currentScreenType == AudioPlayerFragment.screen_type.ALBUM) {
                        // Each page is appended to playlistArray; the lock state is recomputed
                        // from the new page and the first item becomes the opened one.
                        List<NewsFeedItem> list = ((NewsFeedResponse) response).getCards();
                        readOnlyPagination = ((NewsFeedResponse) response).getPagination();
                        if (list != null && list.size() > 0) {
                            if (playlistArray == null) {
                                playlistArray = new ArrayList<>();
                            }
                            playlistArray.addAll(list);
                            checkIfAllAreLocked(list);
                            newsFeedItem = playlistArray.get(0);
                            openVideoId = newsFeedItem.getId();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // initScreen rebuilds the list from the accumulated
                                    // playlistArray, and paging is allowed again.
                                    initScreen();
                                    loading = false;
                                }
                            });
                        } else {
                            showEmptyMessage();
                        }
                    } else {
                        onNewsFeedResponse(feedResponse);
                    }
                } catch (Exception e) {
                    // Any failure on a playlist or album leaves the empty message on screen.
                    if (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST || currentScreenType == AudioPlayerFragment.screen_type.ALBUM) {
                        dismissProgress();
                        showEmptyMessage();
                    }
                    AndroidLogger.logException(e.getMessage());
                } finally {
                    // Card screens add the opened card to the list once, whatever the outcome, and
                    // hide the list spinner.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AudioPlayerFragment.screen_type.CARD == currentScreenType) {
                                addCurrentPlayingVideo();
                                if (isInitiated) {
                                    progressBarList.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * True unless at least one item passes userHasAccess without a prompt; null items are skipped,
     * and an empty list leaves it true.
     */
    private void checkIfAllAreLocked(List<NewsFeedItem> list) {
        areAllLocked = true;
        for (int i = 0; i < list.size(); i++) {
            NewsFeedItem newsFeedItem = list.get(i);
            if (newsFeedItem != null) {
                // Checked first so a downloaded item's flags are current when its access is
                // judged.
                checkExistingFile(newsFeedItem, false);
                if (userHasAccess(newsFeedItem, false, true, AudioPlayerFragment.user_action.ACTION_PLAY_SONG)) {
                    areAllLocked = false;
                }
            }
        }
    }

    private void showProgress() {
        if (doShowProgress()) {
            showProgressDialog(R.string.dialog_msg_wait);
        }
    }

    /**
     * The blocking dialog is used only while a playlist or album has no list yet, so paging and
     * card loads run without it.
     */
    private boolean doShowProgress() {
        return adapter == null && (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST || currentScreenType == AudioPlayerFragment.screen_type.ALBUM);
    }

    private void dismissProgress() {
        if (doShowProgress()) {
            dismissProgressDialog();
        }
    }

    /**
     * Posted to the UI thread because fetch callbacks call it from the background; views and the
     * screen type are looked up again since this can run before bindActivity.
     */
    private void showEmptyMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyMessageTxt = (TextView) findViewById(R.id.main_other_empty_message);
                progressBarList = (ProgressBar) findViewById(R.id.main_scroll_progressbar);
                View readOnlyRow = findViewById(R.id.main_container_read_only_row);
                String msg = "";
                if (currentScreenType == null) {
                    int type = getArguments().getInt(SCREEN_TYPE, 0);
                    currentScreenType = AudioPlayerFragment.screen_type.values()[(type > AudioPlayerFragment.screen_type.values().length - 1) ? 0 : type];
                }
                switch (currentScreenType) {
                    case PLAYLIST:
                        msg = String.format(getString(R.string.no_audio_available), getSongName());
                        break;
                    case CARD:
                        String audio = getSongName();
                        msg = String.format(getString(R.string.no_audio_available_player), AppUtils.getSongVowel(audio),
                                audio,
                                getPluralAlbumName());
                        // Card screens also show the message in a dialog, one second later.
                        showEmptyMessagePopUp(msg);
                        break;
                    case ALBUM:
                        msg = String.format(getString(R.string.no_audio_available), getSongName());
                        break;
                    case DOWNLOADS_OFFLINE:
                        msg = getString(R.string.no_audio_available_downloads);
                        break;
                }
                emptyMessageTxt.setVisibility(View.VISIBLE);
                emptyMessageTxt.setText(msg);
                progressBarList.setVisibility(View.GONE);
                readOnlyRow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * After one second shows the message in a dialog with one OK button, if the fragment is still
     * alive.
     */
    private void showEmptyMessagePopUp(final String msg) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                showErrorPlayingDialog("", msg, getString(R.string.button_ok), false);
            }
        }, 1000);
    }

    /**
     * Returns the configured plural album name, or the built-in plural when reading the settings
     * throws.
     */
    private String getPluralAlbumName() {
        try {
            return AppDelegate.getInstance().getObvomexClient().getAap_setting().getAlbum_name_plural();
        } catch (Exception e) {

        }
        return getString(R.string.album_plural);
    }

    /**
     * Adds the opened item to the list and the player's original list the first time it is still
     * the opened one; needs the adapter to exist.
     */
    private void addCurrentPlayingVideo() {
        if (newsFeedItem != null) {
            if (openVideoId.equals(newsFeedItem.getId())) {
                if (ifNotAddedYet) {
                    ifNotAddedYet = false;
                    adapter.add(newsFeedItem);
                    AudioPlayerInterface.getInstance(getApplicationContext()).addOriginalPlaylist(newsFeedItem);
                }
            }
        }
    }

    /**
     * Returns the next page to request as text, or null when there is none. For the screen's own
     * list: no adapter gives "1", a next link whose page query parameter is 3 gives "3", no next
     * link gives null, and no pagination gives "1" only for an empty list. In mirror mode the
     * player's pagination and list are used the same way.
     */
    private String getPageNumber() {
        if (isReadOnlyScreen || currentScreenMode != AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI) {
            if (adapter == null) {
                return "1";
            }
            NewsFeedPagination pagination = adapter.getPagination();
            if (pagination != null) {
                if (pagination.getNext() != null) {
                    Uri nextPageUri = Uri.parse(pagination.getNext());
                    return nextPageUri.getQueryParameter("page");
                } else {
                    return null;
                }
            } else {
                if (adapter.getItemCount() == 0) {
                    return "1";
                } else {
                    return null;
                }
            }
        } else {
            AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
            if (currentScreenMode == AudioPlayerFragment.screen_mode.REFLECT_PLAYER_UI) {
                final NewsFeedPagination pagination = instance.getPagination();
                if (pagination != null) {
                    if (pagination.getNext() != null) {
                        Uri nextPageUri = Uri.parse(pagination.getNext());
                        return nextPageUri.getQueryParameter("page");
                    } else {
                        return null;
                    }
                } else {
                    if (instance.getOriginalPlaylist() == null || instance.getOriginalPlaylist().size() == 0) {
                        return "1";
                    } else {
                        return null;
                    }
                }
            } else {
                return "1";
            }
        }
    }

    /**
     * Applies a feed page on the UI thread: drops collection cards and the opened card, appends
     * the rest to the list and the player, stores the pagination on both, reopens paging and
     * records impressions.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<NewsFeedItem> list = newsFeedResponse.getCards();

                list = filterAlbumAndPlaylists(list);
                if (list == null) {
                    // A page with no cards only refreshes the list.
                    notifyAdapter();
                    return;
                }

                // The opened card is already the first row, so it is removed from the page.
                removeCardIfExist(list, openVideoId);
                adapter.addAll(list);
                adapter.setPagination(newsFeedResponse.getPagination());
                notifyAdapter();
                AudioPlayerInterface.getInstance(getApplicationContext()).setPagination(newsFeedResponse.getPagination());
                loading = false;
                for (int i = 0; i < list.size(); i++) {
                    addAudioToPlaylist(list.get(i));
                }

                progressBarList.setVisibility(View.GONE);

                // One feed impression event counts the whole page; each card then gets its own
                // impression events.
                if (list != null && list.size() > 0) {
                    TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null, null, null, null, list.size() + "");
                }

                for (NewsFeedItem newsFeedItem : list) {
                    AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions",
                            AppUtils.getEventPropsImpressions(mActivity, null, newsFeedItem));
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(), null, newsFeedItem);

                }
            }
        });
    }

    /**
     * Keeps items whose child card type is neither 1 nor 2; items whose type cannot be read are
     * logged and dropped. Null and empty lists are returned unchanged.
     */
    private List<NewsFeedItem> filterAlbumAndPlaylists(List<NewsFeedItem> list) {
        if (list == null) {
            return list;
        } else if (list.size() == 0) {
            return list;
        }
        List<NewsFeedItem> newList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            try {
                if (list.get(i).getContent().getChild_card_type() != 1 && (list.get(i).getContent().getChild_card_type() != 2)) {

                    newList.add(list.get(i));
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
        return newList;
    }

    /**
     * Removes only the first item with the given id.
     */
    private void removeCardIfExist(List<NewsFeedItem> list, String openVideoId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(openVideoId)) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * An item that already has a local file counts as available; otherwise an active connection is
     * needed, except on the downloads tab.
     */
    private boolean isNetworkAvailable() {
        if (newsFeedItem.isExistingFile) {
            return true;
        }
        boolean isCompatible = true;
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isCompatible = (activeNetwork != null && activeNetwork.isConnected()) || isDownloadedTab;
        return isCompatible;
    }

    /**
     * Called by endless scrolling after shouldLoad allowed it.
     */
    public void loadMore() {
        fetchCardRelatedAudios();
    }

    /**
     * Lowers the song row's count, deleting the row when the count is 1 or less: a count of 2
     * becomes 1 and the row stays. An emptied list shows the empty state; otherwise the player tab
     * re-ties the player to this collection.
     */
    private void deleteSong(String id,int position){
        Song song = AppDelegate.getDataContext().getSong(id);
        if (song == null ){
            return;
        }
        if (song.getCount() <= 1){
            AppDelegate.getDataContext().deleteSong(song);
        }else {
            song.setCount(song.getCount() - 1);
            AppDelegate.getDataContext().updateSong(song);
        }
        if (adapter == null){
            return;
        }

        if (adapter.getItemCount() == 0){
            setBlankScreen(true);
            showEmptyMessage();
        }else {
            if (!isInReadMode){
                updatePlayerCurrentScreenDetalis(currentScreenType);
            }
        }
    }

    /**
     * For downloads, deletes the file through the player and then the song row on the UI thread.
     * For a playlist, removes the id from its stored order: "4 7 9" without "7" becomes "4 9". A
     * playlist left empty is saved and the activity closes.
     */
    private void removeItemFromCollection(String id, final NewsFeedItem item, final int position) {

        if (currentScreenType == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE) {
            boolean isDeleted = AudioPlayerInterface.getInstance(getApplicationContext()).delete(item.getId(), true);
            if (isDeleted) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deleteSong(item.getId(), position );
                    }
                });
            }
            return;
        }
        String cardId = item.getId();
        Playlist playlist = AppDelegate.getDataContext().getPlaylist(Long.parseLong(id));
        String prevOrder = playlist.getSongIdArray().trim();
        String newOrder = "";
        String[] songIds = prevOrder.split(" ");

        for (int i = 0; i < songIds.length; i++) {
            if (!cardId.equals(songIds[i])) {
                newOrder = newOrder + " " + songIds[i];
            }
        }
        // An empty order means the last track was removed.
        if (StringUtils.isBlank(newOrder.trim())) {
            playlist.setSongIdArray(newOrder.trim());
            AppDelegate.getDataContext().updatePlaylist(playlist);
            deleteSong(cardId,position);
            mActivity.finish();
        } else {
            playlist.setSongIdArray(newOrder.trim());
            AppDelegate.getDataContext().updatePlaylist(playlist);
            deleteSong(cardId,position);
        }

    }


    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() != R.id.ivDelete) {
            playNext(position);
        } else {
            if (isDownloadedTab) {
                showAlertDialog(String.format(getString(R.string.delete_song_from_downloads_player_alert), getSongName()), position, false);
            } else {
                showAlertDialog(String.format(getString(R.string.delete_song_from_player_alert), getSongName()), position, false);
            }
        }
    }


    /**
     * Index of the first item with the same id, or -1.
     */
    public int getPositionAdapterItem(ArrayList<NewsFeedItem> playlistArray, NewsFeedItem newsFeedItem){
        for (int i = 0 ; i < playlistArray.size() ;i++){
            if (playlistArray.get(i).getId().equals(newsFeedItem.getId())){
                return i;
            }
        }
        return -1;
    }

    /**
     * Deletes one row of a playlist or the downloads. If this collection is playing,
     * deleteSong(position) also updates the player; otherwise the row is removed from the list,
     * the player's copy of the song is updated and the collection is changed.
     */
    private void deleteCollectionSong(int position) {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());

        if (currentScreenType == AudioPlayerFragment.screen_type.PLAYLIST || currentScreenType == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE) {
            if (currentCollectionId.equals(instance.currentlyPlayingScreentypeId) && instance.isStarted()) {
                NewsFeedItem deletedItem = adapter.getItem(position);
                deleteSong(position);
                if (isDownloadedTab) {
                    GroupDownloader.getInstance(getContext()).getDownloadedList().remove(deletedItem.getId());
                }
            } else {
                NewsFeedItem item = adapter.getItem(position);
                if (isDownloadedTab) {
                    GroupDownloader.getInstance(getContext()).getDownloadedList().remove(item.getId());
                }
                int posInPlaylist = getPositionAdapterItem(adapter.getItems(), adapter.getItem(position));
                if (posInPlaylist != -1) {
                    adapter.getItems().remove(posInPlaylist);
                }
                instance.updateSongUrlInPlayer(item);
                removeItemFromCollection(currentCollectionId, item, position);
                notifyAdapter();
            }
        }

    }

    /**
     * Deletes a row while this collection is playing. Deleting the playing track stops playback,
     * or ends the player when it is the last row. The row leaves the list, the player's queue and
     * the collection, and a stopped player moves to the same index: with 3 rows, deleting index 2
     * leaves 2 and position 0.
     */
    private void deleteSong(int position) {
        NewsFeedItem newsFeedItem = getCurrentPlayingAudio();
        boolean isPlayerStoped = false;
        if (newsFeedItem != null && getCurrentPlayingAudio().getId().equals(adapter.getItem(position).getId())) {
            isPlayerStoped = true;
            if (adapter.getItemCount() <= 1) {
                killPlayer(position);
                return;
            }
            audioPlayerInterface.stopPlayer();
        }
        if (isDownloadedTab) {
            GroupDownloader.getInstance(getContext()).getDownloadedList().remove(adapter.getItem(position).getId());
        }
        NewsFeedItem item = adapter.getItem(position);
        // The row is removed only when the player's original list holds it.
        if (audioPlayerInterface.getOriginalListPostion(adapter.getItem(position)) != -1) {
            adapter.getItems().remove(position);
            audioPlayerInterface.removeFromCurrentPlaylist(position);
            removeItemFromCollection(currentCollectionId, item, position);
            if (isPlayerStoped) {
                int newSize = audioPlayerInterface.getOriginalPlaylist().size();
                if (newSize > 0) {
                    audioPlayerInterface.setCurrentAudio((position >= newSize) ? 0 : position);
                }
            }
            final boolean finalIsPlayerStoped = isPlayerStoped;
            // A stopped player resumes one second later on its new current track.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalIsPlayerStoped) {
                        audioPlayerInterface.playAudio();
                    }
                }
            }, (1000));
            notifyAdapter();

        }

    }

    /**
     * Confirms a delete. deleteAll removes every row of the drag list from the downloads, then
     * ends the player if it plays downloads or switches screens otherwise; otherwise the single
     * row at position is deleted.
     */
    private void showAlertDialog(String msg, final int position, final boolean deleteAll) {
        if (!isAlive()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity).setTitle(R.string.client_name)
                .setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        
        alertDialogBuilder.setPositiveButton(R.string.delete_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteAll) {
                    for (int i = 0; i < mItemArray.size(); i++) {
                        NewsFeedItem item = mItemArray.get(i).second;
                        GroupDownloader.getInstance(getContext()).getDownloadedList().remove(item.getId());
                        removeItemFromCollection(currentCollectionId, item, position);
                    }
                    mItemArray.clear();
                    if (AudioPlayerInterface.getInstance(getApplicationContext()).currentScreentype == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE) {
                        killPlayer(-1);
                    } else {
                        refreshActivity();
                    }

                } else {
                    deleteCollectionSong(position);
                }

            }
        });

        alertDialogBuilder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertdialog = alertDialogBuilder.create();
        alertdialog.show();
        Button positiveButton = alertdialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertdialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (null != positiveButton) {
            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        if (null != negativeButton) {
            negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    /**
     * Clears the player's queue, removes the row from the collection unless position is -1, ends
     * the player and closes the host activity.
     */
    private void killPlayer(int position) {
        audioPlayerInterface.clearPlayList(false);
        if (position != -1) {
            removeItemFromCollection(currentCollectionId, newsFeedItem, position);
        }
        // Clearing the type marks the screen as no longer showing a collection.
        currentScreenType = null;
        audioPlayerInterface.killSilentlty();
        getActivity().finish();
    }

    public void nextItem() {
        // Without a network, and with no local file for the opened item, nothing is played.
        if (!isNetworkAvailable()) {
            return;
        }
        playNext(-1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 comes from the playlist editor: a deleted playlist ends the player, and an
        // edited local playlist is rebuilt from the database with a new adapter and title.
        // REQUEST_CODE_REFRESH only sets doRefresh for onResume.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isDeleted = data.getBooleanExtra("isDeleted", false);
                    boolean doRefresh = data.getBooleanExtra("doREfresh", false);
                    if (isDeleted) {
                        killPlayer(-1);
                    } else if (doRefresh && isLocalPlaylist) {// Playlist is modified edited, added or removed...
                        ArrayList<NewsFeedItem> songArray = new ArrayList<>();
                        Playlist playlist = AppDelegate.getDataContext().getPlaylist(Long.parseLong(currentCollectionId));
                        String prevOrder = playlist.getSongIdArray();
                        String[] songIds = prevOrder.split("\\s+");

                        for (int i = 0; i < songIds.length; i++) {
                            String id = songIds[i];
                            Song song = AppDelegate.getDataContext().getSong(id);
                            if (song != null) {
                                songArray.add(song.getItem());
                            }

                        }
                        playlistArray = songArray;
                        if (playlistArray.size() == 0) {
                            showEmptyMessage();
                        } else {
                            newsFeedItem = playlistArray.get(0);
                            openVideoId = newsFeedItem.getId();
                            // A new adapter replaces the old one so rows from before the edit do
                            // not remain.
                            adapter = new AudioPlayerAdapter(mActivity, isShowDeleteButton(), currentScreenType == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE, false);
                            adapter.setItemClickListener(this);
                            relatedSongsList.setAdapter(adapter);
                            setPlayListUI();

                            String title = data.getStringExtra("title");
                            currentCollectionName = title;
                            if (!StringUtils.isBlank(title)) {
                                setHeaderName();
                            }
                        }
                        // If the edited playlist is playing, the player's queue is reordered to
                        // match.
                        reorderCollectionListIfAlreadyPlaying();

                    }
                }
                break;
            case REQUEST_CODE_REFRESH:
                this.doRefresh = true;
                break;
            default:
                break;
        }


    }

    /**
     * Reorders the player to this list and refreshes it, but only when the player is on this
     * collection and the list exists.
     */
    private void reorderCollectionListIfAlreadyPlaying() {
        if (adapter == null) {
            return;
        }
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        if (instance.currentlyPlayingScreentypeId.equals(currentCollectionId)) {
            reorderCollectionList();
            notifyAdapter();
        }
    }

    /**
     * Moves each row's song in the player to that row's index, then updates the player's current
     * index to follow its track.
     */
    private void reorderCollectionList() {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(getApplicationContext());
        int newAdaptersize = getAdapterItemCount();
        for (int i = 0; i < newAdaptersize; i++) {
            instance.reorderSong(getNewsFeedItem(i).getId(), i);
        }
        instance.updateCurrentPlayingIndex();
    }

    /**
     * After an unlock: a play request unlocks the matching track in the player and continues it if
     * it is current, or plays the row when the player has no list; a download request starts the
     * download.
     */
    private void onCardUnlocked(NewsFeedItem newsFeedItem, AudioPlayerFragment.user_action currentUserAction) {

        if (currentUserAction != null && currentUserAction == AudioPlayerFragment.user_action.ACTION_PLAY_SONG) {
            ArrayList<NewsFeedItem> list = audioPlayerInterface.getOriginalPlaylist();
            if (list == null){
                playSong(newsFeedItem);
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(newsFeedItem.getId())) {
                    audioPlayerInterface.unlockAudio(i);
                    if (i == audioPlayerInterface.getCurrentAudio().getPosition()) {
                        audioPlayerInterface.continueAudio();
                    }
                    break;
                }
            }
        } else if (currentUserAction != null && currentUserAction == AudioPlayerFragment.user_action.ACTION_DOWNLOAD) {
            downloadSong(newsFeedItem);
        }

    }

    /**
     * Plays the first list row whose id matches the item; without a list or a match nothing
     * happens.
     */
    private void playSong(NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null){
            return;
        }
        if (adapter == null){
            return;
        }
        ArrayList<NewsFeedItem> adapterList = adapter.getItems();
        if (adapterList == null) {
            return;
        }
        for (int i = 0; i < adapterList.size(); i++) {
            if (adapterList.get(i).getId().equals(newsFeedItem.getId())) {
                playNext(i);
                return;
            }
        }
    }

    /**
     * Runs after an access prompt: if the current track is now playable and not at position 0 it
     * plays again; if all are locked nothing happens; otherwise the next track plays, wrapping to
     * 0, so position 3 of 4 tracks goes to 0.
     */
    private void playNextSong() {
        if (!audioPlayerInterface.isStarted()) {
            return;
        }
        if (userHasAccess(newsFeedItem, false, true, AudioPlayerFragment.user_action.ACTION_PLAY_SONG) && audioPlayerInterface.getCurrentAudio().getPosition() !=0){
            areAllLocked = false;
            playNext(audioPlayerInterface.getCurrentAudio().getPosition());
            return;
        }
        if (areAllLocked) {
            return;
        }
        if (audioPlayerInterface.getCurrentAudio() != null) {
            int pos = audioPlayerInterface.getCurrentAudio().getPosition() + 1;
            playNext(pos >= audioPlayerInterface.getOriginalPlaylist().size() ? 0 : pos);
        }
    }

    /**
     * Replays the action that waited on an access prompt; downloads need the requested item, a
     * signed-in user and access without another prompt.
     */
    private void checkActionOnResume() {
        if (currentUserAction == null || currentUserAction == AudioPlayerFragment.user_action.ACTION_DEFAULT)
            return;
        switch (currentUserAction) {
            case ACTION_PLAY_SONG:
                playNextSong();
                break;
            case ACTION_DOWNLOAD:
                if (requestedDownloadedItem == null){
                    return;
                }
                if (AppSession.getInstance().getMainUser().isGuest()) {
                    return;
                }
                if (requestedDownloadedItem != null) {
                    if (userHasAccess(requestedDownloadedItem, false, false, AudioPlayerFragment.user_action.ACTION_DOWNLOAD)) {
                        downloadSong(requestedDownloadedItem);
                    }
                }
                break;
            default:

                break;
        }
    }



    @Override
    public boolean userHasAccess(NewsFeedItem newsFeedItem, boolean askForAccess, boolean isExistingFile, AudioPlayerFragment.user_action userAction) {
        // A build without login and registration grants every item.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        }
        if (isDownloadedTab) {
            return true;
        }
        // The saved item is cleared before any unlock flow starts.
        SharedPref.getInstance(mActivity).removeSavedNewsFeedItem();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromAapPlayer", true);
        if (userAction == AudioPlayerFragment.user_action.ACTION_DOWNLOAD) {
            // Download checks remember the item so checkActionOnResume can download it after an
            // unlock.
            requestedDownloadedItem = newsFeedItem;
        }
        switch (newsFeedItem.getUnlockType()) {
            case 4: // shows the VIP pop-up
            case 7:
                if (!askForAccess) {
                    return false;
                } else {
                    // The pending action and prompt flag are recorded before the guest check, so
                    // they are set even when the popup is not shown.
                    hasAskedForUserAccess = isExistingFile;
                    currentUserAction = userAction;
                    if (mActivity.checkGuestUserWithWarning()) {
                        AccessControlBean accessControlBean = AccessControlBean.from(newsFeedItem);
                        bundle.putParcelable("access_control_bean", accessControlBean);
                        new DialogActivity.Builder(mActivity).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).withExtras(bundle).enableCloseButton(true).show();
                    }
                    return false;
                }
            case 2: // shows the VIP pop-up
            case 8:
                if (!askForAccess) {
                    return false;
                } else {
                    hasAskedForUserAccess = isExistingFile;
                    currentUserAction = userAction;
                    if (mActivity.checkGuestUserWithWarning()) {
                        AccessControlBean accessControlBean = AccessControlBean.from(newsFeedItem);
                        bundle.putParcelable("access_control_bean", accessControlBean);
                        new DialogActivity.Builder(mActivity).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).withExtras(bundle).enableCloseButton(true).show();
                    }
                    return false;
                }
            case 1: // coin based
                if (!askForAccess) {
                    return false;
                } else {
                    // Signed-in users go to the coin unlock flow; guests only get the pending
                    // action recorded.
                    if (mActivity.checkGuestUserWithWarning()) {
                        AccessControlBean accessControlBean = AccessControlBean.from(newsFeedItem);
                        accessControlBean.setFromAapPlayer(true);
                        ContentAccessUtil.unlockCoinCard(mActivity, accessControlBean);
                    } else {
                        hasAskedForUserAccess = isExistingFile;
                        currentUserAction = userAction;
                    }
                    return false;
                }
            case 3: // user level based
                if (!askForAccess) {
                    return false;
                } else {
                    // Signed-in users go to the level unlock flow; guests only get the pending
                    // action recorded.
                    if (mActivity.checkGuestUserWithWarning()) {
                        AccessControlBean accessControlBean = AccessControlBean.from(newsFeedItem);
                        accessControlBean.setFromAapPlayer(true);
                        ContentAccessUtil.unlockUserLevelCard(getActivity(), accessControlBean);
                    } else {
                        hasAskedForUserAccess = isExistingFile;
                        currentUserAction = userAction;
                    }
                    return false;
                }
            default:
                this.currentUserAction = null;
                return true;
        }
    }

    /**
     * Moves to the next item unless every item is locked.
     */
    private void onPlayNext() {
        if (!areAllLocked){
            nextItem();
        }
    }


    /**
     * Spends the item's coin cost, records the unlock for the user and on the server, and
     * continues the requested action; a failed spend shows the error and stops.
     */
    private void requestUnlockCard(final NewsFeedItem newsFeedItem, final AudioPlayerFragment.user_action userAction) {

        showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(newsFeedItem.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                MainUser mainUser = AppSession.getInstance().getMainUser();
                mainUser.addUnlockedContent(String.valueOf(newsFeedItem.getId()));

                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(mainUser.getId(), newsFeedItem.getId());
                AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());

                areAllLocked = false;
                onCardUnlocked(newsFeedItem, userAction);

            }
        });
    }

    /**
     * Shows a titled alert with one button; with playNext the button moves to the next item and
     * the alert closes itself on a timer.
     */
    protected void showErrorPlayingDialog(String title, String message, String positiveButton, final boolean playNext) {
        if (!isAlive()) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNeutralButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (playNext) {
                    onPlayNext();
                }
            }
        });
        androidx.appcompat.app.AlertDialog alert11 = builder.create();
        try {
            alert11.show();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        Button playNowButton = alert11.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (playNowButton != null) {
            playNowButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        Button neutrle = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (neutrle != null) {
            neutrle.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        if (playNext) {
            setTimerOnAlert(alert11, true);
        }
    }

    /**
     * For a started player, closes the alert after 15000 ms (15 seconds) if it is still showing
     * and then plays the next item or calls startPlayer; closing the alert first cancels the
     * timer.
     */
    public void setTimerOnAlert(final androidx.appcompat.app.AlertDialog alert, final boolean playNext) {
        if (!audioPlayerInterface.isStarted()) {
            return;
        }
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    try {
                        alert.dismiss();
                    } catch (Exception e) {
                    }
                    if (playNext) {
                        onPlayNext();
                    } else {
                        startPlayer();
                    }
                }
            }
        };

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {


            @Override
            public void onDismiss(final DialogInterface dialog) {
                handler.removeCallbacks(runnable);
            }


        });
        handler.postDelayed(runnable, 15000);
    }

    public void resetPlayerInfo(int position){
    }

    /**
     * Updates the row's download percent on the UI thread; nothing happens before the screen has
     * an opened item.
     */
    @Override
    public void onDownloadProcess(long downloadId, NewsFeedItem newsFeedItem1 , int percent, final long processed) {
        if (this.newsFeedItem == null) {
            return;
        }
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateDownloading(newsFeedItem1, percent,true);
                }
            });
        }
    }

    @Override
    public void onStartDownload() {

    }

    @Override
    public synchronized void onDownloadFinished(long downloadId, final NewsFeedItem newsFeedItem1) {
        if (this.newsFeedItem != null && downloadId == this.newsFeedItem.audioToken) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateDownloading(newsFeedItem1, 100, true);
                }
            });
        }
    }

    @Override
    public void onDownloadingError(NewsFeedItem newsFeedItem1) {
    }

    /**
     * Marks the opened item as having a local file, but only when the completed id matches both
     * its audio token and its download task.
     */
    @Override
    public void onDownloadCompleted(long downloadId) {
        if (newsFeedItem == null) {
            return;
        }
        if (downloadId != newsFeedItem.audioToken) {
            return;
        }
        Task task = audioPlayerInterface.getTaskFromCardId(newsFeedItem.getId());
        if (task == null) {
            return;
        }
        if (downloadId != task.id) {
            return;
        }
        newsFeedItem.isExistingFile = true;

    }

    /**
     * The downloads screen always uses the fixed id "-345" as its collection id.
     */
    private String extractDownloadInfo() {
        return String.valueOf(ID_DOWNLOAD);
    }

    private void setBlankScreen(boolean isBlank) {
    }

    /**
     * Floating row shown while dragging in the manage-downloads list; it copies the dragged row's
     * texts and logo so the moving view looks like that row.
     */
    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence title = ((TextView) clickedView.findViewById(R.id.textview_row_title)).getText();
            CharSequence albumName = ((TextView) clickedView.findViewById(R.id.textview_row_album_name)).getText();
            CharSequence releaseDate = ((TextView) clickedView.findViewById(R.id.textview_row_release_date)).getText();
            CharSequence description = ((TextView) clickedView.findViewById(R.id.textview_row_description)).getText();
            CharSequence downloadedDate = ((TextView) clickedView.findViewById(R.id.textview_row_downloaded_date)).getText();
            CharSequence duration = ((TextView) clickedView.findViewById(R.id.textview_row_duration)).getText();
            Drawable logo = ((ImageView) clickedView.findViewById(R.id.meta_data_logo)).getDrawable();

            ((ImageView) dragView.findViewById(R.id.iv_more_less)).setVisibility(View.GONE);
            setTextVisibility((TextView) dragView.findViewById(R.id.textview_row_title), title, true);
            setTextVisibility((TextView) dragView.findViewById(R.id.textview_row_album_name), albumName, true);
            setTextVisibility((TextView) dragView.findViewById(R.id.textview_row_release_date), releaseDate, true);
            setTextVisibility((TextView) dragView.findViewById(R.id.textview_row_description), description, true);
            setTextVisibility((TextView) dragView.findViewById(R.id.textview_row_duration), duration, true);
            ((ImageView) dragView.findViewById(R.id.meta_data_logo)).setImageDrawable(logo);

            TextView downloadedDateView = (TextView) dragView.findViewById(R.id.textview_row_downloaded_date);
            if (downloadedDateView != null) {
                // The downloaded date is shown only when the dragged row had one.
                if (!StringUtils.isBlank(downloadedDate.toString())) {
                    downloadedDateView.setVisibility(View.VISIBLE);
                    downloadedDateView.setText(downloadedDate);
                } else {
                    downloadedDateView.setVisibility(View.GONE);
                }
            }
            dragView.findViewById(R.id.row_root_layour).setBackgroundColor(dragView.getResources().getColor(R.color.list_item_background));
        }

        /**
         * Shows non-blank text when isVisible is true and hides the view otherwise, including for
         * null text.
         */
        private static void setTextVisibility(TextView textView, CharSequence text, boolean isVisible) {
            if (text != null && isVisible) {
                if (StringUtils.isBlank(text.toString())) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

}
