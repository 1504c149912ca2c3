package com.obvomex.ObvoMex.ui.activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.google.android.exoplayer2.Player;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CurrentServerTimeFeed;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.enums.VideoPlayerType;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;
import com.obvomex.ObvoMex.vizbee.videoURLResolver.OoyalaStreamURLResolver;
import com.obvomex.ObvoMex.vizbee.videoURLResolver.VideoURLResolver;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements
        View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, CastInterface, ClosedCaptioningClick, CustomMediaController.MediaPlayerControl,
        CustomMediaController.OnAutoPlayListener, ContentAccessUtil.IapUnlockCallback, Observer {

    private AdvancedVideoPlayerAdapter adapter;
    private VideoShoppingAdapter videoShoppingAdapter;
    private ListView avpVideoList, avp_video_shopping_list;
    private View listTop;
    private boolean askedUserAccessBeforeVideoPlay;
    private boolean isReplayAnimationOnGoing;
    private boolean isSingleVideo;
    private NewsFeedItem newsFeedItem;
    private Runnable timerOnAlertRunnable;
    final Handler timerHandler = new Handler();
    private String TAG = AdvancedVideoPlayerActivity.class.getSimpleName();
    private boolean allCardLocked = true;

    private VideoPlayerType currentVideoPlayerType;
    private BrightCoveVideoPlayer brightCoveVideoPlayer;
    private LinkedHashMap<String, NewsFeedItem> startTimeMerchandiseList = new LinkedHashMap<>();
    private LinkedHashMap<String, NewsFeedItem> customTimeMerchandiseList = new LinkedHashMap<>();
    private boolean hasProduct = false;
    private HashMap<Long, Boolean> outOfStockHashMap = new HashMap<>();

    private NewsFeedItem tempItem;

    private Filters.CardFilters cardFilters = null;

    /**
     * Light theme: rows are white, the highlight is white darkened by 9 and the borders by 30.
     */
    private void setLightThemeTheme() {
        ContextCompat.getColor(this, R.color.black_color);
        int whitecolor = ContextCompat.getColor(this, R.color.white);
        adapter.setHighlightedColor(AppUtils.getDarkerColor(whitecolor, 9));
        adapter.setRowColor(whitecolor);
        int borderColor = AppUtils.getDarkerColor(whitecolor, 30);
        adapter.setDividerColor(borderColor);
        avpVideoList.setBackgroundColor(whitecolor);
        adapter.setListBgColor(listTop);

        videoShoppingAdapter.setHighlightedColor(AppUtils.getDarkerColor(whitecolor, 9));
        videoShoppingAdapter.setRowColor(whitecolor);
        videoShoppingAdapter.setDividerColor(borderColor);
        avp_video_shopping_list.setBackgroundColor(whitecolor);

        findViewById(R.id.list_layout).setBackgroundColor(whitecolor);
        //autoplay divider
        if (isSingleVideo) {
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider).setBackgroundColor(borderColor);
        }

    }

    /**
     * Same layout as the light theme, but with caller-supplied row and divider colours; the
     * highlight is the row colour darkened by 9.
     */
    private void setAVPBackgroundColor(int color, int dividercolor) {
        adapter.setHighlightedColor(AppUtils.getDarkerColor(color, 9));
        adapter.setRowColor(color);
        adapter.setDividerColor(dividercolor);
        avpVideoList.setBackgroundColor(color);
        adapter.setListBgColor(listTop);

        videoShoppingAdapter.setHighlightedColor(AppUtils.getDarkerColor(color, 9));
        videoShoppingAdapter.setRowColor(color);
        videoShoppingAdapter.setDividerColor(dividercolor);
        avp_video_shopping_list.setBackgroundColor(color);
        videoShoppingAdapter.setListBgColor(listTop);

        findViewById(R.id.list_layout).setBackgroundColor(color);

        //autoplay divider
        if (isSingleVideo) {
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider).setBackgroundColor(dividercolor);
        }

    }


    /**
     * Auto-advance is allowed only while at least one card is unlocked.
     */
    private boolean shouldPlayNext() {
        return !allCardLocked;
    }

    private void setUrl(NewsFeedItem item) {
        AndroidLogger.logMessage(TAG + "!!!!item! setUrl url : " + item.getContent().getUrl());
        String url = item.getContent().getUrl();
        if (url.contains("vimeo")) {
            VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
                @Override
                public void onSuccess(VimeoVideo video) {
                    String playableUrl = video.getBestStream();
                    if (playableUrl != null) {
                        item.playableUrl = playableUrl;
                        // Only the item still selected for playback starts playing. Results for
                        // items the user has moved away from just store the url for later.
                        if (tempItem == item) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updatePlaying(item, -1);
                                }
                            });
                        }
                    } else {
                        // Marks the item so a missing stream can be detected later without
                        // extracting again.
                        item.urlNotFound = true;
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    AndroidLogger.logException(throwable.getMessage());
                }
            });
        } else if (url.contains("youtube") || url.contains("youtu.be")) {
            YoutubeExtractor extractor = new YoutubeExtractor(this, url, new YouTubeExtractionCallback() {
                @Override
                public void onUrlExtracted(String streamUrl) {
                    if (!TextUtils.isEmpty(streamUrl)) {
                        item.playableUrl = streamUrl;
                        if (tempItem == item) {
                            updatePlaying(item, -1);
                        }
                    } else {
                        // An empty extracted url is handled like an extraction failure.
                        onFailed(null);
                    }
                }

                @Override
                public void onFailed(String message) {
                    item.urlNotFound = true;
                    if (tempItem == item) {
                        // If the user has access, the error dialog is shown and it moves on to the
                        // next video. Otherwise the item is remembered and the flag is set, so
                        // access is asked for before playback.
                        if (userHasAccess(tempItem, true)) {
                            showErrorPlayingDialog(item.getContent().getTitle(),
                                    getString(R.string.video_not_available), getString(R.string.button_ok));
                        } else {
                            newsFeedItem = tempItem;
                            askedUserAccessBeforeVideoPlay = true;
                        }
                    }
                    // The progress dialog is dismissed on every YouTube failure, whether or not
                    // the item is still selected.
                    dismissProgressDialog();
                }
            });
            extractor.extract();
        } else {

            //If brightCoveVideoPlayer then we will get playableUrl in different way
            if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE && !TextUtils.isEmpty(item.getContent().getEmbed_code())) {
                if (brightCoveVideoPlayer.getCatalog() != null) {
                    brightCoveVideoPlayer.getCatalog().findVideoByID(item.getContent().getEmbed_code(), new VideoListener() {
                        @Override
                        public void onVideo(Video video) {
                            try {
                                Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();
                                sourceCollections.keySet();
                                SourceCollection sourceCollection = sourceCollections.get(DeliveryType.valueOf("MP4"));
                                Source source = (Source) sourceCollection.getSources().toArray()[0];

                                String videoUrl = (String) source.getProperties().get("url");
                                item.playableUrl = videoUrl;

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }

            // This runs for every url that is neither Vimeo nor YouTube, Brightcove ones included.
            // When the catalog callback succeeds, it writes its MP4 url into the same field.
            item.playableUrl = url;


        }
    }

    /**
     * Set URL to play video
     * @param item is Object of NewsFeedItem
     */
    public void setOoyalaVideo(NewsFeedItem item) {

        // The stream url is resolved asynchronously and stored on the item. On failure only a log
        // line is written, and playableUrl is left as it was.
        OoyalaStreamURLResolver resolver = new OoyalaStreamURLResolver(AdvancedVideoPlayerActivity.this, item);
        resolver.execute(new VideoURLResolver.VideoURLRequestCallback() {
            @Override
            public void onSuccess(String streamURL) {
                AndroidLogger.logMessage(TAG + "streamURL: " + streamURL);
                item.playableUrl = streamURL;
            }

            @Override
            public void onFailure(String errorMessage) {
                AndroidLogger.logMessage(TAG + "failure");
            }
        });

    }

    @Override
    public void onPlayNext() {

        // Ooyala playback is only paused, while Brightcove is cleared and stopped before the next
        // video loads.
        if ((currentVideoPlayerType == VideoPlayerType.OOYALA && isPlaying())) {
            pause();
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE && brightCoveVideoPlayer.isPlaying()) {
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.stopPlayer();
        }
        // Resets the shopping list's start-to-end flag so the next video can add its own
        // start-time items.
        videoShoppingAdapter.setStartToEndTimeAdded(false);

        if (adapter.hasNextVideo()) {
            adapter.setCurrentVideoPosition(adapter.getCurrentVideoPosition());
            playUnlockedVideos();
        } else {
            play(0, true);
        }
        setCastButtonVisibility();

    }

    /**
     * Picks the next free video (unlock type 0), searching forward from the slot after the current
     * one to the end of the list. From the last slot the search restarts at 0, but it never wraps
     * past the end. With 5 items and current 2, only 3 and 4 are checked; with current 4, the
     * search covers 0..4.
     */
    private void playUnlockedVideos() {

        boolean videoToPlay = false;
        int pos = adapter.getCurrentVideoPosition() + 1;
        List<NewsFeedItem> newsFeedItemArrayList = adapter.getAllItems();
        if (adapter.getCurrentVideoPosition() == (adapter.getAllItems().size()) - 1) {
            pos = 0;
        }
        for (int i = pos; i < newsFeedItemArrayList.size(); i++) {
            if (adapter.getItem(i).getUnlockType() == 0) {
                adapter.setCurrentVideoPosition(i);
                videoToPlay = true;
                break;
            }
        }

        // If no free video is found, the position still moves on by one but nothing is played.
        if (!videoToPlay) {
            adapter.setCurrentVideoPosition(adapter.getCurrentVideoPosition() + 1);
        } else {
            play(adapter.getCurrentVideoPosition(), false);
        }

    }

    private void setCastButtonVisibility() {
        if (newsFeedItem != null) {
            // Casting is hidden for live-stream items, and any cast session already running is
            // stopped.
            boolean visibility = !newsFeedItem.getContent().isEnable_live_streaming();
            setCastButtonVisibility(visibility);

            if (CastDataProviderSingleton.getInstance().isCastConnected() && !visibility) {
                CastDataProviderSingleton.getInstance().stopCasting();
            }
        }
    }

    @Override
    public void onReplay() {
        play(adapter.getCurrentVideoPosition(), true);
    }

    @Override
    public void onPlayPrevious() {

        // Brightcove teardown runs in this order: refresh the render view, drop the head of its
        // list if there is one, then clear and stop the player.
        if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            if (brightCoveVideoPlayer.getRenderView() != null) {
                brightCoveVideoPlayer.getRenderView().invalidate();
            }
            if (brightCoveVideoPlayer.getList().size() > 0) {
                brightCoveVideoPlayer.remove(0);
            }
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.stopPlayer();
        }
        videoShoppingAdapter.setStartToEndTimeAdded(false);

        if (adapter.hasPreviousVideo()) {
            adapter.setCurrentVideoPosition(adapter.getCurrentVideoPosition() - 1);
            play(adapter.getCurrentVideoPosition(), false);
        } else {
            // From the first video, going back wraps to the last one.
            adapter.setCurrentVideoPosition(adapter.getCount() - 1);
            play(adapter.getCurrentVideoPosition(), false);
        }

    }

    @Override
    public void onReplayAnimationStart() {
        isReplayAnimationOnGoing = true;
    }

    @Override
    public void onReplayAnimationEnd() {
        isReplayAnimationOnGoing = false;
    }

    @Override
    public void fireAnalyticEvent(int percentVideoWatched) {

        // No analytics are sent without a current item with a non-blank id.
        if (newsFeedItem != null && !StringUtils.isBlank(newsFeedItem.getId())) {
            final String category = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY;

            // Only the exact milestones 25, 50, 75 and 100 send an event; any other value is
            // ignored. The label is looked up in the item's meta tags under "V_" plus the content
            // id.
            if (percentVideoWatched == 25) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_TWENTY_FIVE_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            } else if (percentVideoWatched == 50) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_FIFTY_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            } else if (percentVideoWatched == 75) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_SEVENTY_FIVE_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            } else if (percentVideoWatched == 100) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_HUNDRED_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            }

        }

    }

    @Override
    public void onProgress(long position, long progress) {

        updateCustomAvailableMerchandiseAt(position);

        // When position equals progress, playback is treated as finished. The visible shopping
        // list is emptied, but the maps are kept, so the next rebuild restores it.
        if (position == progress) {
            videoShoppingAdapter.getAllItems().clear();
            videoShoppingAdapter.notifyDataSetChanged();
        }
    }

    private void updateCustomAvailableMerchandiseAt(long time) {
        if (newsFeedItem != null && newsFeedItem.isVideo_shopping() && newsFeedItem.getCustom_time_video_merchandise() != null
                && newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
            for (NewsFeedItem item : newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList()) {
                if (item != null) {
                    long startTotalDurationVS = getStartTotalDurationVS(item);
                    long endTotalDurationVS = getEndTotalDurationVS(item);

                    // Both ends of the window are exclusive, so an item is not shown at exactly
                    // its start or end time. Items without an id are never shown.
                    if (time > startTotalDurationVS && time < endTotalDurationVS && !TextUtils.isEmpty(item.getId())) {
                        // The out-of-stock map is keyed by content id, while the shown list is
                        // keyed by item id. An item already in the window is skipped, so each tick
                        // does not re-add it or rebuild the list.
                        if (!customTimeMerchandiseList.containsKey(item.getId()) && !outOfStockHashMap.containsKey(item.getContent().getId())
                                && cardFilters.shouldAddThisCard(item, CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time())) {
                            hasProduct = isHasProduct(item);
                            // newest item goes to the top of the list
                            if (customTimeMerchandiseList.size() > 0) {
                                // LinkedHashMap keeps insertion order, so the map is rebuilt with
                                // the new item put in first and the older entries re-added after
                                // it. For example, {A, B} plus C becomes {C, A, B}.
                                LinkedHashMap<String, NewsFeedItem> tempCustomTimeMerchandiseList = new LinkedHashMap<>();
                                tempCustomTimeMerchandiseList.putAll(customTimeMerchandiseList);
                                customTimeMerchandiseList.clear();
                                customTimeMerchandiseList.put(item.getId(), item);
                                customTimeMerchandiseList.putAll(tempCustomTimeMerchandiseList);
                            } else {
                                customTimeMerchandiseList.put(item.getId(), item);
                            }
                            updateMerchandiseAdapter();
                        }
                    } else {
                        // Leaving the window removes the item. If playback seeks back into the
                        // window, the item is added again at the top.
                        if (customTimeMerchandiseList.containsKey(item.getId())) {
                            customTimeMerchandiseList.remove(item.getId());
                            updateMerchandiseAdapter();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the shopping list from both maps, with timed items first and start-time items after
     * them, each group in map order.
     */
    private void updateMerchandiseAdapter() {
        List<NewsFeedItem> list = new ArrayList<>();
        videoShoppingAdapter.getAllItems().clear();
        list.addAll(customTimeMerchandiseList.values());
        list.addAll(startTimeMerchandiseList.values());
        videoShoppingAdapter.addAll(list);
        videoShoppingAdapter.notifyDataSetChanged();
    }

    @Override
    public int getListCount() {
        // Returns 0 until the adapter exists.
        return adapter != null ? adapter.getCount() : 0;
    }

    private void showErrorPlayingDialog(String title, String message, String btnMsg) {
        // The error dialog forces portrait. Its button restores free orientation and advances to
        // the next video.
        changeOrientation(Configuration.ORIENTATION_PORTRAIT, true);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        // The dialog is not cancelable, so it closes only through its button or the timer.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setNeutralButton(btnMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AdvancedVideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                onPlayNext();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // A failure to show is only logged; the button colours and the timer are still set up
        // afterwards.
        try {
            alertDialog.show();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        // getButton returns null for buttons that were not set, hence the checks.
        Button neutralBtn = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralBtn != null) {
            neutralBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnNegative != null) {
            btnNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
        setTimerOnAlert(alertDialog, true);
    }

    /**
     * Auto-dismisses the dialog after 15 seconds, then plays the next video or restarts the
     * player, depending on playNext. Nothing happens if the dialog is already gone.
     */
    private void setTimerOnAlert(AlertDialog alertDialog, boolean playNext) {
        // Cancels any earlier timer, so only one pending dialog timer exists at a time.
        removeRunningRunnable();
        timerOnAlertRunnable = new Runnable() {
            @Override
            public void run() {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    if (playNext) {
                        onPlayNext();
                    } else {
                        startVideoPlayer(null);
                    }
                }
            }
        };

        // Any dismissal, manual or automatic, cancels the pending timer, so the follow-up action
        // cannot run a second time.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timerHandler.removeCallbacks(timerOnAlertRunnable);
            }
        });
        timerHandler.postDelayed(timerOnAlertRunnable, 15000L);
    }

    private void removeRunningRunnable() {
        if (timerOnAlertRunnable != null) {
            try {
                timerHandler.removeCallbacks(timerOnAlertRunnable);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

}
