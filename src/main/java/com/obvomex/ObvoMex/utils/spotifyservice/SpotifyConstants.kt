/*
 * String constants for bearer authorization headers, playlist URIs and named lookup keys.
 */
package com.obvomex.ObvoMex.utils.spotifyservice

/**
 * Spotify Constants
 */
const val BEARER = "Bearer "

const val PLAYLIST_ID = "playlistid"
/**
 * Appending a playlist ID gives a full Spotify playlist URI.
 */
const val PLAYLIST_ID_URI = "spotify:playlist:"

const val PLAYLIST_TYPE = "playlistType"
const val PLAYLIST_ITEM = "playListItem"

const val IS_FROM_MINIBAR = "isFromMinibar"
