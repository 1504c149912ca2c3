package com.obvomex.ObvoMex.utils.spotifyservice

import com.spotify.protocol.types.PlayerState

/**
 * Interface used to update the play/pause state in a track list when it changes from the mini bar.
 */
interface PlayPauseListenerFromMiniBar {
    /**
     * Receives the full PlayerState from the mini bar so the track list can redraw its play/pause
     * controls to match.
     */
    fun refreshPlayPauseInTrackList(playerState: PlayerState)
}
