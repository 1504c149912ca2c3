package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;

import java.util.ArrayList;

/**
 * The "now playing" screen of the audio player. It is the read-only list screen taken out of read
 * mode, so it mirrors and drives the shared player instead of sending the user to the player tab.
 * Opened without arguments, it shows the current player (a CARD screen with no card).
 */
public class AudioPlayerFragment extends AudioPlayerReadOnlyFragment {

    /**
     * Stored by ordinal in the "ScreenType" argument; the ordinal 0 (CARD) is the default.
     */
    public enum screen_type {
        CARD, PLAYLIST, ALBUM, DOWNLOADS_OFFLINE
    }

    public enum screen_mode {
        LOAD_NEW_UI, REFLECT_PLAYER_UI
    }

    public enum user_action {
        ACTION_DEFAULT, ACTION_PLAY_SONG, ACTION_DOWNLOAD
    }

    /**
     * Told when the user picks the download option for one item.
     */
    public interface DownloadListener {
        void onDownload(NewsFeedItem downloadFeedItem);
    }

    /**
     * Progress of downloading a whole playlist or album.
     */
    public interface DownloadListListener {
        void onDownloadingListFailed();

        void onDownloadingListStarted(ArrayList<NewsFeedItem> downloadAbleItems);

        void onDownloadingListAllLocked();

        void onStartSingleDownload();

        void onCloseProgressDialog();

        void onDownloadingLimitExceeded();

        void noSongAvailableAfterFilter();

        void confirmDownloading(String totalFileSize, AudioPlayerInterface.DownloadInitiatingWatcher downloadInitiatingWatcher);
    }

    public AudioPlayerFragment() {
        isInReadMode = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        super.onCreate(savedInstanceState);
    }
}
