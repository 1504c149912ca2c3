package com.ralvotor.widgets;

import com.ralvotor.activities.VrDetailsActivity;

/**
 * What the VR screens ask of the app's audio player, through AudioPlayerProxy.
 */
public interface AudioPlayerListener {
    void showMusicBar();

    void hideMusicBar();

    void pause();

    void openAdvanceAudioPlayer(int cardId, VrDetailsActivity vrDetailsActivity);
}
