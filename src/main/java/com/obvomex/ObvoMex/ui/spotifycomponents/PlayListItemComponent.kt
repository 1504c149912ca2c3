/*
 * Loads a Spotify playlist's details by id, shows them in a playlist row and pages all of its
 * tracks into the same model. initializePlayListItem starts the details request. On success it
 * stores the result, binds the row holder registered under playlistId in viewHashMap, and hands
 * the model to addItemsInTheListIfExist, which fetches pages of up to 100 tracks until the count
 * matches. A 404 removes the row from smPlaylistAdapter by the index kept in the row's view tag.
 * Tapping a row, or binding a single-playlist type, connects to Spotify and opens the player, with
 * the playlist held in SpotifyMinibarManager.
 */
package com.obvomex.ObvoMex.ui.spotifycomponents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.activity.spotifyactivity.PlayerActivity
import com.obvomex.ObvoMex.ui.activity.spotifyactivity.PlaylistActivity
import com.obvomex.ObvoMex.ui.adapter.SMPlaylistAdapter
import com.obvomex.ObvoMex.utils.SpotifyMinibarManager
import com.obvomex.ObvoMex.utils.spotifyservice.CompletionHandler
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService
import com.obvomex.ObvoMex.utils.spotifyservice.api.APIInterface
import com.obvomex.ObvoMex.utils.spotifyservice.api.ApiClientSpotify
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.PlayListItem
import com.obvomex.ObvoMex.utils.spotifyservice.storage.SpotifyPref

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.internal.http2.StreamResetException

import retrofit2.HttpException

class PlayListItemComponent {

    /**
     * Stays null until the details request succeeds.
     */
    var playListItem: PlayListItem? = null
    /**
     * Keyed by playlist id; binding and 404 removal both look up playlistId, so the holder must be
     * registered under that same id before initializePlayListItem runs.
     */
    var viewHashMap = HashMap<String, SMPlaylistAdapter.PlayListItemViewHolder>()
    /**
     * While empty, initializePlayListItem sends no request.
     */
    var playlistId: String = ""
    var smPlaylistAdapter: SMPlaylistAdapter? = null
    /**
     * Sent to the player intent and the minibar manager; equal to
     * SpotifyService.SINGLE_PLAYLIST_TYPE it opens the player as soon as the row binds.
     */
    var playListType = 1

    fun initializePlayListItem(context: Context, progressBar: ProgressBar) {
        try {
            if (!TextUtils.isEmpty(playlistId)) {
                val authHeader = "Bearer " + SpotifyPref.getInstance(AppDelegate.getAppContext()).accessToken
                progressBar.visibility = View.VISIBLE
                // The request runs on the computation scheduler and results arrive on the main
                // thread, so the handlers can touch views and the progress bar.
                ApiClientSpotify.instance.client?.create(APIInterface::class.java)?.getPlayListDetails(authHeader, playlistId)?.subscribeOn(Schedulers.computation())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                    if (it != null) {
                        playListItem = it
                        // In case of recyclerview set the datamodel for Recyclerview item
                        if (viewHashMap.containsKey(playlistId)) {
                            // Without a registered holder the model is stored but nothing is
                            // bound.
                            viewHashMap[playlistId]?.let { playListItemViewHolder -> setPlayListDataModel(context, it, playListItemViewHolder) }
                        }
                        // Track paging starts whether or not a row was bound, and its handlers
                        // hide the progress bar.
                        addItemsInTheListIfExist(it, progressBar)
                    }
                }, {
                    progressBar.visibility = View.GONE
                    if (it is StreamResetException) {
                        if (it.errorCode.httpCode == 404) {
                            val playListItemViewHolder = viewHashMap[playlistId]
                            // The row's tag is read as its adapter index for removal.
                            val itemForRemove = playListItemViewHolder?.itemView?.tag as Int
                            smPlaylistAdapter?.removeInvalidPlayList(itemForRemove)
                            // Dropping the entry stops later lookups from reaching the removed
                            // row.
                            viewHashMap.remove(playlistId)
                        }
                    } else if (it is HttpException) {
                        // A Retrofit 404 gets the same removal, here inside its own try block.
                        if(it.code()==404) {
                            try {
                                val playListItemViewHolder = viewHashMap[playlistId]
                                val itemForRemove = playListItemViewHolder?.itemView?.tag as Int
                                smPlaylistAdapter?.removeInvalidPlayList(itemForRemove)
                                viewHashMap.remove(playlistId)
                            }catch(e:Exception){
                                e.printStackTrace()
                            }

                        }
                    }

                })
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setPlayListDataModel(context: Context, playListItem: PlayListItem, playListItemViewHolder: SMPlaylistAdapter.PlayListItemViewHolder) {

        try {
            // Only the first image is loaded, and only when it exists and has a non-empty url.
            if (playListItem.playListImage.size > 0 && !TextUtils.isEmpty(playListItem.playListImage[0].url))
                Glide.with(context).load(playListItem.playListImage[0].url).into(playListItemViewHolder.playlistImg)

            playListItemViewHolder.tvPlaylistTitle?.text = playListItem.name

            // Above one the plural string is used, so 5 gives "5" plus tracks, while 1 and 0 both
            // take the singular track string.
            if (playListItem.tracks.totalSongs > 1) {
                playListItemViewHolder.tvPLTotalTracks?.text = playListItem.tracks.totalSongs.toString() + " " + context.getString(R.string.tracks)
            } else {
                playListItemViewHolder.tvPLTotalTracks?.text = playListItem.tracks.totalSongs.toString() + " " + context.getString(R.string.track)
            }
            // Every tap on the row opens the player with this model.
            playListItemViewHolder.itemView.setOnClickListener { view -> launchPlayerActivity(context, playListItem) }
            if(playListType==SpotifyService.SINGLE_PLAYLIST_TYPE){
                launchPlayerActivity(context, playListItem)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun launchPlayerActivity(context: Context, playListItem: PlayListItem) {
        // Any context other than PlaylistActivity makes this a no-op.
        if (context is PlaylistActivity) {
            SpotifyService.connect(context as Activity, object : CompletionHandler {
                override fun handle(success: Boolean) {
                    // If the connection fails, nothing happens and no player opens.
                    if (success) {
                        SpotifyMinibarManager.getInstance().playistType = playListType
                        val intent = Intent(context, PlayerActivity::class.java)
                        intent.putExtra("playlistid", playlistId)
                        // The playlist object goes through the minibar singleton, not the intent;
                        // the intent carries only the id and type.
                        SpotifyMinibarManager.getInstance().playListItem = playListItem
                        intent.putExtra("playlistType", playListType)
                        context.startActivity(intent)


                    }
                }
            })



        }

    }
    internal fun addItemsInTheListIfExist(playListItem: PlayListItem,progressBar: ProgressBar){
        try {
            val authHeader = "Bearer " + SpotifyPref.getInstance(AppDelegate.getAppContext()).accessToken
            progressBar.visibility=View.VISIBLE
            val playlistID = playListItem.id
            // Loads the next page of tracks, recursing until all songs are fetched
            ApiClientSpotify.instance.client?.create(APIInterface::class.java)?.getPlaylistTracks(authHeader, playlistID,100,playListItem.tracks.items.size)?.subscribeOn(Schedulers.computation())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                // Pages are appended to the shared model, so the player sees the growing list.
                playListItem.tracks.items.addAll(it.items)
                playListItem.tracks.next = it.next
                // Recursion stops once the held count reaches the total or a page adds no items,
                // and the progress bar is then hidden.
                if(playListItem.tracks.items.size < playListItem.tracks.totalSongs && it.items.isNotEmpty()){
                    addItemsInTheListIfExist(playListItem,progressBar)
                } else {
                    progressBar.visibility=View.GONE
                }
                Log.e("##song total",playListItem.tracks.items.size.toString() )
            }, {
                // A failed page ends paging and leaves the tracks fetched so far.
                progressBar.visibility=View.GONE
            })
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }
}
