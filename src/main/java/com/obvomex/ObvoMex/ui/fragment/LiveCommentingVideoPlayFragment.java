/*
 * Plays one news-feed video full screen. It uses either the Brightcove view or an ExoPlayer-backed
 * VideoPlayer, chosen from the item read out of the host activity's intent. onCreateView runs init
 * first. It then either looks the Brightcove video up by its embed code, or resolves the item's
 * URL, turning Vimeo and YouTube links into direct streams before onShown creates and starts the
 * player. Lifecycle callbacks pause and resume whichever player is active, and pinch gestures on
 * the video frame toggle a cropped zoom that is reported through VideoZoomListertenerCallback.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.ObvomexScaleGestureListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class LiveCommentingVideoPlayFragment extends Fragment implements Player.EventListener, IDialogListener, ObvomexScaleGestureListener.ScaleListener {
    private static final String LOG_TAG = "LiveCommentingVideo";
    /**
     * Static, so every instance shares it; the static block gives it the ACCEPT_ORIGINAL_SERVER
     * policy (cookies kept only from the server that set them), and init installs it as the
     * process-wide java.net CookieHandler.
     */
    private static final CookieManager defaultCookieManager;
    /**
     * Fed every touch on videoFrame; it is built with a listener that gets this fragment as its
     * ScaleListener, whose zoomIn and zoomOut give the pinch response.
     */
    ScaleGestureDetector scaleGestureDetector;
    /**
     * Null until preparePlayer first runs and reset to null by releasePlayer; onShown relies on
     * this null check to create the player once.
     */
    private VideoPlayer player;
    private View shutterView;
    SimpleExoPlayerView simpleExoplayerView;
    private FrameLayout videoFrame;
    /**
     * Direct stream address for the ExoPlayer path, set by getAbsoluteURL or by an extractor
     * callback; onShown does nothing while it is null.
     */
    private Uri contentUri;
    /**
     * True while the video fills the screen by cropping; zoomIn acts only when it is false and
     * zoomOut only when it is true, so repeated pinches in one direction are ignored.
     */
    private boolean scaleTypeWithCropping = false;
    private float aspectRatio;
    /**
     * Set when a new VideoPlayer is created or after a playback error, and cleared once
     * preparePlayer has run initializePlayer.
     */
    private boolean playerNeedsPrepare;
    private View progressBar;
    private BrightCoveVideoPlayer brightCoveVideoPlayer = null;
    private NewsFeedItem newsFeedItem = null;
    private Context context;
    /**
     * playerType starts as EXO_PLAYER and is switched in onCreateView; onPause, onResume, zoomIn
     * and zoomOut all branch on it.
     */
    private static final int EXO_PLAYER = 0;
    private static final int BRIGHT_COVE_PLAYER = 1;
    private int playerType = EXO_PLAYER;
    private float brightCovePlayerWidth = 0;
    private float brightCovePlayerHight = 0;
    /**
     * Brightcove view size measured right after its video is set; zoomOut restores these as the
     * layout size.
     */
    private float renderHeight = 0;
    private float renderWidth = 0;
    /**
     * Set through setVideoCallback; zoomIn and zoomOut call it with no null check, so it must be
     * set before a pinch reaches them.
     */
    private VideoZoomListertenerCallback videoZoomListertenerCallback;
    private String streamingURL;
    private boolean isBroadcastRegistered;

    private View topBar;
    /**
     * Carries from onPause to onResume whether playback should restart; on the Brightcove path it
     * is set true on every pause, on the ExoPlayer path it copies playWhenReady.
     */
    private boolean isVideoPlayingBeforeGoingToPause = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Keyboard counts as hidden when the root height minus the bar height is at most the
            // bar's top, e.g. root 1920, bar 100, top 1820 gives 1820 <= 1820, hidden; a smaller
            // top means shown.
            if (topBar.getRootView().getHeight() - topBar.getHeight() <= topBar.getTop()) {
                onHideKeyboard();
            } else {
                onShowKeyboard();
            }
        }
    };
    static {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_live_commenting_video_play, null);

        // init must run before the branch below, because it reads newsFeedItem and streamingURL
        // and finds the views used there; with no item it finishes the activity and leaves
        // newsFeedItem null, so both branches are skipped.
        init(view);

        // vr_player value 6 selects the Brightcove player
        if (newsFeedItem != null && newsFeedItem.getContent().getVr_player() != null
                && newsFeedItem.getContent().getVr_player() == 6) {
            playerType = BRIGHT_COVE_PLAYER;
            // An empty embed code shows the error dialog, but the lookup below still runs.
            if (TextUtils.isEmpty(newsFeedItem.getContent().getEmbed_code())) {
                showDialog(getString(R.string.error_stream_api_parse));
            }

            brightCoveVideoPlayer.hideBrightCoveControls();

            progressBar.setVisibility(View.VISIBLE);
            brightCoveVideoPlayer.clear();

            brightCoveVideoPlayer.creteCatalog();
            // If getCatalog is still null after creteCatalog, no lookup is made and the progress
            // bar stays shown.
            if (brightCoveVideoPlayer.getCatalog() != null) {

                brightCoveVideoPlayer.getCatalog().findVideoByID(newsFeedItem.getContent().getEmbed_code(),
                        new VideoListener() {
                            @Override
                            public void onVideo(Video video) {
                                brightCoveVideoPlayer.setVideo(video); // sets the video
                                brightCoveVideoPlayer.add(video);
                                brightCoveVideoPlayer.start();
                                brightCoveVideoPlayer.didSetVideo();
                                // Size is read only after the video is set, and kept for zoomOut
                                // to restore.
                                renderHeight = brightCoveVideoPlayer.getMeasuredHeight();
                                renderWidth = brightCoveVideoPlayer.getMeasuredWidth();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }
        } else if (newsFeedItem != null) {
            // Every other loaded item takes this path, including one whose vr_player is null.
            playerType = EXO_PLAYER;
            getAbsoluteURL();
        }

        return view;
    }

    /**
     * Picks a resolver by substring, testing Vimeo first, so a URL containing both names goes to
     * Vimeo; "youtu.be" links also go to extractYoutubeVideo, and any other URL is parsed and
     * played directly. streamingURL must be non-null here.
     */
    private void getAbsoluteURL() {
        progressBar.setVisibility(View.VISIBLE);
        if (streamingURL.contains("vimeo")) {
            extractVimeoVideo();

        } else if (streamingURL.contains("youtube")
                || streamingURL.contains("youtu.be")) {
            extractYoutubeVideo();
        } else {
            contentUri = Uri.parse(streamingURL);
            onShown();
        }
    }

    private void extractVimeoVideo() {
        // Both callbacks switch to the UI thread with runOnUiThread before touching views, and
        // skip all view work once the fragment has no activity.
        VimeoExtractor.getInstance().fetchVideoWithURL(streamingURL, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(final VimeoVideo video) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            String streamUrl = video.getBestStream();
                            // With no best stream the progress bar is hidden and the error
                            // dialog is shown.
                            if (streamUrl != null) {
                                contentUri = Uri.parse(streamUrl);
                                onShown();
                            } else {
                                showDialog(getString(R.string.error_stream_api_parse));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Logged before the activity check, so the failure is recorded even when the
                // fragment is detached.
                AndroidLogger.logException(throwable.getMessage());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            showDialog(getString(R.string.error_stream_api_parse));
                        }
                    });
                }
            }
        });
    }


    public void extractYoutubeVideo() {

        // Here the callbacks update views directly; a null or empty URL is passed to
        // onFailed(null), so both failures end in the same dialog.
        YoutubeExtractor yd = new YoutubeExtractor(getActivity(), streamingURL,
                new YouTubeExtractionCallback() {

                    @Override
                    public void onUrlExtracted(String url) {
                        progressBar.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(url)) {
                            contentUri = Uri.parse(url);
                            onShown();
                        } else {
                            onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        progressBar.setVisibility(View.GONE);
                        // showDialog already catches its own exceptions; this try also covers
                        // getString, which throws when the fragment is not attached.
                        try {
                            showDialog(getString(R.string.error_stream_api_parse));
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                    }
                });
        yd.extract();
    }

    private void init(View view) {
        context = getActivity();
        // Item is read from the "newsfeeditem" bundle inside the host activity's intent extras;
        // missing extras would throw here rather than reach the null check.
        newsFeedItem = (NewsFeedItem) ConversionHelper
                .objectFromBundle(getActivity().getIntent()
                        .getExtras()
                        .getBundle("newsfeeditem"));
        if (newsFeedItem == null) {
            getActivity().finish();
            return;
        }
        streamingURL = newsFeedItem.getContent().getUrl();
        shutterView = view.findViewById(R.id.shutter);
        simpleExoplayerView = view.findViewById(R.id.player_view);
        simpleExoplayerView.setUseController(false);
        videoFrame = view.findViewById(R.id.video_frame);
        initializeBrightCovePlayer(view);
        handlePlayerVisibility(newsFeedItem);
        // Shown at once and brought to front over the video views; it stays up until ExoPlayer
        // reports ready, the Brightcove video arrives, or a load fails.
        progressBar = view.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        AppUtils.setProgressColor(getActivity(), view, com.obvomex.RevoltSummit.R.id.progressbar);
        progressBar.bringToFront();

        // Replaces the default handler only when a different one is installed; the manager is
        // static, so every view creation reuses one cookie store.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width over height in pixels, e.g. 1080 by 1920 gives 0.5625.
        aspectRatio = (float) displaymetrics.widthPixels / displaymetrics.heightPixels;

        scaleGestureDetector = new ScaleGestureDetector(getActivity(), new ObvomexScaleGestureListener(this));

        // Returning true claims the gesture from ACTION_DOWN onward, so the later move and up
        // events keep reaching the detector.
        videoFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }


    /*
   Initialize the Bright Cove player
    */
    private void initializeBrightCovePlayer(View view) {
        // A null view leaves brightCoveVideoPlayer null.
        if (view != null) {
            brightCoveVideoPlayer = (BrightCoveVideoPlayer) view.findViewById(R.id.brightcove_video_view);
        }
    }


    /*
    Handles the player visibility
     */
    private void handlePlayerVisibility(final NewsFeedItem newsFeedItem) {

        // Uses the same vr_player == 6 test as onCreateView: Brightcove view shown and ExoPlayer
        // view hidden, or the reverse.
        if (newsFeedItem != null) {

            if (newsFeedItem.getContent().getVr_player() != null && newsFeedItem.getContent().getVr_player() == 6) {
                brightCoveVideoPlayer.setVisibility(View.VISIBLE);
                simpleExoplayerView.setVisibility(View.GONE);
            } else {
                brightCoveVideoPlayer.setVisibility(View.GONE);
                simpleExoplayerView.setVisibility(View.VISIBLE);

            }

        }

    }


    protected void onHideKeyboard() {

    }

    protected void onShowKeyboard() {
        // Raises topBar above its siblings and makes it focusable while the keyboard is up.
        topBar.bringToFront();
        topBar.setFocusable(true);
    }

    /**
     * Creates the VideoPlayer on first use, and loads contentUri into it only while
     * playerNeedsPrepare is set, so otherwise a call just changes playWhenReady; after
     * onPlayerError has set the flag, a call reinitialises the existing player.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new VideoPlayer(getActivity(), simpleExoplayerView);
            playerNeedsPrepare = true;
        }

        if (playerNeedsPrepare) {
            player.initializePlayer(contentUri, this);
            playerNeedsPrepare = false;
        }

        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /*
      Release player resources
   */
    private void releasePlayer() {
        // Nulling player lets a later onShown build a fresh one; the Brightcove view is cleared
        // and stopped whenever it was found, even on the ExoPlayer path.
        if (player != null) {
            player.releasePlayer();
            player = null;
        }

        if (brightCoveVideoPlayer != null) {
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.stopPlayback();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when onPause recorded that playback should continue; on the first resume
        // the flag is still false, so nothing is touched.
        if(isVideoPlayingBeforeGoingToPause){
            if (playerType == BRIGHT_COVE_PLAYER) {
                brightCoveVideoPlayer.play();
            } else {
                player.setPlayWhenReady(true);
            }
        }
    }

    private void onShown() {
        // Called once a playable URI is known; because it acts only while player is null, a second
        // resolution cannot start a second player.
        if (contentUri == null) {
            return;
        }
        if (player == null) {
            preparePlayer(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerType == BRIGHT_COVE_PLAYER) {
            isVideoPlayingBeforeGoingToPause = true;
            brightCoveVideoPlayer.pause();
        } else {
            // With no ExoPlayer yet, the flag keeps its previous value.
            if(player!=null){
                isVideoPlayingBeforeGoingToPause = player.getPlayWhenReady();
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onTracksChanged(
            TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Only buffering and ready change the UI, showing and hiding the progress bar; idle and
        // ended leave it as it is.
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                break;
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_ENDED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Marks the player for re-initialisation, hides the spinner and shows the same dialog as
        // extraction failures.
        playerNeedsPrepare = true;
        progressBar.setVisibility(View.GONE);
        showDialog(getString(R.string.error_stream_api_parse));

    }

    /*
   shows dialog
    */
    private void showDialog(String message) {
        // Any exception while building or showing the dialog, including a host that is not a
        // ParentBaseActivity, is logged and swallowed.
        try {
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), message, "ButtonDialogFragment");

            // The only button has key "cancel", which onDialogAction maps to finishing the
            // activity, so pressing it on any error closes the screen.
            builder.addButton("cancel", getString(R.string.button_ok));

            builder.setListener(this);

            builder.showDialog((ParentBaseActivity) context);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /*
   Dialog button click Handler
    */
    @Override
    public void onDialogAction(String dialogTag, String buttonKey) {
        // An "ok" key is ignored, "cancel" finishes the host activity, and any other key does
        // nothing.
        if (buttonKey.equals("ok")) {
            return;
        } else if (buttonKey.equals("cancel")) {
            ((Activity) context).finish();
            return;
        }
    }

    @Override
    public void zoomIn() {
        // On the Brightcove path the view is sized to the screen width and width times
        // getAspectRatio, e.g. 1080 and 0.5625 give 607. On the ExoPlayer path the resize mode
        // switches to ZOOM, with playback paused around the change. Each branch flips and reports
        // the flag; on the ExoPlayer path with no player yet, nothing changes.
        if (!scaleTypeWithCropping) {

            if (playerType == BRIGHT_COVE_PLAYER) {
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int width = displayMetrics.widthPixels;
                int hight = (int) (width * brightCoveVideoPlayer.getAspectRatio());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) brightCoveVideoPlayer.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = hight;
                brightCoveVideoPlayer.setLayoutParams(layoutParams);

            } else if (player != null) {
                player.setScaleWithCropping();
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);
                player.setPlayWhenReady(false);
                simpleExoplayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void zoomOut() {

        // Mirror of zoomIn: the Brightcove view returns to the renderWidth and renderHeight saved
        // when its video was set, truncated to int, and ExoPlayer goes back to FIT.
        if (scaleTypeWithCropping) {
            if (playerType == BRIGHT_COVE_PLAYER) {
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) brightCoveVideoPlayer.getLayoutParams();
                layoutParams.width = (int) renderWidth;
                layoutParams.height = (int) renderHeight;
                brightCoveVideoPlayer.setLayoutParams(layoutParams);
            } else if (player != null) {
                player.setScaleWithoutCropping();
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);
                player.setPlayWhenReady(false);
                simpleExoplayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                player.setPlayWhenReady(true);
            }
        }
    }

    public void setVideoCallback(VideoZoomListertenerCallback videoZoomListertenerCallback) {
        this.videoZoomListertenerCallback = videoZoomListertenerCallback;
    }

    /**
     * Receives the new cropping state after each zoomIn or zoomOut that changes it.
     */
    public interface VideoZoomListertenerCallback {
        public void isVideoScaledWithCropping(boolean isVideoScaledWithCropping);
    }
}
