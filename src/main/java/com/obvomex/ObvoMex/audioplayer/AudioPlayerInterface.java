/*
 * Coordinates one shared audio player, the screens that show its state, and the download manager
 * that saves tracks for offline use. Player events come in through the service listener methods
 * and are passed to every registered AudioPlayerCallback by updateAudioCallbackStatus, which also
 * steps past a locked track when no listener handles it. A list of NewsFeedItem cards,
 * originalPlaylist, is kept beside the player's Audio list and is read by the player's index, so
 * both lists are expected to match position for position. Download events are matched to cards in
 * downloadingQueue by audio token and passed to the downloader listener and the GroupDownloader.
 * When a rebuild finishes, the playlist entry is pointed at the local file and the stored song row
 * is marked as ended. The player field starts null and is created by initPlaylist or addAudio.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralvotor.AudioPlayerProxy;
import com.ralvotor.activities.VrDetailsActivity;
import com.ralvotor.downloader.core.DownloadManager;
import com.ralvotor.downloader.core.DownloadManagerPro;
import com.ralvotor.downloader.database.elements.Task;
import com.ralvotor.downloader.report.ReportStructure;
import com.ralvotor.downloader.report.listener.DownloadManagerListener;
import com.ralvotor.widgets.AudioPlayerListener;
import com.squareup.picasso.Picasso;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.audioplayer.exceptions.AudioListNullPointerException;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.AudioPlayerAdapter;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.gamification.GamificationHandler;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AudioPlayerInterface implements DownloadManagerListener, AudioPlayerService.AudioPlayerServiceListener ,AudioPlayerService.OnInvalidPathListener, AudioPlayerAdapter.OnItemClickListener{

    /**
     * Suffixes added after the card id in saved file names; downloadImage builds names of the form
     * <download folder string><cardId><suffix>.png.
     */
    public static final String PREFIX_LARGE_IMG = "_large";
    public static final String PREFIX_WAVEFORM = "_waveform";
    public static final String PREFIX_THUMB_IMG = "_thumb";
    /**
     * downloadCompleteList rejects a group when the queued count plus the new filtered count
     * reaches this value. For example, 50 queued plus 10 new gives 60, which is rejected, while 50
     * plus 9 is allowed.
     */
    public static final int MAX_DOWNLOAD_LIMIT = 60;
    public static final int NOT_SUGGESTING_SONG_POSITION = -1;
    /**
     * Total duration is rewritten on each AUDIO_PREPARED dispatch. The current position and
     * pausedSongItem are captured from currentSeekPosition and the card at the playing index when
     * AUDIO_PAUSED is dispatched.
     */
    private long pausedSongTotalDuration ;
    private long pausedSongCurrentDuration ;
    public NewsFeedItem pausedSongItem;

    /**
     * Chooses which token field of the NewsFeedItem receives the task id that prepareDownload gets
     * back from addTask.
     */
    public enum downloadTypes {
        AUDIO, WAVEFORM, IMG_LARGE, IMG_THUMB
    }

    /**
     * Screen-side listener. Each instance in callbackListeners receives every dispatched event in
     * the order it was registered.
     */
    public interface AudioPlayerCallback {
        void onShowProgress();

        void onDissmissProgress();

        void onError(String error);

        void onPreparedAudio(Audio audio, int songDuration);

        void resetPlayerInfo(int audioPoistion);

        void onSongPause();

        void onSongResume();

        void onTimeChange(long currentTime);

        void onBufferingUpdate(int percent);

        void onConectionError();

        /**
         * Returning true means this listener took care of the locked track, so dispatch stops at
         * once and no track is skipped. If every listener returns false, or none is registered,
         * the player moves to the neighbouring track.
         */
        boolean doHandleLockAudio();

        void onAutoResume();

        void onPlayingNextSong(int nextSongPosition);
    }

    /**
     * This enum stores the methods whose names correspond to the callback listener
     */
    private enum CallbackType {
        /**
         * Each constant maps to exactly one case of the switch in updateAudioCallbackStatus, and
         * that case chooses the callback method to call.
         */
        SHOW_PROGRESS_BAR, SHOW_ERROR, DISMISS_PROGRESS, AUDIO_PREPARED, RESET_PLAYER, AUDIO_PAUSED, AUDIO_RESUME, TIME_CHANGE, NEXT_SONG, ERROR_CONNECTION, BUFFER_PERCENT, AUTO_RESUME, LOCKED_AUDIO
    }

    /**
     * A single instance is set through setDownloaderListener. Progress reaches it at most once per
     * second, and onDownloadFinished is called only after the downloaded file has been rebuilt.
     */
    public interface AudioDownloaderListener {
        public void onDownloadFinished(long audioToken, NewsFeedItem newsFeedItem);

        public void onDownloadProcess(long audioToken, NewsFeedItem newsFeedItem, int percentage, long speed);

        public void onDownloadError(NewsFeedItem newsFeedItem);

        public void onDownloadCompleted(long token);
    }

    /**
     * Supplied by the caller of downloadCompleteList. getFilteredList keeps a card only when
     * userHasAccess returns true and checkExistingFile returns false. It passes false for both
     * flags and ACTION_DEFAULT as the action.
     */
    public interface CardLockVerifier {
         boolean userHasAccess(NewsFeedItem item, boolean skipPreviewPermission, boolean shouldNotShowDialog, AudioPlayerFragment.user_action playlistAction);

         boolean checkExistingFile(NewsFeedItem item, boolean skipGroupCheck);
    }

    /**
     * Handed to listener.confirmDownloading. Calling goAheadToDownloadProcedure registers the
     * filtered list as one group with the GroupDownloader.
     */
    public interface DownloadInitiatingWatcher {
        void goAheadToDownloadProcedure();
    }


    /**
     * Kept free of duplicates by addAudioPlayerCallback and emptied by kill.
     */
    private ArrayList<AudioPlayerCallback> callbackListeners = new ArrayList<AudioPlayerCallback>();
    private AudioPlayer player;
    /**
     * Process-wide instance. kill sets it to null so the next getInstance call builds a new one.
     */
    private static AudioPlayerInterface mInstance;
    private Context applicationContext;
    public String currentlyPlayingScreentypeId = "";
    /**
     * Stays null until addOriginalPlaylist first runs. Methods that index it without a null check
     * expect at least one card to have been added.
     */
    private ArrayList<NewsFeedItem> originalPlaylist;
    /**
     * Id of the last track reported by callSSOAnyalaytics, so that the same track is not reported
     * twice in a row.
     */
    private String oldAudioId = "";
    public boolean isLocalPlaylist;
    private NewsFeedPagination pagination;
    /**
     * Cards whose audio download is running. Download callbacks find them by audioToken, and
     * addToDownloadQueue rejects a card whose id is already present (case-insensitive).
     */
    private ArrayList<NewsFeedItem> downloadingQueue;
    private AudioDownloaderListener downloaderListener;
    /**
     * previousUpdatedTime and timeGap together throttle onDownloadProcess to one forwarded update
     * per timeGap milliseconds.
     */
    private long previousUpdatedTime = 0;
    private long timeGap = 1000; // 1 secods
    private final GroupDownloader groupDownloader;
    /**
     * Last position reported by onTimeChanged. It is read by the TIME_CHANGE dispatch and copied
     * into pausedSongCurrentDuration on pause.
     */
    private long currentSeekPosition;
    private String playlistLogoUrl;
    /**
     * Starts false, so the first report of a working connection always triggers a check for queued
     * download tasks.
     */
    private boolean hasNetwork;
    public String currentScreenName;
    public String infoDescription;
    public Album currentAlbum;

    /**
     * Takes the card at the player's current index, so originalPlaylist must be set and must line
     * up with the player's list. It is called once per listener inside the dispatch loop, so with
     * no listeners registered nothing is captured.
     */
    private void setValueforSeek(){
        pausedSongItem = originalPlaylist.get(player.getCurrentPlayingIndex());
        pausedSongCurrentDuration = currentSeekPosition;
    }

    public AudioPlayerFragment.screen_type currentScreentype;

    /**
     * Stores the application context for later use. The proxy listener registered here uses the
     * ctx from the first getInstance call to reach the music bar. That listener shows or hides the
     * bar, opens the advanced player for a card id, and pauses playback.
     */
    private AudioPlayerInterface(Context ctx) {
        applicationContext = AppUtils.getApplicationContext(ctx);
        downloadingQueue = new ArrayList<>();
        groupDownloader = GroupDownloader.getInstance(ctx);
        AudioPlayerProxy.getInstance().setAudioPlayerListener(new AudioPlayerListener() {
            @Override
            public void showMusicBar() {
                MusicBar.getMusicBarInstance(ctx).setIsAvailable(true);
                MusicBar.getMusicBarInstance(ctx).showMusicBar();
            }

            @Override
            public void hideMusicBar() {
                MusicBar.getMusicBarInstance(ctx).setIsAvailable(false);
                MusicBar.getMusicBarInstance(ctx).hideMusicBar();
            }

            @Override
            public void openAdvanceAudioPlayer(int cardId, VrDetailsActivity vrDetailsActivity) {
                openAdvanceAudioPlayerLocal(vrDetailsActivity,cardId);
            }

            @Override
            public void pause() {
                // Pauses only while something is playing. Any exception is logged when it carries
                // a message and is otherwise dropped.
                try {
                    if (isPlaying()) {
                        pauseAudio();
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        AndroidLogger.logException(e.getMessage());
                }
            }
        });
    }
    /**
     * Works on a background thread. It collects location, age and gender, fetches the card for
     * virtual_card as an "AudioTrack", and then on the UI thread either closes the activity and
     * opens the advanced player with the card's bundle, or shows the filtered-card message. A
     * missing token or a null response only dismisses the progress dialog and closes the activity.
     */
    public void openAdvanceAudioPlayerLocal(final VrDetailsActivity vrDetailsActivity, final int virtual_card){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location loc = AppDelegate.getInstance() != null ? AppDelegate.getInstance().getCurrentLocation() : null;
                String latitude = null;
                String longitude = null;
                String age = null;
                String selectedGender = null;
                if (loc != null) {
                    latitude = loc.getLatitude() + "";
                    longitude = loc.getLongitude() + "";
                }
                OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                // The location lookup above is skipped when no app instance exists. This is the
                // path that closes the VR activity in that case.
                if(AppDelegate.getInstance() == null){
                    vrDetailsActivity.dismissProgressDialog();
                    vrDetailsActivity.finishAcivity();
                    return;
                }
                // Age and gender are sent only for a signed-in user who is not a guest. A birth
                // date that cannot be parsed is logged and leaves age null. Gender is lowercased
                // before it is sent.
                if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    try {
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            // The stored birth date is first passed through
                            // DateUtils.formatBirthDate and is then parsed as month/day/four-digit
                            // year.
                            DateTimeFormatter dtf = DateTimeFormat.forPattern("MM/dd/yyyy");
                            DateTime dob = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), dtf);
                            DateTime now = DateTime.now();
                            // Same derivation as in downloadCompleteList: whole years from the
                            // birth date to now.
                            age = Years.yearsBetween(dob, now).getYears() + "";
                        }
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }
                    selectedGender = (AppSession.getInstance().getMainUser().getGender() != null ? AppSession.getInstance().getMainUser().getGender().toLowerCase() : null);
                }
                if (token != null) {
                    // The numeric card id is sent as its decimal string, for example 57 becomes
                    // "57".
                    Response response = RestContext.getSingleItem(token.getAccessToken(), virtual_card + "", "AudioTrack", latitude, longitude, age, selectedGender, false,vrDetailsActivity);
                    if (response != null) {
                        final SingleCard singleCardResponse = (SingleCard) response;
                        vrDetailsActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                vrDetailsActivity.dismissProgressDialog();
                                // A response with no card keeps the activity open and shows an
                                // alert instead of opening the player.
                                if (singleCardResponse.getCard() != null) {
                                    vrDetailsActivity.finishAcivity();
                                    ApplicationPager.openAdvancedAudioPlayer(vrDetailsActivity, singleCardResponse.getCard().toBundle());
                                } else {
                                    vrDetailsActivity.showAlertDialogOneButton(applicationContext.getString(R.string.singlecard_filtered_card_message));
                                }
                            }
                        });
                        // Returning here keeps the fallback close block below from running once a
                        // response has been handled.
                        return;
                    }
                }
                // Reached when there is no access token or the request returned null. Both cases
                // end with the activity closed.
                vrDetailsActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        vrDetailsActivity.dismissProgressDialog();
                        vrDetailsActivity.finishAcivity();
                    }
                });
            }
        }).start();
    }
    /**
     * Synchronized lazy creation. ctx is used only by the call that builds the instance and is
     * ignored afterwards.
     */
    public static synchronized AudioPlayerInterface getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AudioPlayerInterface(ctx);
        }
        return mInstance;
    }

    /**
     * Replaces the shared instance directly. Nothing is done to the instance it replaces.
     */
    public static void setmInstance(AudioPlayerInterface mInstance) {
        AudioPlayerInterface.mInstance = mInstance;
    }

    /**
     * Numbers the entries 0..n-1 in list order and then builds a new AudioPlayer, replacing any
     * existing one. For example, three audios get positions 0, 1 and 2. This object is registered
     * as both the player's listener and its invalid-path listener.
     */
    public void initPlaylist(List<Audio> playlist) {
        sortPlaylist(playlist);
        player = new AudioPlayer(applicationContext, playlist, this);
        player.registerInvalidPathListener(this);
    }

    public void addAudioPlayerCallback(AudioPlayerCallback audioPlayerCallback) {
        // contains uses equals, so adding the same listener twice leaves one entry.
        if (audioPlayerCallback != null && !callbackListeners.contains(audioPlayerCallback)) {
            callbackListeners.add(audioPlayerCallback);
        }
    }

    public ArrayList<NewsFeedItem> getOriginalPlaylist() {
        return originalPlaylist;
    }

    public void removeAudioPlayerCallback(AudioPlayerCallback audioPlayerCallback) {
        if (audioPlayerCallback != null && callbackListeners.contains(audioPlayerCallback)) {
            callbackListeners.remove(audioPlayerCallback);
        }
    }

    /**
     * Creates an empty player if none exists. The new audio's position is set to the current list
     * size before it is appended, so a list of 4 places it at index 4 with position 4.
     */
    public void addAudio(Audio audio) {
        createJcAudioPlayer();

        List<Audio> playlist = player.getPlaylist();
        int pos = playlist.size();
        audio.setPosition(pos);
        if (!playlist.contains(audio)) {
            playlist.add(pos, audio);
        }
    }

    private void dismissProgressBar() {
        updateAudioCallbackStatus(CallbackType.DISMISS_PROGRESS);
    }

    /**
     * Sends one event to every registered listener. params carries the event payload: an int for
     * BUFFER_PERCENT and AUDIO_PREPARED, and a String for SHOW_ERROR.
     */
    private void updateAudioCallbackStatus(CallbackType callbackType, Object... params) {
        // When nothing is overridden, make sure to play the next song

        // delegate the audio callback
        boolean canPlayNextSong = CallbackType.LOCKED_AUDIO != callbackType;
        for (int counter = 0; counter < callbackListeners.size(); counter++) {
            final AudioPlayerCallback callback = callbackListeners.get(counter);
            try {
                switch (callbackType) {
                    case ERROR_CONNECTION:
                        callback.onConectionError();
                        break;
                    case BUFFER_PERCENT:
                        // params[0] must be an Integer here. A different type throws, and the
                        // catch below logs it and moves on to the next listener.
                        callback.onBufferingUpdate((int) params[0]);
                        break;
                    case AUDIO_RESUME:
                        callback.onSongResume();
                        break;
                    case AUDIO_PAUSED:
                        callback.onSongPause();
                        // Each pause records the playing card and position so the paused state can
                        // be read later through the getters.
                        setValueforSeek();
                        break;
                    case RESET_PLAYER:
                        callback.resetPlayerInfo(player.getCurrentPlayingIndex());
                        break;
                    case AUDIO_PREPARED:
                        callback.onPreparedAudio(player.getCurrentAudio(), (int) params[0]);
                        // The prepared duration is also kept as the paused song's total length.
                        setPausedSongTotalDuration((int) params[0]);
                        break;
                    case DISMISS_PROGRESS:
                        callback.onDissmissProgress();
                        break;
                    case SHOW_PROGRESS_BAR:
                        callback.onShowProgress();
                        break;
                    case TIME_CHANGE:
                        callback.onTimeChange(currentSeekPosition);
                        break;
                    case SHOW_ERROR:
                        callback.onError((String) params[0]);
                        break;
                    case NEXT_SONG:
                        callback.onPlayingNextSong(player.getCurrentPlayingIndex());
                        break;
                    case AUTO_RESUME:
                        callback.onAutoResume();
                        break;
                    case LOCKED_AUDIO:
                        // For example, with two listeners where the first returns false and the
                        // second returns true, dispatch ends at the second and nothing is skipped.
                        // If both return false, the loop ends and the player moves to the
                        // neighbouring track.
                        canPlayNextSong = callback.doHandleLockAudio();
                        if (canPlayNextSong) {
                            return;
                        } // prevent further callback updates if the audio has been unlocked from within the listener
                    default:
                        break;
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

        }
        // The skip follows the direction of travel. If the locked track at position 3 was reached
        // going forward, next(4) is called; if it was reached through previous, previous(2) is
        // called.
        if (!canPlayNextSong) {
            // When nothing is overridden, make sure to play the Next song
            if (player.isPreviousAudio()) {
                previous(player.getCurrentAudio().getPosition() - 1);
            } else {
                next(player.getCurrentAudio().getPosition() + 1);
            }
        }
    }

    private void showProgressBar() {
        updateAudioCallbackStatus(CallbackType.SHOW_PROGRESS_BAR);
    }

    /**
     * If the requested index is already playing and that audio is unlocked, this only resumes
     * playback. Otherwise it shows progress, moves the player and dispatches NEXT_SONG.
     * AudioListNullPointerException also closes the progress indicator; any other exception is
     * only printed.
     */
    public void next(int index) {
        // if the requested item is the current one and it is unlocked, only resume it
        if (player != null && (index == player.getCurrentPlayingIndex()) && player.getCurrentAudio() != null && !player.getCurrentAudio().isLocked()) {
            // allow to continue if the audio is unlocked from the onLockAudio callback
            if (!isPlaying()) {
                continueAudio();
            }
            return;
        }
        showProgressBar();
        try {
            player.nextAudio(index);
            updateAudioCallbackStatus(CallbackType.NEXT_SONG);
        } catch (AudioListNullPointerException e) {
            dismissProgressBar();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing unless Constants.IS_AAP_ENABLED is set. The progress indicator shown here is
     * closed by onContinueAudio or by the catch below.
     */
    public void continueAudio() {
        if (Constants.IS_AAP_ENABLED) {
            showProgressBar();
            try {
                player.continueAudio();
            }catch(Exception e){
                dismissProgressBar();
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    /**
     * Has the same IS_AAP_ENABLED gate as continueAudio and also checks for a player.
     * pauseSilently goes around both checks.
     */
    public void pause() {
        if(player!=null && Constants.IS_AAP_ENABLED){
        player.pauseAudio();}
    }

    /**
     * Works like next but has no shortcut for the current index. Progress is closed only for
     * AudioListNullPointerException.
     */
    public void previous(int index) {
        showProgressBar();
        try {
            player.previousAudio(index);
            updateAudioCallbackStatus(CallbackType.NEXT_SONG);
        } catch (AudioListNullPointerException e) {
            dismissProgressBar();
            AndroidLogger.logException(e.getMessage());
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * With no player this reports false. Otherwise it reports true whenever the player is not
     * paused.
     */
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return !player.isPaused();
    }

    /**
     * -100 means there is no player. songCurrentPosition uses the same value.
     */
    public int songDuration() {
        if (player != null) {
            return player.getSongDuration();
        }
        return -100;
    }

    public int songCurrentPosition() {
        if (player != null) {
            return player.getSongCurrentPosition();
        }
        return -100;
    }

    /**
     * Make sure to check this to ensure if this is not null
     */
    public Audio getCurrentAudio() {
        // With no current audio this falls back to the first playlist entry, so the playlist must
        // not be empty in that case, because get(0) on an empty list throws.
        if (player == null) {
            return null;
        }
        if (player.getCurrentAudio() == null) {
            return player.getPlaylist().get(0);
        }
        return player.getCurrentAudio();
    }

    /**
     * Creates an empty player only when none exists. It is used by addAudio so audios can be added
     * before any playlist is set.
     */
    private void createJcAudioPlayer() {
        if (player == null) {
            ArrayList<Audio> playlist = new ArrayList<Audio>();
            player = new AudioPlayer(applicationContext, playlist, this);
            player.registerInvalidPathListener(this);
        }
    }

    /**
     * Keeps the list order and sets each audio's position to its index.
     */
    private void sortPlaylist(List<Audio> playlist) {
        for (int counter = 0; counter < playlist.size(); counter++) {
            Audio audio = playlist.get(counter);
            audio.setPosition(counter);
        }
    }

    @Override
    public void onPreparedAudio(int duration) {
        dismissProgressBar();
        updateAudioCallbackStatus(CallbackType.AUDIO_PREPARED, duration);

        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getGamification_award_type() == 0 && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && ! AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            GamificationHandler.Companion.getInstance().rewardUserCoinForPlayingSong(player.getCurrentAudio().getId() + "", AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_song_in_playlist());
        } else {
            GamificationHandler.Companion.getInstance().clearData();
            GamificationHandler.Companion.getInstance().moniterSongProgress(getCurrentAudio().getId(), "AAP", duration);
        }
        if(AppSession.getInstance().getObvoMexClient()!=null &&
                AppSession.getInstance().getObvoMexClient().isEnable_musikhub_sso()){
            callSSOAnyalaytics();
        }
    }
    /**
     * Reports a track only when an access token is stored and the track id differs from oldAudioId
     * (case-insensitive). The request runs on its own thread and reads the current audio when it
     * starts.
     */
    private void callSSOAnyalaytics(){
        final String accessToken = SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken();
        Log.e("##oldAudioId = ", "" + oldAudioId);
        Log.e("##player.getCud() = ", ""+player.getCurrentAudio().getId());
        if(accessToken!=null && !oldAudioId.equalsIgnoreCase(player.getCurrentAudio().getId())){
            oldAudioId = player.getCurrentAudio().getId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String res = RestContext.createAudioAnalytics(accessToken,"",""+player.getCurrentAudio().getId());
                    Log.e("###audio res", ""+res);
                }
            }).start();
        }
    }
    @Override
    public void onCompletedAudio() {
        rewardUserForListeningSong();
        if(SharedPref.getInstance(applicationContext).isAutoPlayOn()) {
            next(-1);
        }
        else {
            updateAudioCallbackStatus(CallbackType.AUDIO_PAUSED);
            stopPlayer();
        }
    }

    /**
     * Guests and clients without a coin setup get nothing. Exceptions, for example a missing user
     * or client, are logged only when they carry a message.
     */
    private void rewardUserForListeningSong() {
        try {
            if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                AppDelegate.rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(), 0, "audiotrack", "", false, false, 8, applicationContext);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                AndroidLogger.logException(e.getMessage());
        }
    }
    /* Audio Function */

    @Override
    public void onPaused() {
        updateAudioCallbackStatus(CallbackType.AUDIO_PAUSED);
    }

    @Override
    public void onContinueAudio() {
        dismissProgressBar();
    }

    @Override
    public void onPlaying() {
        updateAudioCallbackStatus(CallbackType.AUDIO_RESUME);
    }

    @Override
    public void onTimeChanged(long duration) {
        currentSeekPosition = duration;
        updateAudioCallbackStatus(CallbackType.TIME_CHANGE);
        if(AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getGamification_award_type() == 1){
            GamificationHandler.Companion.getInstance().onUpdateSong((int)duration);
        }
    }

    @Override
    public void onError(String message) {
        updateAudioCallbackStatus(CallbackType.SHOW_ERROR, message);
    }

    /**
     * Shows the shared progress indicator while the player buffers and hides it afterwards.
     */
    @Override
    public void onBufferingStatusChanged(boolean isBuffering) {
        if (isBuffering) {
            showProgressBar();
        } else {
            dismissProgressBar();
        }
    }

    @Override
    public void onBufferingUpdate(int progress) {
        if(progress == 0){
            GamificationHandler.Companion.getInstance().clearData();
            GamificationHandler.Companion.getInstance().moniterSongProgress(getCurrentAudio().getId(),"AAP",songDuration());
        }else if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getGamification_award_type() == 0 && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && !  AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            GamificationHandler.Companion.getInstance().rewardUserCoinForPlayingSong(player.getCurrentAudio().getId() + "", AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_song_in_playlist());
        } else {
            GamificationHandler.Companion.getInstance().onUpdateSong(progress);
        }
        updateAudioCallbackStatus(CallbackType.BUFFER_PERCENT, progress);
    }

    /**
     * pauseAudio and playAudio come from the service, for example from notification controls, and
     * go through the gated pause and continueAudio.
     */
    @Override
    public void pauseAudio() {
        pause();
    }

    @Override
    public void playAudio() {
        continueAudio();
    }

    @Override
    public void onConnectionError() {
        updateAudioCallbackStatus(CallbackType.ERROR_CONNECTION);
    }

    @Override
    public void onLockedAudio() {
        if (player != null) {
            pauseAudio();
        }
        updateAudioCallbackStatus(CallbackType.LOCKED_AUDIO);
    }

    /**
     * a locked audio flag might be removed if the audio as already been downloaded after the pause of the media player
     */
    @Override
    public void onAutoResume() {
        updateAudioCallbackStatus(CallbackType.AUTO_RESUME);
    }

    @Override
    public void playNextSong() {
        GamificationHandler.Companion.getInstance().clearData();
        next(-1);
    }

    @Override
    public void playPreviousSong() {
        GamificationHandler.Companion.getInstance().clearData();
        previous(-1);
    }

    /**
     * Award type 1 restarts tracking from the new position. This line reads the client without a
     * null check, so a client must be present here.
     */
    public void seekPlayerTo(int progress) {
        if (player != null) {
            player.seekTo(progress);
            if(AppSession.getInstance().getObvoMexClient().getGamification_award_type() == 1) {
                GamificationHandler.Companion.getInstance().clearData();
                GamificationHandler.Companion.getInstance().moniterSongProgress(getCurrentAudio().getId(), "AAP", progress);
            }
        }
    }

    /**
     * Releases the player, drops the shared instance, and empties group downloads, the downloader
     * listener and all callbacks. A later getInstance builds a new coordinator.
     */
    public void kill() {
        if (player != null) {
            player.kill();
        }
        mInstance = null;
        groupDownloader.clear();
        downloaderListener = null;
        if (callbackListeners != null) {
            callbackListeners.clear();
        }
    }

    @Override
    public void onPathError(Audio audio) {
        dismissProgressBar();
    }

    /**
     * Marks the first entry as current and then resumes it, which is subject to the same
     * IS_AAP_ENABLED gate.
     */
    public void playFirstSong() {
        setFirstSongToPlay();
        continueAudio();
    }

    private void setFirstSongToPlay() {
        if (player != null) {
            player.setFirstSongToPlay();
        }
    }

    public static AudioPlayerInterface init(Context ctx) {
        return getInstance(ctx);
    }

    /**
     * Creates the list on first use and ignores a card whose id is already present
     * (case-sensitive).
     */
    public void addOriginalPlaylist(NewsFeedItem item) {
        if (originalPlaylist == null)
            originalPlaylist = new ArrayList<>();
        for (int i = 0; i < originalPlaylist.size(); i++) {
            if (originalPlaylist.get(i).getId().equals(item.getId())) return;
        }
        originalPlaylist.add(item);
    }

    /**
     * No bounds check, so a position outside the list throws.
     */
    public NewsFeedItem getNewsFeedItem(int position) {
        return originalPlaylist.get(position);
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    /**
     * Empties the card list and passes fullClear on to the player's own clear.
     */
    public void clearPlayList(boolean fullClear) {
        if (originalPlaylist != null) {
            originalPlaylist.clear();
        }
        if (player != null) {
            player.clearPlaylist(fullClear);
        }
    }

    public void skipForward(int millis) {
        if (player != null) {
            player.skipForward(millis);
        }
    }

    public void pauseSilently() {
        if (player != null) {
            player.pauseAudioSilently();
        }
    }

    /**
     * Clears the lock flag on the audio at position. If that audio is current and paused, playback
     * resumes. A bad position or a missing player ends in the empty catch.
     */
    public void unlockAudio(int position) {
        try {
            Audio audio = player.getPlaylist().get(position);
            audio.setIsLocked(false);
            if (position == getCurrentAudio().getPosition() && !isPlaying()) {
                continueAudio();
            }
        } catch (Exception e) {
            // Audio might not have been added to the playlist
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.stopPlayer();
        }
    }

    // -----DOWNLOADING FUNCTIONS------->>

    @Override
    public synchronized void OnDownloadStarted(long token) {
        NewsFeedItem newsFeedItem = getDownloadingItem(token);
        if (newsFeedItem == null) return;
        if (newsFeedItem != null && newsFeedItem.getContent() != null) {
            downloadImage(newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl(), PREFIX_LARGE_IMG, newsFeedItem);
            downloadImage(newsFeedItem.getContent().getImages().getPromo().getOriginalUrl(), PREFIX_THUMB_IMG, newsFeedItem);
        }
    }

    /**
     * Linear search by audioToken. Returns null when the token belongs to no queued card.
     */
    private NewsFeedItem getDownloadingItem(long token) {
        // call the listener with the card id

        for (int i = 0; i < downloadingQueue.size(); i++) {
            NewsFeedItem newsFeedItem = downloadingQueue.get(i);
            if (token == newsFeedItem.audioToken) {
                return newsFeedItem;
            }
        }
        return null;
    }

    @Override
    public void OnDownloadPaused(long token, boolean arg1) {
    }

    @Override
    public void onDownloadProcess(long token, double percent, long speed) {
        // Update at most once per timeGap
        if (System.currentTimeMillis() < previousUpdatedTime + timeGap) {
            return;
        }
        previousUpdatedTime = System.currentTimeMillis();
        for (int i = 0; i < downloadingQueue.size(); i++) {
            NewsFeedItem newsFeedItem = downloadingQueue.get(i);
            if (token == newsFeedItem.audioToken) {
                if (downloaderListener != null) {
                    // The percentage is cut to an int, so 42.9 is reported as 42. The
                    // GroupDownloader receives the same values.
                    downloaderListener.onDownloadProcess(token, newsFeedItem, (int) percent, speed);
                }
                groupDownloader.onDownloadProcess(token, newsFeedItem, (int) percent, speed);
                return;
            }
        }
    }


    @Override
    public void OnDownloadFinished(long token) {
        NewsFeedItem downloadedItem = getDownloadingItem(token);
        if (downloadedItem == null) return;



    }

    @Override
    public void OnDownloadRebuildStart(long token) {
    }

    @Override
    public void OnDownloadRebuildFinished(long token) {
        for (int counter = 0; counter < downloadingQueue.size(); counter++) {
            NewsFeedItem newsFeedItem = downloadingQueue.get(counter);
            if (token != newsFeedItem.audioToken) {
                continue;
            }
            SharedPref.getInstance(applicationContext).setDownloadsLastUpdatedDate(Calendar.getInstance().getTime());
            if (downloaderListener != null) {
                downloaderListener.onDownloadFinished(token, newsFeedItem);
            }
            groupDownloader.onDownloadFinished(token,newsFeedItem);

            updateDownloadedItemInPlayer(newsFeedItem.getId());
            removeDownloadingItem(counter);
            break;
        }
        updateDownloadedSongDb(token);

    }

    /**
     * Looks for the playlist audio with this card id and then for its mp3 or wav task. The card at
     * the same index in originalPlaylist gets the same path, which relies on both lists lining up.
     * The method returns after the first id match even when no task is found.
     */
    private void updateDownloadedItemInPlayer(String cardId) {
        /**
         * Just update the current playlist's Audio path .
         * card must be same
         */
        if(StringUtils.isBlank(cardId)){
            return;
        }
        if(player == null){
            return;
        }
        List<Audio> audioList = player.getPlaylist();
        ArrayList<NewsFeedItem> originalNewsFeedList = getOriginalPlaylist();
        if(audioList == null || originalNewsFeedList == null){
            return;
        }else if(audioList.size() ==0 || originalNewsFeedList.size() == 0){
            return;
        }
        for(int i =0;i<audioList.size();i++){
            Audio audio = audioList.get(i);
            if(audio.getId().equals(cardId)){ // Just chagne here the path in playlist .
                Task task = getTaskFromCardId(cardId);
                if(task!=null && task.save_address != null){
                    try{
                    // The local path is built as <task.save_address>/<cardId>.<task.extension>.
                    // Example: save address "/x", card "42" and extension mp3 give "/x/42.mp3".
                    String updatedPath = task.save_address+"/"+cardId+"."+task.extension;
                        audio.updatePath(updatedPath,AudioOrigin.FILE_PATH);
                        originalNewsFeedList.get(i).getContent().setAudioFileUrl(updatedPath);
                    }catch(Exception e){
                        AndroidLogger.logException(e.getMessage());
                    }
                }
                return;
            }
        }

    }

    /**
     * Unknown tokens leave the database untouched.
     */
    private void updateDownloadedSongDb(long token) {
        Song song = AppDelegate.getDataContext().getSong(token);
        if (song == null) {
            return;
        }
        // STATE_END is the value this class writes once a song's download has finished rebuilding.
        song.setState(DownloadManagerPro.STATE_END);
        AppDelegate.getInstance();
        AppDelegate.getDataContext().updateSong(song);
    }

    @Override
    public void OnDownloadCompleted(long token) {
        if (downloaderListener != null) {
            downloaderListener.onDownloadCompleted(token);
        }
        groupDownloader.onDownloadCompleted(token);
        // check for queued item
        DownloadManagerPro mainPro = getDownloaderManager();
        mainPro.checkForQueuedTasks();

    }

    @Override
    public void connectionLost(long token) {
    }

    /**
     * Returns the download manager's task id. If the manager throws, a toast is shown and -1 is
     * returned, which prepareDownload treats as failure.
     */
    public int addTask(String fileName, String url, boolean allowedNetworkTypes, boolean folder, String extraName, String extension) {
        try {
            return getDownloaderManager().addTask(fileName, url, allowedNetworkTypes, folder, extraName, extension);
        } catch (Exception e) {
            Toast.makeText(applicationContext, R.string.unable_to_start_download_msg, Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    /**
     * Looked up on every call from the shared DownloadManager using the application context.
     */
    private DownloadManagerPro getDownloaderManager() {
        return DownloadManager.getDoownloadManager(applicationContext).getDMPro();
    }

    public int maintainQueue(int taskId, boolean action) {
        DownloadManagerPro pro = getDownloaderManager();
        return pro.maintainQueue(taskId, action);
    }

    public ReportStructure singleDownloadStatus(int taskID) {
        DownloadManagerPro pro = getDownloaderManager();
        return pro.singleDownloadStatus(taskID);
    }

    public boolean isConnectionRetryShown() {
        return getDownloaderManager().isConnectionRetryShown();
    }

    public void setConnectionRetryShown(boolean flag) {
        getDownloaderManager().setConnectionRetryShown(flag);
    }

    /**
     * Returns the first task whose extension is exactly "mp3" or "wav", so image and waveform
     * tasks of the same card are skipped. Returns null when no such task exists.
     */
    public Task getTaskFromCardId(String cardId) {
        ArrayList<Task> tasks = getDownloaderManager().getAllTaskFromCardId(cardId);
        if (tasks == null) {
            return null;
        }
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).extension.equals("mp3") || tasks.get(i).extension.equals("wav")) {
                return tasks.get(i);
            }
        }
        return null;
    }

    /**
     * Pauses the task by the card's audio token and removes the first queued card with the same
     * id.
     */
    public void pauseDownload(NewsFeedItem newsFeedItem) {
        DownloadManagerPro downloaderManager = getDownloaderManager();
        downloaderManager.pauseDownload(newsFeedItem.audioToken);
        for (int counter = 0; counter < downloadingQueue.size(); counter++) {
            if (downloadingQueue.get(counter).getId().equals(newsFeedItem.getId())) {
                removeDownloadingItem(counter);
                return;
            }
        }

    }

    /**
     * Indices outside the queue are ignored rather than raising an error.
     */
    private synchronized void removeDownloadingItem(int pos) {
        if (pos < downloadingQueue.size()) {
            downloadingQueue.remove(pos);
        }
    }

    /**
     * Removes the card from the queue and then deletes its tasks one at a time. The loop stops
     * after three deletions even if tasks for the card remain.
     */
    public boolean delete(String cardId, boolean isComplete) {
        for (int counter = 0; counter < downloadingQueue.size(); counter++) {
            if (downloadingQueue.get(counter).getId().equalsIgnoreCase(cardId)) {
                removeDownloadingItem(counter);
            }
        }
        int loopcounter = 0;
        DownloadManagerPro downloaderManager = getDownloaderManager();
        boolean deletedStatus = true;
        while (downloaderManager.getTaskFromCardId(cardId) != null && loopcounter < 3) {
            loopcounter++;
            downloaderManager.delete(downloaderManager.getTaskFromCardId(cardId).id, isComplete);

        }
        return deletedStatus;
    }

    /**
     * Synchronized. Null items and ids already queued (case-insensitive) are ignored.
     */
    public synchronized void addToDownloadQueue(NewsFeedItem item) {
        if (item != null && !alreadyInDownloadingQueue(item.getId())) {
            downloadingQueue.add(item);
        }
    }

    private boolean alreadyInDownloadingQueue(String cardId) {
        for (int i = 0; i < downloadingQueue.size(); i++) {
            if (downloadingQueue.get(i).getId().equalsIgnoreCase(cardId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAlreadyInitiated = false;

    // managed this function not to work always
    public void initDownloader(String downloadPath, int maxNumber, boolean forceRestart) {
        if (isAlreadyInitiated && !forceRestart) {
            return;
        } else {
            isAlreadyInitiated = true;
        }
        DownloadManagerPro downloaderManager = getDownloaderManager();
        downloaderManager.init(downloadPath, maxNumber, this);
    }

    /**
     * Shows progress, starts the track at songPosition from the beginning and dispatches
     * NEXT_SONG. Any failure hides progress and is logged.
     */
    public void playFromScratch(int songPosition) {
        showProgressBar();
        try {
            player.playFromScratch(songPosition);
            updateAudioCallbackStatus(CallbackType.NEXT_SONG);
        } catch (Exception e) {
            dismissProgressBar();
            AndroidLogger.logException(e.getMessage());
        }
    }

    public boolean isStarted() {
        if (player == null) {
            return false;
        }
        return player.isStarted();
    }

    public void clearCurrentAudio() {
        if (player == null) {
            return;
        }
        player.clearCurrentAudio();
    }

    public void setCurrentAudio(int i) {
        if (player == null) {
            return;
        }
        player.setCurrentAudio(i);
    }

    /**
     * Case-sensitive id search. Returns null when the list has never been created.
     */
    public NewsFeedItem getNewsFeedItem(String id) {
        if (originalPlaylist == null) {
            return null;
        }
        for (int j = 0; j < originalPlaylist.size(); j++) {
            if (originalPlaylist.get(j).getId().equals(id)) {
                return originalPlaylist.get(j);
            }
        }
        return null;
    }

    /**
     * Removes the card first and then the player entry at the same index. A failure is logged
     * after whatever removal already happened.
     */
    public void removeFromCurrentPlaylist(int position) {
        try {
            originalPlaylist.remove(position);
            player.removeFromCurrentPlaylist(position);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Moves the matching card to updatedPosition, or to the end when that index is out of range.
     * The player is then given the new index and the old one. For example, moving the card at
     * index 1 in a list of five to 3 calls player.reorderSong(3, 1).
     */
    public void reorderSong(String id, int updatedPosition) {
        for (int i = 0; i < originalPlaylist.size(); i++) {
            NewsFeedItem item = originalPlaylist.get(i);
            String itemId = item.getId();
            if (itemId.equals(id)) {
                originalPlaylist.remove(i);
                try {
                    originalPlaylist.add(updatedPosition, item);
                } catch (Exception e) {
                    originalPlaylist.add(item);
                }
                player.reorderSong(updatedPosition, i);
                break;
            }
        }
    }

    public void updateCurrentPlayingIndex() {
        player.updateCurrentPlayingIndex();
    }

    // The following method is used to handle the download list of audio track
    public void downloadCompleteList(final BaseActivity activity,
                                     final AudioPlayerFragment.screen_type currentScreen,
                                     final String currentCollectionId, final String currentCollectionName, final String logoUrl, final AudioPlayerFragment.DownloadListListener listener, final CardLockVerifier cardLockVerifier) {

        // listener is still used when activity is null, so the listener must never be null.
        if (activity == null) {
            listener.onDownloadingListFailed();
            return;
        }
        if (currentScreen == AudioPlayerFragment.screen_type.PLAYLIST || currentScreen == AudioPlayerFragment.screen_type.ALBUM) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Get the track ids
                    List<NewsFeedItem> downloadingSourceList = null;
                    long totalSize = 0;
                    ArrayList<NewsFeedItem> filteredList = new ArrayList<>();
                    // For a local playlist, the stored playlist holds space-separated song ids,
                    // for example "12 15 19" gives three lookups. Each song's stored JSON is
                    // turned back into a card, and the collection id must parse as a long.
                    if (currentScreen != AudioPlayerFragment.screen_type.ALBUM && isLocalPlaylist) {
                        String[] songIdArr = AppDelegate.getDataContext().getPlaylist(Long.parseLong(currentCollectionId)).getSongIdArray().trim().split(" ");
                        downloadingSourceList = new ArrayList<>();
                        for (int j = 0; j < songIdArr.length; j++) {
                            Song song = AppDelegate.getDataContext().getSong(songIdArr[j]);
                            NewsFeedItem feed = ConversionHelper.objectFromJson(song.getJson(), NewsFeedItem.class);
                            downloadingSourceList.add(feed);
                        }
                        totalSize = getFilteredList(cardLockVerifier, downloadingSourceList, filteredList, groupDownloader);
                    } else { // api call and filter
                        OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                        if (token == null) {
                            // With no token only a warning dialog is shown; the listener is not
                            // called.
                            activity.showWarningDialog(applicationContext.getString(com.obvomex.ObvoMex.R.string.error_access_token_not_found));
                            return;
                        }
                        // Get the list of all the track ids to be downloaded
                        String strAge = null;
                        String selectedGender = null;
                        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                            try {
                                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                                    DateTimeFormatter dtf = DateTimeFormat.forPattern("MM/dd/yyyy");
                                    DateTime dob = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), dtf);
                                    DateTime now = DateTime.now();
                                    // The age in whole years from the birth date to now.
                                    strAge = Years.yearsBetween(dob, now).getYears() + "";
                                }
                                selectedGender = (AppSession.getInstance().getMainUser().getGender() != null ? AppSession.getInstance().getMainUser().getGender().toLowerCase() : null);
                            } catch (Exception e) {
                                AndroidLogger.logException(e.getMessage());
                            }
                        }


                        Location loc = AppDelegate.getInstance().getCurrentLocation();
                        String latitude = null;
                        String longitude = null;
                        if (loc != null) {
                            latitude = loc.getLatitude() + "";
                            longitude = loc.getLongitude() + "";
                        }
                        // The PLAYLIST check sets the request's playlist flag, so albums are
                        // requested with false.
                        Response response = RestContext.getAudioCollection(currentCollectionId, token.getAccessToken(), "", latitude, longitude, strAge, selectedGender, currentScreen == AudioPlayerFragment.screen_type.PLAYLIST, true,applicationContext);
                        if (response == null) {
                            listener.onDownloadingListFailed();
                            return;
                        }
                        if (!response.isSuccess()) {
                            listener.onDownloadingListFailed();
                            return;
                        }
                        NewsFeedResponse newsFeedResponse = (NewsFeedResponse) response;
                        List<NewsFeedItem> items = newsFeedResponse.getCards();
                        // An empty card list calls noSongAvailableAfterFilter, while a null list
                        // counts as a failure.
                        if (items == null || items.size() == 0) {
                            if (items != null && items.size() == 0) {
                                listener.noSongAvailableAfterFilter();
                            } else {
                                listener.onDownloadingListFailed();
                            }
                            return;
                        }
                        totalSize = getFilteredList(cardLockVerifier, items, filteredList, groupDownloader);

                    }
                    // Reached when every card was locked, already on disk or already queued.
                    if (filteredList.size() == 0) {
                        listener.onDownloadingListAllLocked();
                    } else {
                        if (getDownlodingQueueSize() + filteredList.size() >= MAX_DOWNLOAD_LIMIT) {
                            listener.onDownloadingLimitExceeded();
                            return;
                        }
                        // totalSize is the sum computed by getFilteredList, turned into a readable
                        // size string for the confirmation prompt.
                        String totalSizeStr = AppUtils.convertToStringRepresentation(totalSize);
                        final ArrayList<NewsFeedItem> finalFilteredList = filteredList;
                        // Nothing is queued until the listener calls the watcher, which happens
                        // after the user confirms.
                        listener.confirmDownloading(totalSizeStr, new DownloadInitiatingWatcher() {
                            @Override
                            public void goAheadToDownloadProcedure() {
                                addToDownloadQueue(finalFilteredList);
                            }
                        });
                    }
                }

                // Wraps the list as one group with the collection id, album flag, name and logo. A
                // group with the same id (case-insensitive) only closes the progress dialog.
                public void addToDownloadQueue(ArrayList<NewsFeedItem> filteredList) {

                    GroupDownloader.GroupDownloadingIem groupDownloadingItem = null;
                    groupDownloadingItem = new GroupDownloader.GroupDownloadingIem(currentCollectionId, filteredList, currentScreen == AudioPlayerFragment.screen_type.ALBUM,currentCollectionName,logoUrl);

                    if (!isAlreadyContainsItem(groupDownloader, groupDownloadingItem)) {
                        groupDownloader.addGroup(groupDownloadingItem);
                        listener.onDownloadingListStarted(filteredList);
                    } else {
                        listener.onCloseProgressDialog();
                    }
                }
            }).start();
        } else {
            listener.onStartSingleDownload();
        }
    }

    /**
     * Only a change from no network to a working network restarts queued tasks. Repeated true
     * reports and any false report only update the flag.
     */
    public synchronized void onNetworkStateChange(boolean networkState) {
        try {
            if (networkState && !hasNetwork) {
                hasNetwork = true;
                DownloadManagerPro downloaderManager = getDownloaderManager();
                downloaderManager.checkForQueuedTasks();
            } else if (!networkState) {
                hasNetwork = false;
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Unlike kill, this keeps the shared instance, callbacks and downloads. Setting player to null
     * lets addAudio or initPlaylist build a fresh one, and the music bar is also killed.
     */
    public void killSilentlty() {
        currentScreentype = null;
        currentlyPlayingScreentypeId = "";
        currentScreenName = null;
        if (player != null) {
            player.kill();
        }
        player = null;
        MusicBar.getMusicBarInstance(applicationContext).kill();
    }

    /**
     * Compares group ids case-insensitively, so "AB" and "ab" count as the same group.
     */
    private boolean isAlreadyContainsItem(GroupDownloader groupDownloader, GroupDownloader.GroupDownloadingIem groupDownloadingIem) {
        for (int counter = 0; counter < groupDownloader.getGroupDownloadingIems().size(); counter++) {
            if (groupDownloader.getGroupDownloadingIems().get(counter).groupItemId.equalsIgnoreCase(groupDownloadingIem.groupItemId)) {
                return true;
            }
        }

        return false;
    }

        // Collects the accessible items that are neither downloaded nor queued and returns their total size
        private long getFilteredList(CardLockVerifier cardLockVerifier, List<NewsFeedItem> originalSourceList, ArrayList<NewsFeedItem> filteredList, GroupDownloader groupDownloader) {
            long totalSize = 0;
            boolean isVipUser = isVipUser();
            for (int counter = 0; counter < originalSourceList.size(); counter++) {
                NewsFeedItem feed = originalSourceList.get(counter);
                if (cardLockVerifier.userHasAccess(feed,
                        false, false, AudioPlayerFragment.user_action.ACTION_DEFAULT)) {
                    if (!cardLockVerifier.checkExistingFile(feed,false)) {
                        if (!downloadedQueueContains(feed)) {
                            filteredList.add(feed);
                            totalSize+=isVipUser ? feed.getContent().getPremium_size(): feed.getContent().getSize();
                        }
                    }
                }

            }
            return totalSize;
        }

    /**
     * Reads the VIP flag from the app delegate's user and falls back to the session user if that
     * throws. Returns false if both fail.
     */
    private boolean isVipUser() {
        boolean isVip = false;
        try {
            isVip = AppDelegate.getInstance().getMainUser().isObvoMexVip();
        } catch (Exception e) {
            try {
                isVip = AppSession.getInstance().getMainUser().isObvoMexVip();
            } catch (Exception exe) {
            }
        }
        return isVip;
    }

    /**
     * Matches queued cards by id (case-sensitive).
     */
    private boolean downloadedQueueContains(NewsFeedItem newsFeedItem) {
        for (int i = 0; i < downloadingQueue.size(); i++) {
            if (downloadingQueue.get(i).getId().equals(newsFeedItem.getId())) {
                return true;
            }
        }

        return false;
    }


    /**
     * Synchronized. Removes cards with this id, and the loop keeps going after a removal.
     */
    public synchronized void removeDownloadedQueueItem(NewsFeedItem newsFeedItem) {
        for (int i = 0; i < downloadingQueue.size(); i++) {
            if (downloadingQueue.get(i).getId().equals(newsFeedItem.getId())) {
                downloadingQueue.remove(i);
            }
        }

    }

    /**
     * Does nothing unless the card list and the player list have the same size. The matching card
     * and audio are both pointed at the card's temporary URL, with the audio's origin set to URL.
     */
    public void updateSongUrlInPlayer(NewsFeedItem updateItem) {
        if (player == null) return;
        ArrayList<NewsFeedItem> originalList = getOriginalPlaylist();
        List<Audio> currentPlaylist = player.getPlaylist();
        if (updateItem == null || currentPlaylist == null) return;
        if (originalList.size() != currentPlaylist.size()) return;
        String id = updateItem.getId();
        for (int i = 0; i < currentPlaylist.size(); i++) {
            NewsFeedItem item = originalList.get(i);
            if (item.getId().equals(id)) { // Match and update
                item.getContent().setAudioFileUrl(updateItem.getContent().getTempUrl());
                currentPlaylist.get(i).updatePath(updateItem.getContent().getTempUrl(), AudioOrigin.URL);
                break;
            }
        }
    }

    /**
     * Returns the id of the oldest group in the group downloader. An empty group list throws,
     * which is logged and gives null.
     */
    public String getTopCollectionId() {
        try {
            return groupDownloader.getGroupDownloadingIems().get(0).groupItemId;
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            return null;
        }
    }

    public int getDownlodingQueueSize() {
        return downloadingQueue.size();
    }


    /**
     * <p>
     * Downloads the cover image or thumbnail of the song and saves it as a png file
     *
     * @param url   is the img url
     * @param appen is the suffix added to the file name, _large for the large image and _thumb for the thumbnail
     * @param item  is the newsfeed item this is used to save the file to the folder with the file prefix in the file name
     */
    public void downloadImage(final String url, final String appen, final NewsFeedItem item) {
        if (StringUtils.isBlank(url) || StringUtils.isBlank(appen) || item == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For example, card "42" with suffix "_thumb" gives <external storage>/<download
                // folder string>42_thumb.png.
                String path = Environment.getExternalStorageDirectory() + "/" + applicationContext.getString(R.string.file_name_for_audio_download) + item.getId() + appen + ".png";
                Bitmap bitmap = null;
                try {
                    bitmap = Picasso.with(applicationContext).load(url).get();
                    File file = new File(Uri.parse(path).getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90,
                                ostream);
                        ostream.flush();
                        ostream.close();
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }

                } catch (IOException e) {
                    AndroidLogger.logException(e.getMessage());
                }

            }
        }).start();
    }

    /**
     * Only one downloader listener is kept, so setting a new one replaces the previous one.
     */
    public void setDownloaderListener(AudioDownloaderListener downloaderListener) {
        this.downloaderListener = downloaderListener;
    }

    /**
     * Registers a task named cardId plus appendingString and removes any stale file of the same
     * name from external storage. The returned token is then stored in the card field chosen by
     * type. A null url or a failed addTask leaves the card unchanged.
     */
    public void prepareDownload(NewsFeedItem newsFeedItem, String url, String appendingString, String extension, downloadTypes type) {
        if (url == null) {
            return;
        }
        String cardId = newsFeedItem.getId();
        int token = addTask(cardId + appendingString, url, false, false, cardId, extension);
        if (token == -1) {
            return;
        }
        String fileName = applicationContext.getString(R.string.file_name_for_audio_download) + cardId + appendingString + "." + extension;
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (file.exists()) {
            file.delete();
        }
        switch (type) {
            case AUDIO:
                newsFeedItem.audioToken = token;
                break;
            case WAVEFORM:
                newsFeedItem.waveformToken = token;
                break;
            case IMG_LARGE:
                newsFeedItem.largeImgToken = token;
                break;
            case IMG_THUMB:
                newsFeedItem.thumbImageToken = token;
                break;
        }
    }

    /**
     * Returns the index of the card with the same id, or -1 when it is not in the list.
     */
    public int getOriginalListPostion(NewsFeedItem item) {
        ArrayList<NewsFeedItem> list = getOriginalPlaylist();
        for (int counter = 0; counter < list.size(); counter++) {
            if (list.get(counter).getId().equals(item.getId())) {
                return counter;
            }
        }
        return -1;

    }

    /*
     * ################## NOT IMPLEMENTED ####################################################
     */

    @Override
    public void onItemClick(View v, int pos) {

    }

    @Override
    public void onKill() {

    }

    @Override
    public void updateTitle(String title) {

    }

    /**
     * Null until a playlist or audio has been set up, and again after killSilentlty.
     */
    public AudioPlayer getPlayer() {
        return player;
    }

    public String getPlaylistLogoUrl() {
        return playlistLogoUrl;
    }

    public void setPlaylistLogoUrl(String playlistLogoUrl) {
        this.playlistLogoUrl = playlistLogoUrl;
    }

    public long getPausedSongCurrentDuration() {
        return pausedSongCurrentDuration;
    }

    public long getPausedSongTotalDuration() {
        return pausedSongTotalDuration;
    }

    public void setPausedSongTotalDuration(long pausedSongTotalDuration) {
        this.pausedSongTotalDuration = pausedSongTotalDuration;
    }
}
