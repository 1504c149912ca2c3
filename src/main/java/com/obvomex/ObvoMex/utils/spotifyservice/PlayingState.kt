/*
 * Three playback states, with STOPPED kept distinct from PAUSED.
 */
package com.obvomex.ObvoMex.utils.spotifyservice

enum class PlayingState {
    PAUSED,
    PLAYING,
    STOPPED
}
