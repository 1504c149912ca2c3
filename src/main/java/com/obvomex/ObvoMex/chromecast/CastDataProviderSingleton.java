/*
 * Keeps one shared Chromecast controller for the app and turns Cast session, cast-state,
 * remote-media and progress events into changes on a player layout and the cast minibar. When a
 * session starts, it loads the first card of the current screen (obtained through CastInterface)
 * on the receiver. The load carries a JSON blob of user, location and feed-endpoint data. It then
 * polls the receiver every 500 ms and copies the reported title, image and item id into
 * ChromeCastMinibarManager. Callers register the interface, layout, loader and route button
 * through the setters, and must call getInstance(Context) before anything that reads the stored
 * context. When a session ends, fails or is suspended, polling stops and the cast view is hidden;
 * a separate message channel can send plain strings to the receiver.
 */
package com.obvomex.ObvoMex.chromecast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.CardDetailsForMinibar;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivityMovies;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivitySeries;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ChromeCastMinibarManager;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.MiniBarManager;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is registered both as the Cast session and cast-state listener and as the
 * RemoteMediaClient media and progress listener, so it receives every callback. Because the
 * instance is static, every field below is shared by all screens that use it.
 */
public class CastDataProviderSingleton extends MediaRouter.Callback implements CastStateListener, SessionManagerListener, RemoteMediaClient.Listener, RemoteMediaClient.ProgressListener {
    private static final String TAG = CastDataProviderSingleton.class.getSimpleName();


    /**
     * Keys for two extra values that loadChromeData writes into the MediaMetadata, next to the
     * title and image.
     */
    private static final String MEDIA_PLAYING_POSITION = "media_playing_position";
    private static final String MEDIA_PLAYING_STATUS = "media_playing_status";
    private static CastDataProviderSingleton ourInstance;
    /**
     * Overwritten on every getInstance(Context) call and never by getInstance(). The most recent
     * caller's context therefore decides which string resources, MediaRouter and activity-type
     * checks are used.
     */
    private static Context mContext;
    /**
     * Card that callers save for the minibar. It is set back to null when a session is suspended
     * or ends.
     */
    private CardDetailsForMinibar mItem;
    /**
     * Runs the polling loop built in startHandler. Each startHandler call replaces it with a new
     * handler.
     */
    private Handler mHandler;
    /**
     * Delay of 500 ms between polls, which gives two polls per second. It is also the interval
     * passed when the progress listener is registered.
     */
    private static final long HANDLER_TIME_LAPSED = 500;


    private CastSession mCastSession;
    /**
     * Filled lazily by getRemoteMediaClient and cleared by closeCastSession, so the next lookup
     * reads from whatever session is current.
     */
    private RemoteMediaClient remoteMediaClient;
    private ProgressBar mProgressbar;
    private View view;

    public MediaRouteButton getMediaRouteButton() {
        return mMediaRouteButton;
    }

    MediaRouteButton mMediaRouteButton;
    private CastInterface mCastInterface;
    /**
     * Set by callers. seekToPosition acts only while it is true, and getResumeStatus refreshes the
     * player only while it is true.
     */
    private boolean showCastSession;
    private String castDeviceName;


    /**
     * Created on first use by startCustomMessageChannel. It is set back to null after the channel
     * is closed or a send fails, so the next send creates a fresh one.
     */
    private CastChannel mCastChannel;

    private CastDataProviderSingleton() {
    }

    public String getCastDeviceName() {
        return castDeviceName;
    }

    public void setCastDeviceName(String castDeviceName) {
        this.castDeviceName = castDeviceName;
    }

    public boolean isShowCastSession() {
        return showCastSession;
    }

    public void setShowCastSession(boolean showCastSession) {
        this.showCastSession = showCastSession;
    }


    public CardDetailsForMinibar getCardItem() {
        return mItem;
    }

    /**
     * Returns the cached client, or fetches it from the current session the first time one exists.
     * It stays null while no session is current.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        if (null == remoteMediaClient && getCastSession() != null) {
            remoteMediaClient = getCastSession().getRemoteMediaClient();
        }
        return remoteMediaClient;
    }

    public void setInterFace(CastInterface mCastInterface) {
        this.mCastInterface = mCastInterface;
    }

    /**
     * Asks the shared CastContext's session manager for the current cast session. The result is
     * null when no cast session is current.
     */
    public CastSession getCastSession() {
        if (getSessionManager() != null) {
            return getSessionManager().getCurrentCastSession();
        } else {
            return CastContext.getSharedInstance(AppDelegate.getAppContext()).getSessionManager().getCurrentCastSession();
        }


    }

    /**
     * Returns false when there is no session; otherwise it returns whether that session reports
     * itself connected. A session that is still starting counts as not connected.
     */
    public boolean isCastConnected() {
        CastSession castSession = getCastSession();
        boolean castStatus = false;
        if (castSession != null) {
            castStatus = (getCastSession() != null && getCastSession().isConnected());

        }
        return castStatus;
    }


    /**
     * Stores the given context as the shared mContext before returning the single instance.
     */
    public static synchronized CastDataProviderSingleton getInstance(Context ctx) {
        mContext = ctx;
        if (ourInstance == null) {
            ourInstance = new CastDataProviderSingleton();
        }
        return ourInstance;
    }

    public static synchronized CastDataProviderSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new CastDataProviderSingleton();
        }
        return ourInstance;
    }


    public CastContext getCastContext() {
        return CastContext.getSharedInstance(AppDelegate.getAppContext());
    }


    public SessionManager getSessionManager() {
        return (CastContext.getSharedInstance(AppDelegate.getAppContext()).getSessionManager());
    }


    public boolean hasCurrentSession() {
        return null != getCastSession();
    }


    /**
     * Registers for cast-state and session events, then, if a remote client exists and the host
     * screen has a first card, sends that card's URL to the receiver. mCastInterface must be set
     * beforehand, because the first-card lookup dereferences it.
     */
    public void loadChromeData() {


        if (getCastContext() != null && getSessionManager() != null) {
            addCastStateListener();
            mCastSession = getSessionManager().getCurrentCastSession();
            addSessionManagerListener();
            if (getRemoteMediaClient() != null && mCastInterface.getFirstCardItem() != null) {
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
                // Fixed values stored under the two custom keys of this class.
                mediaMetadata.putInt(MEDIA_PLAYING_POSITION, 5);
                mediaMetadata.putInt(MEDIA_PLAYING_STATUS, 1);

                // the card's stream, its title and picture (the minibar shows what the device reports playing)
                NewsFeedItemContent card = mCastInterface.getFirstCardItem().getContent();
                String videoUrl = card.getUrl();
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, card.getTitle());
                // The thumbnail is added only when the card has images and a thumbnail. Without an
                // image, the polling loop in startHandler never reaches its minibar update,
                // because that update requires at least one image.
                if (card.getImages() != null && card.getImages().getThumbnail() != null) {
                    mediaMetadata.addImage(new WebImage(Uri.parse(card.getImages().getThumbnail().getOriginalUrl())));
                }


                // The stream is sent as a buffered MP4 with autoplay on. Its custom data comes
                // from sendCustomData, which also adds the first_video fields for feed endpoints.
                MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl)
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("video/mp4")
                        .setMetadata(mediaMetadata)
                        .setCustomData(sendCustomData())
                        .build();

                MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder()
                        .setAutoplay(true)
                        .build();

                // load answers asynchronously through the PendingResult; the null check guards the
                // callback registration.
                PendingResult<RemoteMediaClient.MediaChannelResult> data = getRemoteMediaClient().load(mediaInfo, mediaLoadOptions);
                if (data != null) {
                    data.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            if (mediaChannelResult.getStatus().getStatusCode() != 2) {

                            }
                        }
                    });
                }
                // Removing the media listener before adding it again means repeated loads do not
                // leave this object attached twice.
                removeRemoteMediaListener();
                addRemoteMediaListener();
                if (getRemoteMediaClient() != null) {
                    // The receiver reports progress to onProgressUpdated every 500 ms from this
                    // point on.
                    getRemoteMediaClient().addProgressListener(this, HANDLER_TIME_LAPSED);
                }

            }

        }

    }

    @Override
    public void onCastStateChanged(int newState) {
    }

    /**
     * Shows the cast frame in its "sending to" state while the device connects.
     */
    @Override
    public void onSessionStarting(Session session) {

        mCastInterface.startChromeCastConnecting();
        AndroidLogger.logMessage(TAG + "## onSessionStarting");
        mCastInterface.startConnectingToChromeCast(true);
        manageUiForCasting(true, false);
    }


    /**
     * Starts polling first, then loads the card and switches the frame to "playing on". It then
     * makes the shared minibar show the cast type.
     */
    @Override
    public void onSessionStarted(Session session, String sessionId) {
        AndroidLogger.logMessage(TAG + "## onSessionStarted");
        startHandler();
        loadChromeData();
        manageUiForCasting(true, true);
        mCastInterface.startConnectingToChromeCast(true);
        MiniBarManager.getInstance().setShowMiniBar(true);
        MiniBarManager.getInstance().setMinibarEnumType(MiniBarManager.Minibar_Enum.CHROME_CAST);


    }


    /**
     * Hides the cast UI and drops the cached client and session. The saved card is kept, unlike in
     * onSessionSuspended and onSessionEnded.
     */
    @Override
    public void onSessionStartFailed(Session session, int error) {
        AndroidLogger.logMessage(TAG + "## onSessionStartFailed");
        manageUiForCasting(false, false);
        mCastInterface.startConnectingToChromeCast(false);
        hideCastViewWithRemoveHandler();
        closeCastSession();

    }

    /**
     * Also closes the custom message channel before dropping the cached client and session.
     */
    @Override
    public void onSessionEnding(Session session) {
        AndroidLogger.logMessage(TAG + "## onSessionEnding");
        manageUiForCasting(false, false);
        mCastInterface.startConnectingToChromeCast(false);
        hideCastViewWithRemoveHandler();
        closeCustomMessageChannel();
        closeCastSession();


    }

    /**
     * Keeps the cached client and the saved card. If the audio player has started, the minibar is
     * handed back to it.
     */
    @Override
    public void onSessionResumeFailed(Session session, int error) {
        AndroidLogger.logMessage(TAG + "## onSessionResumeFailed");
        manageUiForCasting(false, false);
        mCastInterface.startConnectingToChromeCast(false);
        hideCastViewWithRemoveHandler();
        checkAAPMinibar();

    }

    /**
     * Clears the saved card and hands the minibar back to the audio player if that player has
     * started.
     */
    @Override
    public void onSessionSuspended(Session session, int reason) {
        AndroidLogger.logMessage(TAG + "## onSessionSuspended");
        manageUiForCasting(false, false);
        mCastInterface.startConnectingToChromeCast(false);
        hideCastViewWithRemoveHandler();
        saveCardItem(null);
        checkAAPMinibar();

    }

    /**
     * Same as suspension, plus it resets the route button icon; setMediaButton must have been
     * called first.
     */
    @Override
    public void onSessionEnded(Session session, int error) {
        AndroidLogger.logMessage(TAG + "## onSessionEnded");
        manageUiForCasting(false, false);
        mCastInterface.startConnectingToChromeCast(false);
        hideCastViewWithRemoveHandler();
        saveCardItem(null);
        checkAAPMinibar();
        setCastIconState(false);


    }

    /**
     * Shows the "sending to" state while a previous session reconnects.
     */
    @Override
    public void onSessionResuming(Session session, String sessionId) {
        AndroidLogger.logMessage(TAG + "## onSessionResuming");
        manageUiForCasting(true, false);
        mCastInterface.startConnectingToChromeCast(true);

    }

    /**
     * Restarts polling without calling loadChromeData, so the receiver keeps whatever it was
     * already playing.
     */
    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        mCastInterface.startConnectingToChromeCast(true);
        AndroidLogger.logMessage(TAG + "## onSessionResumed");
        manageUiForCasting(true, false);
        mCastInterface.startConnectingToChromeCast(true);
        startHandler();


    }


    /**
     * Detaches the media listener from the cached client, then clears the cached client and
     * session.
     */
    public void closeCastSession() {
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().removeListener(this);
        }
        remoteMediaClient = null;
        mCastSession = null;

    }

    @Override
    public void onMetadataUpdated() {
    }

    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onPreloadStatusUpdated() {

        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null && getRemoteMediaClient().getMediaStatus() != null) {
        }
    }

    @Override
    public void onStatusUpdated() {
    }
    @Override
    public void onSendingRemoteMediaRequest() {
    }
    @Override
    public void onAdBreakStatusUpdated() {
    }


    /**
     * Returns the receiver's duration when known. When it is MediaInfo.UNKNOWN_DURATION and
     * arlMediaItem has items, it first requests a queue load starting at the host's start
     * position. The second read follows the request immediately, so it can still be unknown. It
     * dereferences the remote client, so a session must exist.
     */
    public long getStreamDuration() {
        if (getRemoteMediaClient().getStreamDuration() != MediaInfo.UNKNOWN_DURATION) {
            return getRemoteMediaClient().getStreamDuration();
        } else {
            if (!arlMediaItem.isEmpty()) {
                getRemoteMediaClient().queueLoad(getArrayFromList(arlMediaItem), mCastInterface.getStartCastingPos(), 0, null);
            }
            return getRemoteMediaClient().getStreamDuration();
        }
    }


    /**
     * Returns true whenever a connected session exists, whatever the showCastSession flag says.
     * Only when the flag is set does it push a paused position to the seek bar, re-register the
     * progress listener and refresh the player views.
     */
    public boolean getResumeStatus() {
        if (getCastSession() != null && getCastSession().isConnected()) {
            if (getRemoteMediaClient() != null && getInstance().isShowCastSession()) {
                if (getRemoteMediaClient().isPaused()) {
                    mCastInterface.seekBarCastingCurrentStatus(getRemoteMediaClient().getApproximateStreamPosition());
                }

                if (getRemoteMediaClient() != null) {
                    getRemoteMediaClient().addProgressListener(this, HANDLER_TIME_LAPSED);
                }
                updatePlayerDetails();

            }
            return true;
        } else {
            return false;
        }

    }


    /**
     * Shows or hides the flChrome frame inside the layout set by setLayout. The status text is a
     * string resource followed by the device name, so a route named TV gives the "playing on" text
     * plus " TV".
     */
    public void manageUiForCasting(boolean show, boolean playing) {

        View view = getLayout();
        if (view != null) {
            FrameLayout flChrome = (FrameLayout) view.findViewById(R.id.flChrome);
            TextView tvCastStatus = (TextView) view.findViewById(R.id.tvCastStatus);
            String deviceName = "";
            if (getMediaRoot() != null && getMediaRoot().getSelectedRoute() != null) {
                // An empty route name gives an empty suffix; otherwise a leading space is added.
                // The result is also kept as castDeviceName.
                deviceName = TextUtils.isEmpty(getMediaRoot().getSelectedRoute().getName()) ? "" : " " + getMediaRoot().getSelectedRoute().getName();
                setCastDeviceName(deviceName);

            }
            if (show) {


                if (null != mCastInterface) {
                    mCastInterface.startConnectingToChromeCast(true);
                }

                flChrome.setVisibility(View.VISIBLE);
                // The local loader is made invisible, not gone, so it keeps its space while the
                // cast frame is showing.
                if (null != getPlayerLoader()) {
                    getPlayerLoader().setVisibility(View.INVISIBLE);
                }
                if (playing) {
                    tvCastStatus.setText(mContext.getString(R.string.playing_on) + deviceName);
                } else {
                    tvCastStatus.setText(mContext.getString(R.string.sending_to) + deviceName);
                }
            } else {
                if (null != mCastInterface) {
                    mCastInterface.startConnectingToChromeCast(false);
                }

                flChrome.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the context stored by the last getInstance(Context) call.
     */
    public MediaRouter getMediaRoot() {
        return MediaRouter.getInstance(mContext);
    }

    public View getLayout() {
        return view;
    }

    public void setLayout(View layout) {
        this.view = layout;
    }

    public ProgressBar getPlayerLoader() {
        return mProgressbar;
    }

    public void setPlayerLoader(ProgressBar mProgressbar) {
        this.mProgressbar = mProgressbar;
    }

    /**
     * Steps the receiver queue back only while it has a media session. The remote client must
     * exist, because this is not null-checked.
     */
    public void playPrev() {
        if (getRemoteMediaClient().hasMediaSession()) {
            getRemoteMediaClient().queuePrev(null);
        }
    }

    /**
     * Same rule as playPrev, moving forward in the queue.
     */
    public void playNext() {
        if (getRemoteMediaClient().hasMediaSession()) {
            getRemoteMediaClient().queueNext(null);
        }
    }

    public void addRemoteMediaListener() {
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().addListener(this);
        }
    }

    public void removeRemoteMediaListener() {
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().removeListener(this);
        }

    }

    public void addCastStateListener() {
        if (getCastContext() != null) {
            getCastContext().addCastStateListener(this);
        }

    }

    public void removeCastStateListener() {
        if (getCastContext() != null) {
            getCastContext().removeCastStateListener(this);
        }
    }

    public void addSessionManagerListener() {
        if (getSessionManager() != null) {
            getSessionManager().addSessionManagerListener(this);
        }

    }

    public void removeSessionManagerListener() {
        if (getSessionManager() != null) {
            getSessionManager().removeSessionManagerListener(this);
        }
    }


    /**
     * Copies the list into a typed MediaQueueItem array for queueLoad; an empty list gives a
     * zero-length array.
     */
    public static MediaQueueItem[] getArrayFromList(List<MediaQueueItem> list) {
        Object[] outputArray = list.toArray();

        return Arrays.copyOf(outputArray, outputArray.length, MediaQueueItem[].class);
    }


    /**
     * Fills the player layout from what the receiver reports, not from local data. It needs a
     * layout, a client, media info and metadata, or it does nothing.
     */
    private void updatePlayerData() {
        if (getLayout() != null && getRemoteMediaClient() != null && getRemoteMediaClient().getMediaInfo() != null && getRemoteMediaClient().getMediaInfo().getMetadata() != null) {
            View layout = getLayout();
            if (getRemoteMediaClient().getMediaInfo().getMetadata().getImages() != null && getRemoteMediaClient().getMediaInfo().getMetadata().getImages().size() > 0) {
                String imageUrl = String.valueOf(getRemoteMediaClient().getMediaInfo().getMetadata().getImages().get(0));
                // The text form of the first WebImage carries this prefix before the address, so
                // it is cut off and trimmed to leave the URL.
                if (imageUrl.contains("Image 0x0 ")) {
                    imageUrl = imageUrl.replace("Image 0x0 ", "").trim();
                }
                ImageHelper.displayVideoImage(imageUrl, (ImageView) layout.findViewById(R.id.ivChromeBanner));
                ChromeCastMinibarManager.getInstance().setImgUrl(imageUrl);
                int item_id = 0;
                if (getRemoteMediaClient().getMediaInfo() != null && getRemoteMediaClient().getMediaInfo().getCustomData() != null) {
                    try {
                        // A missing item_id throws JSONException, which is logged, and the minibar
                        // id then stays unchanged.
                        item_id = getRemoteMediaClient().getMediaInfo().getCustomData().getInt("item_id");

                        ChromeCastMinibarManager.getInstance().setId(item_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            // Subtitle and logo come from the "subtitle" and "logo_image" keys of the receiver's
            // custom data. If either key is missing, the rest of that block, including
            // setSelectedCastPosition, is skipped.
            if (!TextUtils.isEmpty(getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE))) {
                String title = getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE);
                View bottomBarMetaData = layout.findViewById(R.id.bottom_meta_data_bar_portrait);
                TextView feedTopic = (TextView) bottomBarMetaData.findViewById(R.id.meta_data_title);
                feedTopic.setText(title);

                if (getRemoteMediaClient().getMediaInfo() != null && getRemoteMediaClient().getMediaInfo().getCustomData() != null) {
                    try {
                        JSONObject customDataObj = getRemoteMediaClient().getMediaInfo().getCustomData();
                        TextView tvSubtitle = (TextView) bottomBarMetaData.findViewById(R.id.meta_data_feed_topic);
                        String subtitle = customDataObj.getString("subtitle");
                        tvSubtitle.setText(subtitle);

                        String logoImgUrl = customDataObj.getString("logo_image");

                        ImageHelper.displayAvatarImage(logoImgUrl, (CircularImageView) layout.findViewById(R.id.meta_data_logo));
                        mCastInterface.setSelectedCastPosition();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ChromeCastMinibarManager.getInstance().setTitle(title);

            }
            // Runs even when neither image nor title was found, so the minibar redraws with its
            // previous values.
            ChromeCastMinibarManager.getInstance().updateUi();
        }
    }

    /**
     * Starts a loop that runs every 500 ms while a session is connected. Each run copies the
     * receiver's title, image and item id into the minibar and refreshes the player views.
     */
    private void startHandler() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCastConnected()) {
                    // Rescheduled before the work itself, so the next poll is queued whatever this
                    // one finds.
                    mHandler.postDelayed(this, HANDLER_TIME_LAPSED);
                    if (getRemoteMediaClient() != null && getRemoteMediaClient().getMediaInfo() != null && getRemoteMediaClient().getMediaInfo().getMetadata() != null && getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE) != null) {
                        String title = getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE);

                        String imageUrl = "";

                        // Metadata without images skips both the minibar update and
                        // updatePlayerDetails for this tick.
                        if (getRemoteMediaClient().getMediaInfo().getMetadata().getImages().size() > 0) {
                            imageUrl = String.valueOf(getRemoteMediaClient().getMediaInfo().getMetadata().getImages().get(0));
                            if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("Image 0x0 ")) {
                                imageUrl = imageUrl.replace("Image 0x0 ", "").trim();
                            }
                            int item_id = 0;
                            if (getRemoteMediaClient().getMediaInfo() != null && getRemoteMediaClient().getMediaInfo().getCustomData() != null) {
                                try {
                                    item_id = getRemoteMediaClient().getMediaInfo().getCustomData().getInt("item_id");

                                    // The minibar fields and the selected position change only
                                    // when the item id changes. For example, ids 42, 42, 43 on
                                    // three ticks update them once, at the third.
                                    if (ChromeCastMinibarManager.getInstance().getId() != item_id) {
                                        ChromeCastMinibarManager.getInstance().setTitle(title);
                                        ChromeCastMinibarManager.getInstance().setImgUrl(imageUrl);
                                        ChromeCastMinibarManager.getInstance().setId(item_id);
                                        mCastInterface.setSelectedCastPosition();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ChromeCastMinibarManager.getInstance().updateUi();
                            updatePlayerDetails();
                        }
                    }


                } else {
                    // A disconnected session ends the loop by clearing everything queued on this
                    // handler.
                    mHandler.removeCallbacksAndMessages(null);
                }


            }
        }, HANDLER_TIME_LAPSED);


    }

    /**
     * Refreshes the player views when the stored context is one of the player or dialog
     * activities, or when a cast session is connected.
     */
    private void updatePlayerDetails() {
        if (mContext instanceof AdvancedVideoPlayerActivity || mContext instanceof DialogActivity
                || mContext instanceof AdvancedVideoPlayerActivitySeries
                || mContext instanceof AdvancedVideoPlayerActivityMovies
                || getInstance().isCastConnected()) {
            updatePlayerData();
        }

    }


    /**
     * Stops the polling loop of the latest handler and hides the minibar's cast view.
     */
    private void hideCastViewWithRemoveHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ChromeCastMinibarManager.getInstance().hideCastView();
    }


    /*
     *SEND CUSTOM MESSAGE
     */

    public void startCustomMessageChannel(final String message, boolean isRawMessage) {
        // Nothing is sent without a session. The callbacks for the channel namespace are
        // registered again on every send, before the message goes out.
        if (getCastSession() != null) {
            if (mCastChannel == null) {
                mCastChannel = new CastChannel("urn:x-cast:zoff.me");
            }
            try {
                getCastSession().setMessageReceivedCallbacks(mCastChannel.getNamespace(), mCastChannel);
                AndroidLogger.logMessage("msg: " + message);
                if (null != mCastChannel) {
                    if (isRawMessage) {
                        getCastSession().sendMessage(mCastChannel.getNamespace(), "" + message);
                    } else {
                        // Non-raw messages are wrapped in double quotes, so hello is sent as
                        // "hello" with the quotes included, which makes it a JSON string.
                        getCastSession().sendMessage(mCastChannel.getNamespace(), "\"" + message + "\"");
                    }
                } else {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Log.d(TAG, "Error starting message channel", e);
                // Dropping the channel after an IOException makes the next call build a new one.
                mCastChannel = null;
            }
        }
    }

    /**
     * Unregisters the namespace callbacks. It does nothing without a session or an open channel.
     */
    private void closeCustomMessageChannel() {
        if (getCastSession() != null) {
            if (mCastChannel != null) {
                try {
                    getCastSession().removeMessageReceivedCallbacks(mCastChannel.getNamespace());

                    AndroidLogger.logMessage(TAG + "Message channel closed");
                } catch (IOException e) {
                    Log.d(TAG, "Error closing message channel", e);
                } finally {
                    // The channel is forgotten even when removal throws, so a later send starts
                    // over.
                    mCastChannel = null;
                }
            }
        }
    }


    /**
     * Receives messages on the namespace it was created with.
     */
    class CastChannel implements Cast.MessageReceivedCallback {

        private final String mNamespace;

        CastChannel(String namespace) {
            mNamespace = namespace;
        }

        public String getNamespace() {
            return mNamespace;
        }

        @Override
        public void onMessageReceived(
                CastDevice castDevice, String namespace, String message) {
            AndroidLogger.logMessage(TAG + "onMessageReceived: " + message);
            // The first reply from the receiver closes the channel, so each channel handles one
            // exchange.
            closeCustomMessageChannel();


        }


    }


    /**
     * Passing null clears the saved card, as the suspend and end callbacks do.
     */
    public void saveCardItem(CardDetailsForMinibar cardItem) {
        this.mItem = cardItem;

    }

    /**
     * Logs the requested position next to the stream duration and approximate position before
     * seeking. It acts only while showCastSession is set and a client exists.
     */
    public void seekToPosition(long pos) {
        if (getInstance().isShowCastSession() && getRemoteMediaClient() != null) {
            AndroidLogger.logMessage(" cast seek pos: " + pos + "\n" + " Stream pos: " + getRemoteMediaClient().getStreamDuration() + "\n approx pos: " + getRemoteMediaClient().getApproximateStreamPosition());
            getRemoteMediaClient().seek(pos);
        }
    }

    /**
     * Returns the item_id from the receiver's custom data, or 0 when there is no client, media,
     * custom data or item_id key.
     */
    public long getCastingID() {
        int id = 0;
        if (getRemoteMediaClient() != null && getRemoteMediaClient().getMediaInfo() != null && getRemoteMediaClient().getMediaInfo().getCustomData() != null) {
            try {
                id = getRemoteMediaClient().getMediaInfo().getCustomData().getInt("item_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }


    public void setMediaButton(MediaRouteButton mp) {
        this.mMediaRouteButton = mp;
    }


    /**
     * Builds the custom data sent with each load. It holds the first card id, the user's age and
     * gender, location, the feed endpoint URL, the access token, locale codes, paging and user
     * status. mCastInterface and its first card must be set, and the access token must be
     * non-null.
     */
    public JSONObject sendCustomData() {
        Location location = AppDelegate.getInstance().getCurrentLocation();
        String latitude = null;
        String longitude = null;
        String age = null;
        String gender = null;
        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
        if (null != location) {
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
        }
        // Age and gender are filled only for a signed-in, non-guest user; otherwise they stay
        // null.
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {

            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    String dob = DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate());
                    // The stored birth date is reformatted to MM/dd/yyyy and counted in whole
                    // years, so a birth date thirty years and two months back gives "30".
                    DateTime birthdate = org.joda.time.DateTime.parse(dob, DateTimeFormat.forPattern("MM/dd/yyyy"));
                    age = Years.yearsBetween(birthdate, DateTime.now()).getYears() + "";
                }
            } catch (Exception e) {
                // A birth date that cannot be parsed is logged, and age stays null.
                AndroidLogger.logException(e.getMessage());
            }
            if (AppSession.getInstance().getMainUser().getGender() != null) {
                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }


        // The system locale country is used only when no default country was stored.
        String deviceCountryCode = ObvoMexAppDelegate.mDefSysCountry == null ? Resources.getSystem().getConfiguration().locale.getCountry() : ObvoMexAppDelegate.mDefSysCountry;
        // For example, language es and app country MX give es_MX.
        String languageCode = ObvoMexAppDelegate.mDefSysLanguage + "_" + ObvoMexAppDelegate.mAppCountry;

        // With org.json, putting a null value removes the key, so an unknown age, latitude,
        // longitude or gender is simply left out.
        JSONObject object = new JSONObject();
        try {
            object.put("item_id", mCastInterface.getFirstCardItem().getContent().getId());
            object.put("age", age);
            object.put("lat", latitude);
            object.put("long", longitude);
            // Every endpoint URL starts from the API host followed by /v3/client/.
            String mApiUrl = Constants.OBVOMEX_API_HOST_URL + "/v3/client/";
            if (mCastInterface.getEndPointMethodName() != null) {

                // For example, FEEDS gives host/v3/client/feeds, and SEASON_EXTRAS with method id
                // 12 gives host/v3/client/seasons/12/season_extras. Only the two feed cases add
                // the first_video fields, and an unmatched name adds no url.
                switch (mCastInterface.getEndPointMethodName()) {


                    case FEATURED_FEEDS:
                        object.put("url", mApiUrl + mCastInterface.getEndPointMethodName() + "/" + mCastInterface.getMethodId() + "/feed");
                        loadFirstVideo(object);
                        break;
                    case FEEDS:
                        object.put("url", mApiUrl + "feeds");
                        loadFirstVideo(object);
                        break;
                    // The constant's value is seasons_extra, but the URL segment built here is
                    // seasons.
                    case SEASON_EXTRAS:
                        object.put("url", mApiUrl + "seasons" + "/" + mCastInterface.getMethodId() + "/season_extras");
                        break;

                    case SEASONS:
                        object.put("url", mApiUrl + mCastInterface.getEndPointMethodName() + "/" + mCastInterface.getMethodId() + "/episodes");
                        break;

                    case MOVIES:
                        object.put("url", mApiUrl + mCastInterface.getEndPointMethodName() + "/" + mCastInterface.getMethodId());

                        break;

                }
            }
            object.put("gender", gender);

            object.put("accessToken", accessToken.getAccessToken());
            object.put("device", "android");
            object.put("country_code", deviceCountryCode);
            object.put("language_code", languageCode);
            // start_index and page let the receiver continue the host's list from the same point.
            object.put("start_index", mCastInterface.getStartCastingPos());
            object.put("method_name", mCastInterface.getEndPointMethodName());
            object.put("card_type", "Video");
            object.put("page", mCastInterface.getPageNo());
            // Status fields are added for any main user, guests included.
            if (AppSession.getInstance().getMainUser() != null) {
                object.put("is_vip", AppSession.getInstance().getMainUser().isObvoMexVip());
                object.put("user_level", AppSession.getInstance().getMainUser().getLevel());
                object.put("coin", AppSession.getInstance().getMainUser().getCoinBalance());
                object.put("unlocked_content", AppSession.getInstance().getMainUser().getUnlocked_content());
            }

            // Log a copy without credentials
            JSONObject loggedObject = new JSONObject(object.toString());
            loggedObject.remove("accessToken");
            loggedObject.remove("brightcoveClientSecret");
            Gson gson = new Gson();
            JsonElement je = gson.toJsonTree(loggedObject);
            AndroidLogger.logAAPMessage("obj:= " + je);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Adds the first card's id, banner image, title, theme logo, theme name and playable URL, each
     * only when present. It also adds the player account fields.
     */
    private void loadFirstVideo(JSONObject object) {
        if (mCastInterface.getFirstCardItem() != null) {

            try {
                if (mCastInterface.getFirstCardItem().getContent() != null) {
                    NewsFeedItemContent newsFeedItemContent = mCastInterface.getFirstCardItem().getContent();
                    object.put("first_video_id", newsFeedItemContent.getId());

                    if (newsFeedItemContent.getImages() != null && newsFeedItemContent.getImages().getBanner() != null && newsFeedItemContent.getImages().getBanner().getOriginalUrl() != null) {
                        object.put("first_video_img", newsFeedItemContent.getImages().getBanner().getOriginalUrl());
                    }
                    if (newsFeedItemContent.getTitle() != null) {
                        object.put("first_video_title", newsFeedItemContent.getTitle());
                    }
                }

                if (mCastInterface.getFirstCardItem().getThemeInfo() != null) {
                    NewsFeedThemeInfo newsFeedThemeInfo = mCastInterface.getFirstCardItem().getThemeInfo();

                    if (newsFeedThemeInfo.getLogo_image() != null) {
                        object.put("first_video_logo", newsFeedThemeInfo.getLogo_image());
                    }
                    if (newsFeedThemeInfo.getName() != null) {
                        object.put("first_video_sub_title", newsFeedThemeInfo.getName());
                    }

                }
                if (!TextUtils.isEmpty(mCastInterface.getFirstCardItem().playableUrl)) {
                    object.put("first_video_url", mCastInterface.getFirstCardItem().playableUrl);
                }
                // Added only on this path, which the FEATURED_FEEDS and FEEDS cases reach; the
                // logged copy in sendCustomData drops brightcoveClientSecret.
                object.put("brightcoveClientId", Constants.BRIGHTCOVE_PLAYER_CLIENT_ID);
                object.put("brightcoveClientSecret", Constants.BRIGHTCOVE_PLAYER_CLIENT_SECRET);
                object.put("brightcoveAccountId", Constants.BRIGHTCOVE_PLAYER_ACCOUNT_ID);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Final Strings initialised with literals are constant variables, which is what lets
     * sendCustomData use them as case labels.
     */
    public final String FEATURED_FEEDS = "featured_feeds";
    public final String FEEDS = "feeds";
    public final String MOVIES = "movies";
    public final String SEASONS = "seasons";
    public final String SEASON_EXTRAS = "seasons_extra";


    /**
     * If the audio player has started, the shared minibar switches to its audio type and rebuilds
     * its views.
     */
    private void checkAAPMinibar() {
        if (AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).isStarted()) {

            MiniBarManager.getInstance().setShowMiniBar(true);
            MiniBarManager.getInstance().setMinibarEnumType(MiniBarManager.Minibar_Enum.AAP);
            MiniBarManager.getInstance().initViews();
        }
    }

    /**
     * true shows the connected icon and false the initial icon; both are tinted with the app's
     * primary colour. setMediaButton must have been called first.
     */
    public void setCastIconState(boolean isCastingStart) {
        if (isCastingStart) {
            setCastButtonConnectedStateIcon();
        } else {
            setCastButtonInitialStateWithAppColor();
        }
    }

    private void setCastButtonConnectedStateIcon() {
        // SRC_ATOP paints the primary colour over the icon's opaque pixels only, so its shape is
        // kept.
        Drawable connectedStateIcon = AppDelegate.getAppContext().getResources().getDrawable(R.drawable.ic_mr_button_connected_30_dark);
        connectedStateIcon.setColorFilter(AppUtils.getObvomexPrimaryColorCms(AppDelegate.getAppContext()), PorterDuff.Mode.SRC_ATOP);
        getMediaRouteButton().setRemoteIndicatorDrawable(connectedStateIcon);
    }


    public void setCastButtonInitialStateWithAppColor() {
        // DrawableCompat.setTint colours the drawable that ColorCastUtil returns before it is put
        // on the button.
        Drawable initialStateIcon = ColorCastUtil.getMediaRouteButtonDrawable(AppDelegate.getAppContext());
        DrawableCompat.setTint(initialStateIcon, AppUtils.getObvomexPrimaryColorCms(AppDelegate.getAppContext()));
        getMediaRouteButton().setRemoteIndicatorDrawable(initialStateIcon);

    }


    /**
     * Stops the 500 ms progress callbacks on the current client, if there is one.
     */
    public void removeProgressListener() {
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().removeProgressListener(this);
        }
    }

    /**
     * Last progress reported by the receiver, kept so a position is still available after
     * disconnecting.
     */
    private long approxStreamPos = 0;

    /**
     * Moves the host's seek bar, refreshes the player views and remembers the position. Updates
     * are ignored until an interface is set.
     */
    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        if (mCastInterface != null) {
            mCastInterface.seekBarCastingCurrentStatus(progressMs);
            updatePlayerDetails();
            this.approxStreamPos = progressMs;
        }
    }

    /**
     * Clears the router's media session and ends the current Cast session. Passing true also asks
     * the receiver to stop its app.
     */
    public void stopCasting() {
        if (getMediaRoot() != null && getSessionManager() != null) {
            getMediaRoot().setMediaSession(null);
            getSessionManager().endCurrentSession(true);
        }

    }

    /**
     * While connected, returns the receiver's live estimate; otherwise returns the last value
     * stored by onProgressUpdated, which is 0 before any update.
     */
    public long getApproxStreamPosition() {
        if (isCastConnected()) {
            return getRemoteMediaClient().getApproximateStreamPosition();
        } else {
            return approxStreamPos;
        }
    }

    /**
     * Queue that getStreamDuration reloads when the duration is unknown; while it is empty, no
     * reload is sent.
     */
    private ArrayList<MediaQueueItem> arlMediaItem = new ArrayList<>();


    private final long LAPSED_TIME = 500;
}
