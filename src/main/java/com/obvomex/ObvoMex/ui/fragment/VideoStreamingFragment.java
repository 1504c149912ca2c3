/*
 * Plays a live video chat stream, choosing the Brightcove player or an ExoPlayer-backed
 * VideoPlayer from the broadcast type of the news feed item passed in the activity's intent. On
 * the ExoPlayer path the item's stream URL is run through YoutubeExtractor, and the extracted URL
 * becomes contentUri, which onShown hands to preparePlayer. On that path onResume starts playback,
 * while onPause and onStop release the player and keep its position for the next start. A local
 * "liveVideoChatEnd" broadcast, registered in onResume and unregistered in onPause, closes the
 * screen. Errors show a one-button dialog whose action finishes the activity.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;
import com.obvomex.ObvoMex.listeners.BrightCoveUpdates;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.PlayerMergedView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

/**
 * Fragment for showing a video stream. Streaming url received from API is used as in input to
 * fetch absolute playable streaming url.
 * Once absolute url is fetched after applying YoutubeExtractor video starts playing.
 * Brightcove content is played through the Brightcove player instead.
 */

public class VideoStreamingFragment extends Fragment implements Player.EventListener , BrightCoveUpdates, IDialogListener {

    private static final String LOG_TAG = "LiveVideoChat";

    /**
     * Holds the player that was set up, and its getCurrentPlayerType decides whether the lifecycle
     * methods touch the ExoPlayer at all.
     */
    private PlayerMergedView fr_PlayerMergedView;

    private Context context;
    private View shutterView;
    private View topBar;
    private String streamingURL;
    private View progressBar;
    /**
     * Keeps receiver registration paired with unregistration across onResume and onPause, so
     * neither call is made twice in a row.
     */
    private boolean isBroadcastRegistered;

    SimpleExoPlayerView simpleExoplayerView;
    private float aspectRatio;
    private FrameLayout videoFrame;
    /**
     * Non-null only while an ExoPlayer instance is live; preparePlayer creates it and
     * releasePlayer sets it back to null.
     */
    private VideoPlayer player;
    /**
     * Stays null until extraction succeeds, and onShown does nothing while it is null.
     */
    private Uri contentUri;
    /**
     * Set when a player is created or a playback error occurs, so the next preparePlayer call runs
     * initializePlayer again.
     */
    private boolean playerNeedsPrepare;
    /**
     * Saved on release and passed to seekTo when the next player is created, so playback resumes
     * after onStop at the same point.
     */
    private long playerPosition;
    /**
     * Last keyboard state seen by the layout listener, compared so the show and hide callbacks
     * fire only on a change.
     */
    private boolean isKeyboardShown;

    /**
     * Installed as the process-wide default CookieHandler in onCreateView, so it affects every
     * java.net connection, not just this fragment's.
     */
    private CookieManager defaultCookieManager = new CookieManager();
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
        @Override
        public void onGlobalLayout() {
            // If the part of the root view below the visible frame is no more than the top bar
            // height, the keyboard is treated as hidden; otherwise it is treated as shown. The
            // callbacks run only when that state changes.
            Rect visibleFrame = new Rect();
            topBar.getWindowVisibleDisplayFrame(visibleFrame);
            // Example: a root height of 2000, a visible bottom of 1200 and a 150 px top bar give
            // 800 > 150, so the keyboard counts as shown.
            boolean shown = topBar.getRootView().getHeight() - visibleFrame.bottom > topBar.getHeight();
            if (shown == isKeyboardShown) {
                return;
            }
            isKeyboardShown = shown;
            if(!shown)
            {
                onHideKeyboard();
            }
            else {
                onShowKeyboard();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        View view = inflater.inflate(R.layout.fragment_live_video_streaming,null);
        fr_PlayerMergedView = (PlayerMergedView)view.findViewById(R.id.fr_PlayerMergedView);

        //Getting newsfeed item from activity to play live video chat
        final NewsFeedItem item = (NewsFeedItem) ConversionHelper.objectFromBundle(getActivity().getIntent().getExtras().getBundle("newsfeeditem"));
        // Returning here leaves context, progressBar and topBar unset; context stays null, so
        // finishScreen would then do nothing.
        if(item == null){
            getActivity().finish();
            return view;
        }

        // The hosting activity, later cast to Activity in finishScreen and onDialogAction and to
        // ParentBaseActivity in showDialog.
        context = getActivity();
        progressBar = view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        //Set secondary color of app client for progress.
        AppUtils.setProgressColor(getActivity(),view,R.id.progressbar);

        progressBar.bringToFront();
        shutterView = view.findViewById(R.id.shutter);
        topBar = view.findViewById(R.id.topbar);
        topBar.bringToFront();

        //Back button in top bar. It finishes activity on click.
        view.findViewById(R.id.toolbar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishScreen();
            }
        });

        //Keep top bar in front when the keyboard is shown
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        // The video frame is sized to the full display height, unlike the Brightcove view, which
        // subtracts the top bar.
        setVideoFrameSize(view);

        CookieHandler currentHandler = CookieHandler.getDefault();
        // Replaces the default only when it is not already this fragment's manager.
        if (currentHandler != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        // A null broadcast type, like any type other than BrightCove, falls through to the
        // ExoPlayer path.
        if(item.getContent().getBroadcastType() != null && item.getContent().getBroadcastType() == BroadcastTypeEnum.BrightCove){
            // Hidden at once because only ExoPlayer's STATE_READY callback would hide it
            // otherwise.
            view.findViewById(R.id.shutter).setVisibility(View.GONE);

            //Initialize brightcove player if broadcast type is Brightcove for showing live video chat
            final BrightCoveVideoPlayer brightCoveVideoPlayer = fr_PlayerMergedView.initializeBrightCovePlayer();
            brightCoveVideoPlayer.setBrightCoveUpdates(this);
            brightCoveVideoPlayer.hideBrightCoveControls();
            brightCoveVideoPlayer.setmProgressBar((ProgressBar) progressBar);
            brightCoveVideoPlayer.creteCatalog();
            // The catalog lookup runs asynchronously; on success the player is cleared, given the
            // video and started, then made to emit a progress event.
            brightCoveVideoPlayer.getCatalog().findVideoByID(item.getContent().getBrightCoveAssetId(), new VideoListener(){
                @Override
                public void onVideo(Video video) {
                    brightCoveVideoPlayer.clear();
                    brightCoveVideoPlayer.setVideo(video);
                    brightCoveVideoPlayer.add(video);
                    brightCoveVideoPlayer.start();
                    brightCoveVideoPlayer.didSetVideo();
                    brightCoveVideoPlayer.emitProgressEvent();
                }

                @Override
                public void onError(List<CatalogError> errors) {
                    super.onError(errors);
                    // Wrapped because the callback may arrive after the fragment is detached, when
                    // getString throws.
                    try {
                        progressBar.setVisibility(View.GONE);
                        showDialog(getString(R.string.error_stream_api_parse));
                    }catch (Exception ee){
                        AndroidLogger.logException(ee.getMessage());
                    }
                }
            });

        }else {
            //Initialize exoplayer for other broadcast types for showing live video chat
            fr_PlayerMergedView.initializeExoplayer();

            //Initialize video player
            init(view, item);

            //Extract YouTube streaming url
            getAbsoluteURL();
        }

        return view;
    }

    @Override
    public void onVideoSizeChanged(BrightCoveVideoPlayer brightCoveVideoPlayer, float width, float height) {
            // Each size report resizes the player to fill the screen below the top bar, whatever
            // width and height were reported.
            makeBrightCoveVideoFullScreen(brightCoveVideoPlayer);
    }

    private void makeBrightCoveVideoFullScreen(BrightCoveVideoPlayer brightCoveVideoPlayer){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        // Example: a 1080x1920 display with a 168 px top bar gives a 1080x1752 player.
        int displayHeight = metrics.heightPixels - topBar.getHeight();

        // The cast expects the player's parent to be a FrameLayout; the existing params object is
        // edited in place.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)brightCoveVideoPlayer.getLayoutParams();
        layoutParams.width = displayWidth;
        layoutParams.height = displayHeight;

        if (brightCoveVideoPlayer.getRenderView() != null)
            brightCoveVideoPlayer.getRenderView().setVideoSize( displayWidth, displayHeight);

    }

    /**
     * Extract absolute url for YouTube video.
     */
    private void getAbsoluteURL(){

        // A null or empty URL skips extraction and shows the error dialog straight away.
        if(TextUtils.isEmpty(streamingURL)){
            showDialog(getString(R.string.error_stream_api_parse));
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        YoutubeExtractor youtubeExtractor = new YoutubeExtractor(getActivity(), streamingURL, new YouTubeExtractionCallback() {
            @Override
            public void onUrlExtracted(String absoluteUrl) {
                // An empty extracted URL is handled exactly like an extraction failure.
                if(!TextUtils.isEmpty(absoluteUrl)) {
                    contentUri = Uri.parse(absoluteUrl);
                    // Starts playback now if the fragment is on the ExoPlayer path and no player
                    // exists yet.
                    onShown();
                }else {
                    onFailed(null);
                }
            }
            @Override
            public void onFailed(String errMsg) {
                // Guards getString and the dialog against the callback arriving after the fragment
                // is detached.
                try {
                    showDialog(getString(R.string.error_stream_api_parse));
                }catch (Exception ee){
                    AndroidLogger.logException(ee.getMessage());
                }
            }
        });
        youtubeExtractor.extract();
    }

    private void init(View view,NewsFeedItem item) {

        // The only place streamingURL is set, so getAbsoluteURL depends on this call coming first.
        streamingURL = item.getContent().getLive_video_chat_url();

        simpleExoplayerView= (SimpleExoPlayerView)view.findViewById(R.id.player_view);
        simpleExoplayerView.setUseController(false);
        simpleExoplayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width over height, e.g. 1080 / 1920 = 0.5625 on a portrait display.
        aspectRatio =  (float)metrics.widthPixels / metrics.heightPixels;

    }

    /**
     * Set layout of video frame to the display size
     * @param root
     */
    private void setVideoFrameSize(View root){

        videoFrame = (FrameLayout)root.findViewById(R.id.video_frame);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels ;
        int width= metrics.widthPixels;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width,
                height);
        videoFrame.setLayoutParams(frameParams);
    }

    private void finishScreen(){
        if(context != null){
            ((Activity) context).finish();
        }
    }


    protected void onHideKeyboard(){
    }

    protected void onShowKeyboard(){
        topBar.bringToFront();
        topBar.setFocusable(true);
    }

    private void preparePlayer(boolean playWhenReady) {
        // A fresh player seeks to the saved position before it is prepared, so a restart after
        // onStop resumes rather than starting at zero.
        if (player == null) {

            player = new VideoPlayer(getActivity(),simpleExoplayerView);
            player.seekTo(playerPosition);
            player.setScaleWithCropping();
            playerNeedsPrepare = true;
        }
        if (playerNeedsPrepare) {
            // Passing this makes the fragment receive the state and error callbacks below.
            player.initializePlayer(contentUri,this);
            playerNeedsPrepare = false;
        }
        // Applied on every call, even when no re-preparation was needed.
        player.setPlayWhenReady(playWhenReady);
    }

    private void releasePlayer() {
        if (player != null) {
            // Position is read before release because the player cannot report it afterwards.
            playerPosition = player.getCurrentPosition();
            player.releasePlayer();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the ExoPlayer path is restarted here; the Brightcove player is started once from
        // the catalog callback.
        if (fr_PlayerMergedView.getCurrentPlayerType() == PlayerMergedView.AvailablePlayerType.SIMPLE_EXO_PLAYER_VIEW) {
            onShown();
        }
        if(!isBroadcastRegistered){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("liveVideoChatEnd");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brodcastReceiver,intentFilter);
            isBroadcastRegistered = true;
        }
    }

    /**
     * Prepare player for exoplayer view and start playing video.
     */
    private void onShown() {
        // On the first onResume extraction has usually not finished yet, so this returns and the
        // extraction callback calls onShown later.
        if (contentUri == null) {
            return;
        }
        // Skips creation when a player already exists, so repeated calls do not stack players.
        if ((player == null) && (fr_PlayerMergedView.getCurrentPlayerType() == PlayerMergedView.AvailablePlayerType.SIMPLE_EXO_PLAYER_VIEW)) {
            preparePlayer(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isBroadcastRegistered){
            try{
                // Failures are logged, and the flag is cleared either way so the next onResume
                // registers again.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastReceiver);
            }catch (Exception e){
                AndroidLogger.logException(e.getMessage());
            }
            isBroadcastRegistered = false;
        }
        // Pausing fully releases the ExoPlayer and shows the shutter, so onResume always builds a
        // new player from the saved position.
        onHidden();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (fr_PlayerMergedView.getCurrentPlayerType() == PlayerMergedView.AvailablePlayerType.SIMPLE_EXO_PLAYER_VIEW) {
            // releasePlayer has already run inside onHidden, so the second call finds player null
            // and does nothing.
            onHidden();
            releasePlayer();
        }
    }

    private void onHidden() {
        if (fr_PlayerMergedView.getCurrentPlayerType() == PlayerMergedView.AvailablePlayerType.SIMPLE_EXO_PLAYER_VIEW) {

            releasePlayer();

            if (shutterView != null)
                shutterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows the spinner, and ready hides both spinner and shutter; idle and ended
        // leave the views unchanged.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                shutterView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
                break;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Marks the player for re-preparation, which only matters if preparePlayer is called again
        // on this same instance.
        playerNeedsPrepare = true;
    }


    /**
     * Show an error dialog whose button finishes the screen.
     */
    private void showDialog(String message) {
        try {

            // The title is the client name, and the string "ButtonDialogFragment" is passed as the
            // dialog's identifier.
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name),
                    message, "ButtonDialogFragment");

            // The single button's action id is "cancel" though its label is the OK text, so
            // pressing it finishes the activity in onDialogAction.
            builder.addButton("cancel", (getString(R.string.button_ok)));

            builder.setListener(this);

            // The cast requires the host to be a ParentBaseActivity; any failure, including a
            // detached fragment, is only logged.
            builder.showDialog((ParentBaseActivity) context);
        }
        catch(Exception e)
        {
            AndroidLogger.logException(e.getMessage());
        }

    }

    @Override
    public void onDialogAction(String dialogueIdentifier, String action) {
        // "ok" is ignored and "cancel" closes the screen; any other action does nothing.
        if (action.equals("ok"))
        {
            return;
        }
        else if (action.equals("cancel"))
        {
            ((Activity) context).finish();
            return;
        }
    }

    private BroadcastReceiver brodcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "liveVideoChatEnd" action, the one in the registered filter, closes the
            // screen.
            if(intent.getAction().equals("liveVideoChatEnd")){
                finishScreen();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgIcon  = view.findViewById(R.id.live_broadcast_bt_broadcast);
        // Loads the client's live streaming icon into the broadcast button;
        // DiskCacheStrategy.RESULT caches the transformed image rather than the source.
        Glide.with(getActivity())
                .load(AppDelegate.getInstance().getObvomexClient().getLive_streaming_icon())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imgIcon);

    }
}
