/*
 * Gson model of a playlist: its name and id, its images in playListImage, and a Tracks object for
 * its track entries.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class PlayListItem (
    @SerializedName("name")
    var name: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("images")
    var playListImage: ArrayList<Image>,
    @SerializedName("tracks")
    var tracks: Tracks
  )
