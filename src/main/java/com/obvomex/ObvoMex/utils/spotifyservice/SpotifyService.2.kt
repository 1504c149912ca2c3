package com.obvomex.ObvoMex.utils.spotifyservice

import android.app.Activity
import android.content.Intent
import com.spotify.android.appremote.api.error.NotLoggedInException
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.activity.spotifyactivity.PlaylistActivity
import com.obvomex.ObvoMex.utils.spotifyservice.api.PlaylistService
import org.json.JSONObject

/**
 * Assumes activity is a BaseActivity; any other type, or null, throws ClassCastException here.
 */
fun showFailureMessage(activity: Activity?, e: Throwable) {
    if (e is NotLoggedInException) {
        // log in through the Spotify app
        (activity as BaseActivity).showWarningDialog("Please login on the Spotify app to access this audio.")
    } else {
        // Handle other errors
        // Show error message

        try {
            // Error messages that are JSON carrying a "message" field are shown as-is; anything
            // else falls through to the generic error string.
            val json = JSONObject(e.message)
            val msg = json.getString("message")
            (activity as BaseActivity).showWarningDialog(msg)
        } catch (e1: Exception) {
            e1.printStackTrace()
            (activity as BaseActivity).showWarningDialog(R.string.error)
        }
    }
}


fun launchPlayListActivity() {

    // Type 0 plays the first playlist directly after connecting; every other type opens
    // PlaylistActivity with the whole list.
    when (SpotifyService.playlistType) {
        0 -> {
            // Nothing happens when no activity is registered.
            val activity = SpotifyService.mActivity ?: return
            SpotifyService.connect(activity, object : CompletionHandler {
                override fun handle(success: Boolean) {
                    if (success) {
                        // Only the first playlist id is used, and a null first entry is skipped.
                        SpotifyService.playList?.let {
                            (it[0])?.let { it1 ->
                                PlaylistService.instance.getPlayList(
                                    activity as BaseActivity,
                                    it1
                                )
                            }
                        }

                    }
                }

            })
        }
        else -> {
            val intent = Intent(SpotifyService.mActivity, PlaylistActivity::class.java)
            intent.putExtra("play_list_type", SpotifyService.playlistType)

            intent.putStringArrayListExtra("playlist", SpotifyService.playList)
            SpotifyService.mActivity?.startActivity(intent)
        }
    }

}
