/*
 * Base activity for video players that can hand playback to a Cast receiver through
 * CastDataProviderSingleton or to a Vizbee device, and that lets the user like, unlike, favorite
 * and unfavorite a NewsFeedItem and earn coins. The playback bundle is read in onCreate and
 * onNewIntent and cleared in onPause, and its values are consumed by one-shot getters that reset
 * each value after it is read. Cast state, session and media listeners are added in onResume and
 * removed in onPause, together with the Vizbee connection listener. Like and favorite actions
 * change the item and the shared LikeAndCommentTracker first, redraw through the subclass's
 * refreshLikeBarUI, and then call the server, undoing the change if the call fails.
 */
package com.obvomex.ObvoMex.chromecast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.vizbee.VizbeePlaybackBundle;
import com.obvomex.ObvoMex.vizbee.VizbeeWrapper;
import com.obvomex.VizbeeProxy;

public abstract class BaseCastAdvancedVideoPlayerActivity extends BaseActivity implements View.OnClickListener, VizbeeWrapper.DeviceConnectionListener {

    protected boolean isCloseCaptionEnable;

    private static String TAG = BaseCastAdvancedVideoPlayerActivity.class.getSimpleName();

    public MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    protected MediaRouteButton mMediaRouteButton;
    /**
     * The activity itself, used as the context for every CastDataProviderSingleton lookup.
     */
    private Context mContext = this;
    public LikeAndCommentTracker tracker;

    /**
     * Filled from the Vizbee playback bundle and consumed once by getResumePlaybackPosition; it
     * holds 0 when there is no bundle.
     */
    private long resumePlaybackPosition;
    private boolean shouldAutoPlay;
    private boolean shouldInvokeSmartPlay;
    protected boolean isFromVizbee;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bundle at launch so a screen opened from a Vizbee handoff starts at the
        // handed-over position and with the handed-over autoplay and smart-play choices.
        setVizbeePlaybackBundle(getIntent());
        tracker = LikeAndCommentTracker.getInstance();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity that is already running gets the new handoff here instead of in onCreate, so
        // the bundle has to be read again.
        setVizbeePlaybackBundle(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the Vizbee listener and the Cast listeners while the screen is not visible. The
        // bundle is reset so a later resume does not reuse an old resume position.
        removeVizbeeDeviceConnectionStateListener();
        resetVizbeePlaybackBundle();
        CastDataProviderSingleton.getInstance(mContext).removeCastStateListener();
        CastDataProviderSingleton.getInstance(mContext).removeSessionManagerListener();
        CastDataProviderSingleton.getInstance(mContext).removeRemoteMediaListener();
        CastDataProviderSingleton.getInstance(mContext).removeProgressListener();
    }

    private void setVizbeePlaybackBundle(Intent intent) {
        VizbeePlaybackBundle playbackBundle = AppDelegate.getInstance().getVizbeeWrapper().getVizbeePlaybackBundle(intent);
        // With no bundle the values match resetVizbeePlaybackBundle: position 0, autoplay and
        // smart play on, isFromVizbee false.
        resumePlaybackPosition = playbackBundle != null ? playbackBundle.getResumePosition() : 0L;
        shouldAutoPlay = playbackBundle == null || playbackBundle.shouldAutoPlay();
        shouldInvokeSmartPlay = playbackBundle == null || playbackBundle.shouldInvokeSmartPlay();
        isFromVizbee = playbackBundle != null ? true : false;
    }

    private void resetVizbeePlaybackBundle() {
        // These are the defaults for a normal, non-handoff launch. They are the same values
        // setVizbeePlaybackBundle uses when no bundle is present.
        resumePlaybackPosition = 0L;
        shouldAutoPlay = true;
        shouldInvokeSmartPlay = true;
        isFromVizbee = false;
    }

    protected final boolean smartPlay(NewsFeedItem feedItem, long streamPositionMillis) {
        // shouldInvokeSmartPlay() is evaluated first and always consumes its flag. The wrapper's
        // smartPlay runs only when that flag was true. A true result means the wrapper took over
        // playback for this item at the given position.
        return shouldInvokeSmartPlay() && AppDelegate.getInstance().getVizbeeWrapper().smartPlay(BaseCastAdvancedVideoPlayerActivity.this, feedItem, streamPositionMillis);
    }
    protected final void setVizbeeCastButton(View view, CustomMediaController.MediaPlayerControl mediaPlayerControl) {
        // Delegates to VizbeeProxy, which receives both the button view and the player control.
        VizbeeProxy.setVizbeeCastButton(view, mediaPlayerControl);
    }

    protected final void addVizbeeDeviceConnectionStateListener(){
        // Registers first and then reports the current state at once, so the subclass UI matches
        // the device state even if no connection event arrives later.
        AppDelegate.getInstance().getVizbeeWrapper().addDeviceConnectionStateListener(this);
        if(isCastingToDevice()){
            onCastDeviceConnected();
        }

        else{
            onCastDeviceDisconnected();
        }
    }

    protected final void removeVizbeeDeviceConnectionStateListener(){
        // Must pair with addVizbeeDeviceConnectionStateListener; onPause calls this to unregister.
        AppDelegate.getInstance().getVizbeeWrapper().removeDeviceConnectionStateListener(this);
    }

    protected final boolean isCastingToDevice() {
        return AppDelegate.getInstance().getVizbeeWrapper().isVizbeeConnected();
    }
    /**
     * One-shot read: it returns the stored position and clears it, so a second call returns 0. For
     * example, a bundle position of 90000 ms gives 90000, and the next call gives 0. The cast to
     * int keeps only the low 32 bits of larger values.
     */
    protected int getResumePlaybackPosition() {
        int resumePlaybackPosition = (int) this.resumePlaybackPosition;
        this.resumePlaybackPosition = 0L;
        return resumePlaybackPosition;
    }
    protected final boolean shouldAutoPlay() {
        // One-shot read: it returns the stored flag and restores the default true, so only the
        // first caller after a handoff can see false.
        boolean result = shouldAutoPlay;
        shouldAutoPlay = true;
        return result;
    }
    private boolean shouldInvokeSmartPlay() {
        // Same one-shot pattern as shouldAutoPlay; it is used only by smartPlay.
        boolean result = shouldInvokeSmartPlay;
        shouldInvokeSmartPlay = true;
        return result;
    }

    protected void initChromeCast(View ccView) {
        // A null view leaves mMediaRouteButton unset. setCastButtonVisibility dereferences the
        // button, so it needs this method to have run with a real view first.
        if (ccView == null) {
            return;
        }
        CastButtonFactory.setUpMediaRouteButton(mContext.getApplicationContext(),
                (MediaRouteButton) ccView.findViewById(R.id.media_route_button));

        mMediaRouter = MediaRouter.getInstance(mContext.getApplicationContext());
        // Restricts the route picker to receivers that support the Cast application id kept in
        // resources.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                // These are the framework-provided intent filters
                .addControlCategory(CastMediaControlIntent
                        .categoryForCast(getResources().getString(R.string.chromecast_app_id)))
                .build();


        mMediaRouteButton = (MediaRouteButton) ccView.findViewById(R.id.media_route_button);
        // The button starts hidden; setCastButtonVisibility shows it later.
        mMediaRouteButton.setVisibility(View.GONE);
        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
        // Gives the button to the singleton, which then sets its initial state and colour.
        CastDataProviderSingleton.getInstance().setMediaButton(mMediaRouteButton);
        CastDataProviderSingleton.getInstance().setCastButtonInitialStateWithAppColor();
    }

    @Override
    protected void onResume() {
        // Listeners are attached before super.onResume. When a session already exists and is
        // connected, hasChromeCastSession is called.
        addChromeCastListeners();
        super.onResume();
    }

    private void addChromeCastListeners() {
        CastDataProviderSingleton.getInstance(mContext).addCastStateListener();
        CastDataProviderSingleton.getInstance(mContext).addSessionManagerListener();
        CastDataProviderSingleton.getInstance(mContext).addRemoteMediaListener();
        if (CastDataProviderSingleton.getInstance(mContext).getCastSession() != null) {
            if (CastDataProviderSingleton.getInstance(mContext).getCastSession().isConnected()) {
                hasChromeCastSession();
            }
        }
    }

    /**
     * Set Chrome cast control view layout on Controller
     *
     * @param controllerLay mediaController
     */
    protected final void setChromeBannerView(View controllerLay) {
        // The singleton keeps this controller layout for its casting UI.
        CastDataProviderSingleton.getInstance(mContext).setLayout(controllerLay);
    }


    protected final void playChromeCast() {
        // Resumes only when a cast session is shown, the remote client has a media session and it
        // is paused. Once a session is shown, this code expects the remote media client to be
        // present.
        if(CastDataProviderSingleton.getInstance().isShowCastSession()){
            if (CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().hasMediaSession()) {
                if (CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().isPaused()) {
                    CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().play();
                }
            }
        }
    }

    protected final void pauseChromeCast() {
        // Mirror of playChromeCast: it pauses only a remote session that is currently playing.
        if(CastDataProviderSingleton.getInstance().isShowCastSession()){
            if (CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().hasMediaSession()) {
                if (CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().isPlaying()) {
                    CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().pause();
                }
            }
        }
    }

    protected final void plaNextChromeCast() {
        // Queue navigation is handled entirely by the singleton's playNext and playPrev.
        CastDataProviderSingleton.getInstance(mContext).playNext();
    }

    protected final void playPrevChromeCast() {
        CastDataProviderSingleton.getInstance(mContext).playPrev();
    }

    protected final boolean checkIsChromeCastPlaying() {
        boolean isPlaying = false;
        // Returns false when there is no cast session. Otherwise all four conditions must hold,
        // and the null check on the remote client comes before it is used.
        if(CastDataProviderSingleton.getInstance(mContext).getCastSession()!=null){
            isPlaying = CastDataProviderSingleton.getInstance().isShowCastSession() &&
                    CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient() != null &&
                    CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().hasMediaSession() &&
                    CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().isPlaying();

        }
        return isPlaying;
    }

    protected final boolean checkNSetResumeSession() {
        boolean isResume = false;
        // The singleton's resume status is consulted only while a cast session is shown; otherwise
        // the result is false.
        if(CastDataProviderSingleton.getInstance().isShowCastSession()){
            isResume= CastDataProviderSingleton.getInstance(mContext).getResumeStatus();
        }
        return isResume;
    }

    protected final boolean checkIsCastingPause() {
        // Unlike checkIsChromeCastPlaying, this does not check for a session first and relies on
        // isShowCastSession and the client null check instead.
        boolean isPause = CastDataProviderSingleton.getInstance().isShowCastSession() &&
                CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient() != null &&
                CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().hasMediaSession() &&
                CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().isPaused();

        return isPause;
    }

    protected long getStreamDuration() {
        return CastDataProviderSingleton.getInstance(mContext).getStreamDuration();
    }

    protected long getApproximateSeekBarPosition() {
        // Needs a remote media client, since the result is used without a null check. The client
        // estimates the position from its last status update.
        com.google.android.gms.cast.framework.media.RemoteMediaClient mediaClient = CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient();
        return  mediaClient.getApproximateStreamPosition();
    }

    protected final boolean hasChromeCastSession() {
        // True only when a session exists and is connected.
        return CastDataProviderSingleton.getInstance(mContext).getCastSession() != null && CastDataProviderSingleton.getInstance(mContext).getCastSession().isConnected();
    }

    protected int getResumedCastingPosition(){
        // The resume position is read as the int stored under the Cast disc-number metadata key.
        // The result is 0 when the client, its media info or its metadata is missing.
        return CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient() !=null && (CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().getMediaInfo() != null && CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().getMediaInfo().getMetadata() != null) ? CastDataProviderSingleton.getInstance(mContext).getRemoteMediaClient().getMediaInfo().getMetadata().getInt("com.google.android.gms.cast.metadata.DISC_NUMBER") : 0 ;
    }

    public void setCastMediaIconState(boolean visible) {
        // The singleton receives the visibility, and its casting UI is then refreshed with both
        // flags true whatever value was passed.
        CastDataProviderSingleton.getInstance().setCastIconState(visible);
        CastDataProviderSingleton.getInstance(mContext).manageUiForCasting(true, true);
    }
    /**
     * Handle visibility of media route button
     *
     * @param visiblity whether the button is shown
     */
    public void setCastButtonVisibility(boolean visiblity) {

        if (visiblity) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        } else {
            mMediaRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set margin on media route button
     *
     * @param isAudio
     */
    public void setCastButtonMargin(boolean isAudio) {
        // Does nothing before initChromeCast has set the button.
        if (mMediaRouteButton != null) {
            if (!isAudio) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // For video, only the AdvancedVideoPlayerActivity gets a 22 px right margin; other
                // hosts get no margin.
                if (mMediaRouteButton.getContext() instanceof AdvancedVideoPlayerActivity) {
                    params.setMargins(0, 0, 22, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
                mMediaRouteButton.setLayoutParams(params);
            } else {

                // For audio, the button becomes a square sized from the
                // audio_duration_space_right_audio dimension and is aligned right and centered
                // vertically.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) mMediaRouteButton.getContext().getResources().getDimension(R.dimen.audio_duration_space_right_audio), (int) mMediaRouteButton.getContext().getResources().getDimension(R.dimen.audio_duration_space_right_audio));
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                params.setMargins(0, 0, 0, 0);
                mMediaRouteButton.setLayoutParams(params);
            }

        }

    }
    protected void showLikePopup(final View anchor, final NewsFeedItem item) {
        // Avoids opening a popup on an activity that has already been destroyed.
        if (isDestroyed())
            return;
        AppUtils.showLikePopup(BaseCastAdvancedVideoPlayerActivity.this, anchor, new OnEmojiLikeSelectedListener() {
            @Override
            public void onLikeSelected(LikeType likeType) {
                // The anchor must be an ImageView, because it is cast and given the new icon at
                // once.
                ImageView view = (ImageView) anchor;
                view.clearColorFilter();
                view.setImageResource(likeType.getIconRes());
                // The old type and liked state are captured before the item changes, so
                // requestLike can undo the change if the server call fails.
                final LikeType previousLikeType = item.getLikeType();
                final boolean isLiked = item.getHas_liked() == 1;
                // If the item is already liked with the same type, nothing changes. If it is liked
                // with another type, one count moves from the old type to the new one and the
                // total stays the same. If it is not liked yet, the total goes up by one,
                // has_liked becomes 1 and the new type gains one.
                if (item.getHas_liked() == 1) {
                    if (previousLikeType == likeType) {
                        // User already liked this post with the same like type
                        return;
                    }
                    item.getLikeFrequency().reduceLikeCount(item.getLikeType().getTypeName());
                } else {
                    item.increaseLikeCount();
                    item.setHas_liked(1);
                }
                item.setLikeType(likeType);
                item.getLikeFrequency().increaseLikeCount(likeType.getTypeName());
                requestLike(item, isLiked, previousLikeType);
            }
        });
    }
    protected void unlikeContent(final NewsFeedItem newsFeedItem) {
        // Unlike is applied right away: the old type loses one, the total goes down by one, the
        // type falls back to LIKE and has_liked becomes 0. All of this happens before the request
        // is sent.
        final LikeType previousLikeType = newsFeedItem.getLikeType();
        newsFeedItem.getLikeFrequency().reduceLikeCount(previousLikeType.getTypeName());
        newsFeedItem.decreaseLikeCount();
        newsFeedItem.setLikeType(LikeType.LIKE);
        newsFeedItem.setHas_liked(0);

        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(),
                newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());


        refreshLikeBarUI(newsFeedItem);

        // The result comes back through OnResultListener; only a failed response changes anything.
        RestContext.unlikeGroupAsync(newsFeedItem.getAftyDiscussionId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                if (!response.isSuccess()) {
                    // Rollback puts back the old type's count and the old like type.
                    newsFeedItem.getLikeFrequency().increaseLikeCount(previousLikeType.getTypeName());
                    newsFeedItem.setLikeType(previousLikeType);
                    newsFeedItem.increaseLikeCount();
                    newsFeedItem.setHas_liked(1);

                    tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(),
                            newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());

                    refreshLikeBarUI(newsFeedItem);
                }
            }
        });
    }

    /**
     * Subclasses redraw the like, comment and favorite bar from the item's current fields. Every
     * optimistic change and rollback in this class calls it.
     */
    protected abstract void refreshLikeBarUI(NewsFeedItem item);
    protected void requestLike(final NewsFeedItem item, final boolean isLiked, final LikeType previousLikeType){
        // Coins are granted only for a new like, not for a change of type, and only when the
        // client has coin settings. The empty type string skips the product, article and video
        // branches in rewardCoins.
        if (!isLiked && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null){
            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getLike(), "", "", false, true);
        }

        tracker.addItem(item.getId(), item.getLikes_count(), item.getTotalComments(),
                item.getHas_liked(), item.is_favorite());

        // The blocking network call runs on a plain thread, and the UI is redrawn through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response likeResponse = null;
                    try {
                        // An exception leaves the response null, and null is handled as a failure.
                        likeResponse = RestContext.likeNewsFeedItem(BaseCastAdvancedVideoPlayerActivity.this, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Response response = likeResponse;
                    if (response != null && response.isSuccess()) {
                        // On success the tracker entry is marked as liked by the main user, so
                        // other screens that read the tracker see it.
                        LikeAndCommentTracker.LikeAndComments likeAndCommentData = tracker.getItem(item.getId());
                        TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedLike",
                                false, null, false, null, null, null, null, null);
                        if (likeAndCommentData != null){
                            likeAndCommentData.isLikedByMainUser = true;
                        }
                    } else {
                        // Something went wrong. Reverting back changes
                        LikeType currentLikeType = item.getLikeType();
                        // Rollback: a type change gives the count back to the old type, and a new
                        // like lowers the total and clears has_liked. In both cases the current
                        // type loses one. The item's likeType field itself is not set back to the
                        // previous type here.
                        if (isLiked) {
                            item.getLikeFrequency().increaseLikeCount(previousLikeType.getTypeName());
                        } else {
                            item.setLikes_count(item.getLikes_count() - 1);
                            item.setHas_liked(0);
                        }
                        item.getLikeFrequency().reduceLikeCount(currentLikeType.getTypeName());
                    }

                    // The redraw runs after success and after rollback alike. Any exception in the
                    // outer try ends the thread with no redraw.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLikeBarUI(item);
                        }
                    });

                } catch (Exception e) {

                }
            }
        }).start();

    }

    protected void requestFavorite(final NewsFeedItem newsFeedItem) {
        // A null item makes this a no-op.
        if (newsFeedItem == null) {
            return;
        }

        // When the user is at the maximum number of favorites, a warning is shown and the item is
        // left unchanged.
        if (AppUtils.showWarningIfMaxFavoriteReached(this))
            return;

        // The item is marked favorite, recorded and redrawn before the server is asked.
        newsFeedItem.setIs_favorite(true);

        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(),
                newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());

        refreshLikeBarUI(newsFeedItem);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is read on the background thread. Without a token no request is
                    // made and the item stays marked favorite.
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    if (accessToken != null) {

                        Response response = null;
                        try {
                            response = RestContext.favoriteNewsFeedItemPost(BaseCastAdvancedVideoPlayerActivity.this, newsFeedItem, accessToken.getAccessToken(), newsFeedItem.getAftyDiscussionId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null or failed response clears the flag and redraws on the UI thread.
                        // Success increases the user's stored favorite count.
                        if (response == null || response.isSuccess() == false) {
                            newsFeedItem.setIs_favorite(false);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLikeBarUI(newsFeedItem);
                                }
                            });

                        } else {
                            AppUtils.increaseFavoriteCountOfUser();
                        }
                        // The tracker is written again with the final flag, whether the call
                        // succeeded or was rolled back.
                        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(),
                                newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());
                    } else {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Mirror of requestFavorite without the maximum check: the flag is cleared first, and on
     * failure it is set back to true.
     */
    protected void requestUnFavorite(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null) {
            return;
        }

        newsFeedItem.setIs_favorite(false);

        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(),
                newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());

        refreshLikeBarUI(newsFeedItem);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    if (accessToken != null) {
                        Response response = null;
                        try {
                            response = RestContext.unFavoritePost(accessToken.getAccessToken(), newsFeedItem.getAftyDiscussionId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null || response.isSuccess() == false) {
                            newsFeedItem.setIs_favorite(true);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLikeBarUI(newsFeedItem);
                                }
                            });

                        } else {
                            // Success lowers the user's stored favorite count, the reverse of
                            // requestFavorite.
                            AppUtils.decreaseFavoriteCountOfUser();
                        }
                        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(),
                                newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());
                    } else {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void rewardCoins(double coin_earned, String type, String subType, boolean isTesting, boolean isAwardNotification) {

        // Guests and sessions with no main user earn nothing. type must not be null, since it is
        // lowercased below.
        if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest())
            return;

        // The stored date marks the day the product and article counters belong to. Product and
        // article rewards are each capped at 2 per day. For example, a third article reward on the
        // same date returns early, while the first reward on a new date resets both counters to 0
        // and then counts 1.
        String date = DateUtils.getTodayDate();

        if (type.toLowerCase().equals("product") || type.toLowerCase().equals("article")){

            if (SharedPref.getInstance(this).getCurrentDate() != null && date.equals(SharedPref.getInstance(this).getCurrentDate())){
                if ((type.toLowerCase().equals("product") && (SharedPref.getInstance(this).getProductCount() >=2)) || (type.toLowerCase().equals("article") && (SharedPref.getInstance(this).getArticleCount()) >= 2))
                    return;

            }else{
                SharedPref.getInstance(this).setCurrentDate(date);
                SharedPref.getInstance(this).setArticleCount(0);
                SharedPref.getInstance(this).setProductCount(0);
            }

            // The branch matching the type raises its counter by one, staying within the cap of 2.
            if (type.toLowerCase().equals("product") && SharedPref.getInstance(this).getProductCount() < 2)
                SharedPref.getInstance(this).setProductCount( SharedPref.getInstance(this).getProductCount() + 1);

            else if (type.toLowerCase().equals("article") && (SharedPref.getInstance(this).getArticleCount()) < 2)
                SharedPref.getInstance(this).setArticleCount( SharedPref.getInstance(this).getArticleCount() + 1);


        }else if (!isTesting && (type.toLowerCase().equals("video") || (type.toLowerCase().equals("socialitem") && subType.equalsIgnoreCase("video")))){
            // Outside testing, video rewards, including social items whose subType is video, are
            // granted only when AppUtils reports that more than three minutes have passed since
            // the last one. The time of this reward is then saved.
            if (!AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(this).getTimeofVedioReward()))
                return;

            SharedPref.getInstance(this).saveTimeofVedioReward(System.currentTimeMillis());
        }
        // Content type code sent along with the balance increment
        int contentType = -1;
        // Testing takes precedence over type. The mapping is product 9, article 7 and video 6, and
        // any other type keeps -1. For example, the like reward from requestLike, which passes an
        // empty type, sends -1.
        if (isTesting){
            contentType = 5;
        }else if (type.toLowerCase().equals("product")){
            contentType = 9;
        } else if (type.toLowerCase().equals("article")){
            contentType=7;
        }else if (!isTesting && (type.toLowerCase().equals("video") || (type.toLowerCase().equals("socialitem") && subType.equalsIgnoreCase("video")))){
            contentType=6;
        }else if (type.toLowerCase().equals("product")){
            contentType=8;
        }
        CoinManager.incrementUserBalanceAsync(coin_earned, isAwardNotification, contentType, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The coin amount is not rolled back here; a failed response only shows the server
                // error message.
                if (!response.isSuccess()) {
                    showMsgServerError(getString(R.string.error_message_coin_api_failed));
                }
            }
        });
    }

}
