/*
 * Keeps an ongoing media-control notification in step with the shared AudioPlayerInterface player.
 * createNotificationPlayer builds a RemoteViews layout from the playlist entry at the audio's
 * position. It posts that layout as the foreground notification of the AudioPlayerService passed
 * in as the context, then starts NewKillNotificationService. Player callbacks later edit the same
 * remoteView field (play/pause icon, progress bar, title, album, thumbnail, lock dimming) and
 * re-post the stored notification under NOTIFICATION_ID. Control taps are broadcast to
 * AudioPlayerNotificationReceiver with an ACTION extra naming the control, and onKill ends the
 * callback registration made at construction.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class AudioNotificationPlayer implements AudioPlayerInterface.AudioPlayerCallback,
        AudioPlayerService.AudioPlayerServiceListener {

    /**
     * Registers with the AudioPlayerInterface singleton at once, so callbacks can arrive before
     * createNotificationPlayer has built anything; several update methods check remoteView for
     * that case. The context is later cast to AudioPlayerService, so it must be one.
     */
    AudioNotificationPlayer(Context context) {
        this.context = context;
        audioPlayerInterface = AudioPlayerInterface.getInstance(context);
        audioPlayerInterface.addAudioPlayerCallback(this);
    }

    /**
     * The strings below are the values of the ACTION extra that tell
     * AudioPlayerNotificationReceiver which control was tapped; buildPendingIntent writes them
     * under the literal key "ACTION", which equals this constant.
     */
    public static final String ACTION = "ACTION";
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String PLAY = "PLAY";
    public static final String PREVIOUS = "PREVIOUS";
    public static final String BACKWORD = "BACKWORD";
    public static final String NEXT = "NEXT";
    public static final String FORWARD = "FORWARD";
    public static final String PLAYLIST = "PLAYLIST";
    public static final String CURRENT_AUDIO = "CURRENT_AUDIO";
    /**
     * Shared by startForeground, every notify call and the content PendingIntent's request code,
     * so each post replaces the same notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 100;
    /**
     * Broadcast request codes. Android matches PendingIntents by intent without extras, and every
     * control targets the same receiver, so only these codes keep the controls apart. NEXT and
     * FORWARD share 0, and PREVIOUS and BACKWORD share 1; one layout wires only one pair, so each
     * code carries the action of the buttons shown.
     */
    private static final int NEXT_ID = 0;
    private static final int PREVIOUS_ID = 1;
    private static final int PAUSE_ID = 3;
    private final AudioPlayerInterface audioPlayerInterface;
    /**
     * Live layout of the posted notification; rebuilt by createNotificationPlayer and edited in
     * place by each update before the notification is re-posted.
     */
    private RemoteViews remoteView;
    /**
     * Reused buffers, emptied by clearFields at the start of each createNotificationPlayer so text
     * from the previous track never carries over.
     */
    private StringBuilder title = new StringBuilder();
    private StringBuilder tvAlbumName = new StringBuilder();
    private NotificationManager notificationManager;
    /**
     * Drawable shown as the thumbnail while an image loads, when the URL is blank and when loading
     * fails.
     */
    private int iconResource;
    private Context context;
    /**
     * Last built notification; updates re-post this same object rather than building a new one.
     */
    private Notification notification;


    /**
     * Builds a fresh view from the playlist entry at the audio's position, so an out-of-range
     * position throws before anything is posted. Title and album come from the audio while the
     * thumbnail comes from that entry.
     */
    public void createNotificationPlayer(Audio audio, int iconResource) {
        clearFields();
        title.append(audio.getTitle());
        if (!StringUtils.isBlank(audio.getAlbumName())) {
            tvAlbumName.append(audio.getAlbumName());
        }
        this.iconResource = iconResource;

        int iconNormal = AppUtils.getNotificationIcon(context);
        Intent intent = getLaunchingIntent();

        // The view is built only after the title and album buffers are filled, because
        // createNotificationPlayerView reads them. getCurrentItem indexes the original playlist by
        // the audio's position.
        remoteView = createNotificationPlayerView(getCurrentItem(audio.getPosition()));
        // Looked up once and kept for every later notify call.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
        }

        // Lollipop and later use the framework builder; older versions take the NotificationCompat
        // branch, which sets the same fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // starting on OREO you need to create a notification channel
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, AppDelegate.getInstance().getCHANNEL_ID_AUDIO_PLAYER());
            } else {
                builder = new Notification.Builder(context);
            }
            // FLAG_CANCEL_CURRENT replaces any earlier content PendingIntent, so a tap opens the
            // player with the current extras; ongoing with no auto-cancel keeps the notification
            // showing while the player runs.
            notification = builder
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(iconNormal)
                    .setContent(remoteView)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconNormal))
                    .setContentIntent(PendingIntent.getActivity(context,
                            NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                    .setCategory(Notification.CATEGORY_SOCIAL)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .build();
            ((AudioPlayerService) context).startForeground(NOTIFICATION_ID, notification);
            // startForeground above ties the notification to the service cast from context, which
            // throws ClassCastException for any other Context; notify then posts under the same
            // ID.
            notificationManager.notify(NOTIFICATION_ID, notification);

        } else {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(iconNormal)
                    .setContent(remoteView)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconNormal))
                    .setContentIntent(PendingIntent.getActivity(context,
                            NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SOCIAL);


            builder.setOngoing(true);
            notification = builder.build();

            ((AudioPlayerService) context).startForeground(NOTIFICATION_ID, notification);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        // start service so that it kills if application is dismiss by user
        startAStickyService();
    }

    /**
     * On O and later, stores the notification and its ID in the NotificationInterface singleton
     * and then calls startForegroundService; a service started that way must call startForeground
     * soon after. Older versions use plain startService, and both paths use the application
     * context.
     */
    private void startAStickyService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationInterface.getInstance().setNotification(notification,NOTIFICATION_ID);
            context.getApplicationContext().startForegroundService(new Intent(context.getApplicationContext(), NewKillNotificationService.class));
        } else {
            context.getApplicationContext().startService(new Intent(context.getApplicationContext(), NewKillNotificationService.class));
        }
    }

    private void clearFields() {
        title.delete(0, title.length());
        tvAlbumName.delete(0, tvAlbumName.length());
    }

    /**
     * REORDER_TO_FRONT brings an existing AdvanceAudioPlayerActivity forward instead of stacking a
     * new one; the extras open it on the PLAYER screen and mark that it came from the
     * notification.
     */
    private Intent getLaunchingIntent() {
        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity
                .aapScreen.PLAYER);
        intent.putExtra(FROM_NOTIFICATION, true);
        return intent;
    }


    /**
     * Assigns the field as well as returning the view, and createNotificationPlayer assigns the
     * returned value again.
     */
    private RemoteViews createNotificationPlayerView(NewsFeedItem currentItem) {
        remoteView = new RemoteViews(context.getPackageName(),
                R.layout.aap_notification_layout_pause);
        // The play/pause button always uses request code 3; its icon is set later by
        // updateNotificationUI from the player state.
        remoteView.setOnClickPendingIntent(R.id.btn_playpause_notification,
                buildPendingIntent(PLAY, PAUSE_ID));

        remoteView.setTextViewText(R.id.txt_current_music_notification, title);
        // The album view is made visible only when there is text; a blank album leaves the
        // layout's default visibility.
        if (!StringUtils.isBlank(tvAlbumName.toString())) {
            remoteView.setViewVisibility(R.id.tvAlbumName, View.VISIBLE);
            remoteView.setTextViewText(R.id.tvAlbumName, tvAlbumName);
        }

        AapSetting aapSetting = AppUtils.getAapSetting();
        // A setting of 0 shows the previous/next track buttons. Any other value, or a null
        // setting, shows the backward/forward buttons instead: for example, music_bar_setting 1
        // hides btn_prev_notification and btn_next_notification and wires btnForward to FORWARD.
        if (aapSetting != null && aapSetting.getMusic_bar_setting() == 0) {
            remoteView.setViewVisibility(R.id.btnBackword, View.GONE);
            remoteView.setViewVisibility(R.id.btnForward, View.GONE);

            remoteView.setViewVisibility(R.id.btn_prev_notification, View.VISIBLE);
            remoteView.setViewVisibility(R.id.btn_next_notification, View.VISIBLE);

            remoteView.setOnClickPendingIntent(R.id.btn_next_notification,
                    buildPendingIntent(NEXT, NEXT_ID));
            remoteView.setOnClickPendingIntent(R.id.btn_prev_notification,
                    buildPendingIntent(PREVIOUS, PREVIOUS_ID));
        } else {
            remoteView.setViewVisibility(R.id.btnBackword, View.VISIBLE);
            remoteView.setViewVisibility(R.id.btnForward, View.VISIBLE);

            remoteView.setViewVisibility(R.id.btn_prev_notification, View.GONE);
            remoteView.setViewVisibility(R.id.btn_next_notification, View.GONE);

            remoteView.setOnClickPendingIntent(R.id.btnForward,
                    buildPendingIntent(FORWARD, NEXT_ID));
            remoteView.setOnClickPendingIntent(R.id.btnBackword,
                    buildPendingIntent(BACKWORD, PREVIOUS_ID));
        }

        // Each getter in this chain must return non-null; otherwise a NullPointerException leaves
        // createNotificationPlayer before anything is posted.
        setThumbImage(currentItem.getContent().getImages().getPromo().
                getOriginalUrl(), remoteView);

        return remoteView;
    }

    /**
     * Shows iconResource at once so a slow or failed load still leaves an icon. The loaded bitmap
     * is re-posted with a notify once a notification exists.
     */
    private void setThumbImage(String imgUrl, final RemoteViews rootView) {
        rootView.setImageViewResource(R.id.icon_player, iconResource);
        if (StringUtils.isBlank(imgUrl)) {
            return;
        }

        ImageLoader.getInstance().loadImage(imgUrl, ImageHelper.sAapThumbImageOption, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Only a bitmap with a known config is placed in the view; otherwise the fallback
                // icon is set.
                if (loadedImage != null && loadedImage.getConfig() != null) {
                    rootView.setImageViewBitmap(R.id.icon_player, loadedImage);
                    // View edits become visible only when notify re-posts; the fallback branches
                    // do not notify, so their icon appears with the next post.
                    if (notificationManager != null && notification != null) {
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                } else {
                    rootView.setImageViewResource(R.id.icon_player,
                            iconResource);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                rootView.setImageViewResource(R.id.icon_player,
                        iconResource);
            }
        });
    }

    /**
     * Swaps the play/pause button for the progress bar while show is true, swaps back when it is
     * false, and re-posts after each swap. Nothing happens before the view and manager exist, and
     * any exception is logged rather than thrown.
     */
    private void showProgressNotificationUI(boolean show) {
        try {

            if (show) {
                if (remoteView != null && notificationManager != null) {
                    remoteView.setViewVisibility(R.id.btn_playpause_notification, View.GONE);
                    remoteView.setViewVisibility(com.obvomex.RevoltSummit.R.id.progressbar, View.VISIBLE);
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            } else {
                if (remoteView != null && notificationManager != null) {
                    remoteView.setViewVisibility(R.id.btn_playpause_notification, View.VISIBLE);
                    remoteView.setViewVisibility(com.obvomex.RevoltSummit.R.id.progressbar, View.GONE);
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }

        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Hides the progress bar first, a call that re-posts on its own. It then sets the pause icon
     * while playing and the play icon otherwise, and posts again.
     */
    private void updateNotificationUI() {
        onDissmissProgress();
        if (remoteView != null) {
            if (audioPlayerInterface.isPlaying()) {
                remoteView.setImageViewResource(R.id.btn_playpause_notification, R.drawable
                        .pause_icon_aap);
            } else {
                remoteView.setImageViewResource(R.id.btn_playpause_notification, R.drawable
                        .play_icon_aap);

            }
            try {
                notificationManager.notify(NOTIFICATION_ID, notification);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }


    private void updateNotificationSongName(String name, String albumName, String imgUrl) {
        updateSongDetails(remoteView, imgUrl, name, albumName);
    }

    /**
     * Unlike the initial view, a blank album here hides the album view outright, so moving from a
     * track with an album to one without clears the old text. Nothing happens when no view has
     * been built.
     */
    private void updateSongDetails(RemoteViews remoteView, String imgUrl, String name,
                                   String albumName) {
        if (remoteView != null) {
            remoteView.setTextViewText(R.id.txt_current_music_notification, name);
            setThumbImage(imgUrl, remoteView);

            if (StringUtils.isBlank(albumName)) {
                remoteView.setViewVisibility(R.id.tvAlbumName, View.GONE);
            } else {
                remoteView.setViewVisibility(R.id.tvAlbumName, View.VISIBLE);
                remoteView.setTextViewText(R.id.tvAlbumName, albumName);
            }

            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }


    /**
     * Create a PendingIntent which will be broadcast to
     * AudioPlayerNotificationReceiver. The type parameter is
     * put into the "ACTION" extra to identify the action type.
     */
    private PendingIntent buildPendingIntent(String type, int requestCode) {
        Intent intent = new Intent(context.getApplicationContext(),
                AudioPlayerNotificationReceiver.class);
        intent.putExtra("ACTION", type);
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with the same request code and only
        // replaces its extras with this type.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    public void playNextSong() {

    }

    /**
     * Pause and play both refresh through updateNotificationUI, which reads isPlaying rather than
     * relying on which callback fired.
     */
    @Override
    public void pauseAudio() {
        updateNotificationUI();

    }

    @Override
    public void playAudio() {
        updateNotificationUI();

    }

    @Override
    public void onPreparedAudio(int position) {

    }

    /**
     * Looks up the item by audio.getPosition(), not by the position argument. An out-of-range
     * index or a failure inside updateNotification is caught and logged.
     */
    @Override
    public void onPreparedAudio(Audio audio, int position) {
        try {
            NewsFeedItem item = AudioPlayerInterface.getInstance(context.getApplicationContext()).
                    getOriginalPlaylist().get(audio.getPosition());
            updateNotification(item);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }


    @Override
    public void onCompletedAudio() {
    }

    @Override
    public void onPaused() {
        // Records the paused state on the AudioPlayer singleton before the icon refresh; the
        // instance is checked for null first.
        AudioPlayer instance = AudioPlayer.getInstance();
        if (instance != null)
                instance.setPaused(true);
        updateNotificationUI();
    }

    @Override
    public void onPlaying() {
        AudioPlayer.getInstance().setPaused(false);
        updateNotificationUI();

    }

    @Override
    public void onLockedAudio() {

    }
    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    @Override
    public void onTimeChanged(long currentPosition) {

    }

    @Override
    public void onConectionError() {

    }
    @Override
    public void onTimeChange(long currentTimeInMillSeconds) {

    }

    @Override
    public void onBufferingUpdate(int perc) {

    }

    @Override
    public void onContinueAudio() {

    }

    @Override
    public void onSongPause() {

    }

    @Override
    public void onSongResume() {

    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void playPreviousSong() {

    }

    @Override
    public void onConnectionError() {

    }

    @Override
    public void onShowProgress() {
        showProgressNotificationUI(true);
    }

    @Override
    public void onDissmissProgress() {
        showProgressNotificationUI(false);
    }

    @Override
    public void onBufferingStatusChanged(boolean isBuffering) {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void resetPlayerInfo(int pageIndex) {

    }

    @Override
    public void onAutoResume() {

    }

    /**
     * Same path as onPreparedAudio, but indexed by the given position; failures are logged.
     */
    @Override
    public void onPlayingNextSong(int positionSong) {
        try {
            updateNotification(getCurrentItem(positionSong));
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

    }

    /**
     * Pushes the name, album title and promo image URL into the view; the album title is null when
     * the item has no album, which hides the album view. It then sets the play/pause alpha from
     * the current audio's lock state. It throws if remoteView was never built or a getter in the
     * content chain returns null, and both callers catch and log.
     */
    private void updateNotification(NewsFeedItem newsFeedItem) {
        // set title, album and image for notification
        String url = newsFeedItem.getContent().getImages().getPromo().getOriginalUrl();
        updateNotificationSongName(newsFeedItem.getContent().getName(), (newsFeedItem.
                getContent().getAlbum() != null) ? newsFeedItem.getContent().getAlbum().
                getTitle() : null, url);
        if (audioPlayerInterface.getCurrentAudio() != null && audioPlayerInterface.getCurrentAudio
                ().isLocked()) {
            // Dims the play/pause button for locked audio, 50 out of 255, and makes it fully
            // opaque otherwise. The notify below shows the change.
            remoteView.setInt(R.id.btn_playpause_notification, "setAlpha", 50);
        } else {
            remoteView.setInt(R.id.btn_playpause_notification, "setAlpha", 255);
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside 0..size-1, and callers rely
     * on their own catch for that.
     */
    private NewsFeedItem getCurrentItem(int postion) {
        return AudioPlayerInterface.getInstance(context).getOriginalPlaylist().get(postion);

    }

    /**
     * Ends the registration made in the constructor, so the player stops calling back into this
     * object.
     */
    @Override
    public void onKill() {
        if (audioPlayerInterface != null) {
            audioPlayerInterface.removeAudioPlayerCallback(this);
        }
    }
}
