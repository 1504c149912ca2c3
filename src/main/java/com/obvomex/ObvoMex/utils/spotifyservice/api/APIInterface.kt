/*
 * Retrofit declarations for three Spotify Web API GET calls, each returning an RxJava Observable.
 * Every call takes the full Authorization header value, which callers build as "Bearer " plus the
 * stored token.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.api

import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.PagedTracks
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.PlayListItem
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.UserProfile
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface APIInterface {


    // SPOTIFY USER SERVICES
    @GET("me")
    fun getUserProfile(
        @Header("Authorization")
        accessToken: String
    ): Observable<UserProfile>

    // SPOTIFY TRACK SERVICES
    @GET("playlists/{playlist_id}")
    fun getPlayListDetails(
        @Header("Authorization")
        accessToken: String,
        @Path("playlist_id")
        playList_id: String
    ): Observable<PlayListItem>

    /**
     * limit caps the page size and offset is how many tracks to skip; the playlist loader passes
     * the count it already holds as offset.
     */
    @GET("playlists/{playlist_id}/tracks")
    fun getPlaylistTracks(
        @Header("Authorization")
        accessToken: String,
        @Path("playlist_id")
        playList_id: String,
        @Query("limit") limit:Int,
        @Query("offset") offset: Int
    ): Observable<PagedTracks>

}
