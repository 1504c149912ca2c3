/*
 * Callback contract for reporting a clicked track by its list position.
 */
package com.obvomex.ObvoMex.utils.spotifyservice

interface TrackSelectedListener {


    fun onTrackClicked(position: Int)
}
