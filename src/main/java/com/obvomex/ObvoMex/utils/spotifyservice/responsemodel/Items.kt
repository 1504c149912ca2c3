/*
 * Gson wrapper for one list entry whose JSON track key holds a Track.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class Items(@SerializedName("track") var track: Track)
