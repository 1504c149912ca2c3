/*
 * Loads a Spotify playlist and all its tracks, then opens the player screen for it. getPlayList
 * shows a progress dialog and fetches the playlist details. On success, addItemsInTheListIfExist
 * pages through the tracks endpoint, appending each page to the playlist's own track list and
 * calling itself until the list is complete. launchSinglePlayList then stores the playlist in the
 * minibar manager and starts PlayerActivity. Requests are subscribed on the computation scheduler
 * and results are handled on the main thread.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.api

import android.content.Intent
import android.util.Log
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.activity.spotifyactivity.PlayerActivity
import com.obvomex.ObvoMex.utils.SpotifyMinibarManager
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.PlayListItem
import com.obvomex.ObvoMex.utils.spotifyservice.storage.SpotifyPref
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlaylistService private constructor() {

    private val ENDPOINT = "https://api.spotify.com/v1/me"


    fun getPlayList(baseActivity: BaseActivity, playListId: String) {
        baseActivity.apply {
            showProgressDialog(R.string.dialog_msg_wait)
        }
        val authHeader = "Bearer " + SpotifyPref.getInstance(AppDelegate.getAppContext()).getAccessToken()
        val spotifyInterface = ApiClientSpotify.instance.client?.create(APIInterface::class.java)
        spotifyInterface?.getPlayListDetails(authHeader, playListId)?.subscribeOn(Schedulers.computation())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ response ->
           response?.let {
               // The dialog closes before paging starts, so the later track pages load without it.
               baseActivity.dismissProgressDialog()
               addItemsInTheListIfExist(it)
           }
        },{
            baseActivity.dismissProgressDialog()
            // A failed details request closes the dialog and shows a warning instead of starting
            // the paging.
            baseActivity.showWarningDialog("Unable to fetch playlist please try again later!")
        })
    }



    /**
     * Records the playlist type and item in the minibar manager, then starts PlayerActivity from
     * SpotifyService.mActivity with the playlist id and type as extras.
     */
    fun launchSinglePlayList(playListItem: PlayListItem){
        SpotifyMinibarManager.getInstance().setPlayistType(SpotifyService.playlistType)
        val intent = Intent(SpotifyService.mActivity, PlayerActivity::class.java)
        intent.putExtra("playlistid", playListItem.id)
        SpotifyMinibarManager.getInstance().setPlayListItem(playListItem)
        intent.putExtra("playlistType", SpotifyService.playlistType)
        SpotifyService.mActivity?.startActivity(intent)
    }

    /**
     * Fetches the next page of up to 100 tracks, using the count already held as the offset.
     * Example: with 100 tracks loaded and totalSongs 250, requests go out at offsets 100 and 200;
     * the list then reaches 250 and the player launches.
     */
    private fun addItemsInTheListIfExist(item: PlayListItem) {
        try {
            val authHeader = "Bearer " + SpotifyPref.getInstance(AppDelegate.getAppContext()).getAccessToken()
            val id = item.id
            val spotifyInterface = ApiClientSpotify.instance.client?.create(APIInterface::class.java)
            // If the id or the track list is null, the call throws here and the catch below only
            // prints it, so the player never opens.
            spotifyInterface?.getPlaylistTracks(authHeader, id!!, 100,item.tracks!!.items!!.size)?.subscribeOn(Schedulers.computation())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ response ->
                item.tracks?.items?.addAll(response.items!!)
                item.tracks?.next = response.next
                // An empty page ends paging and launches the player with the tracks loaded so far.
                if (response.items!!.isNotEmpty() && item.tracks!!.items!!.size < item.tracks!!.totalSongs){
                    // The repeated request uses the larger count as its offset.
                    addItemsInTheListIfExist(item)
                }else{
                        launchSinglePlayList(item)
                }
                Log.e("##song total",item.tracks!!.items!!.size.toString())
            },{ error ->
                Log.e("##song total", "Unable to fetch playlist tracks", error)
                (SpotifyService.mActivity as? BaseActivity)?.showWarningDialog("Unable to fetch playlist please try again later!")
            })
        }catch (e:Exception){
            e.printStackTrace()
        }
    }




    companion object {
        /**
         * The single shared instance is created on first access.
         */
        val instance: PlaylistService by lazy { HOLDER.INSTANCE }
    }

    private object HOLDER {
        val INSTANCE = PlaylistService()
    }

}
