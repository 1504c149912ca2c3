/*
 * Connects the app to the Spotify SDK through one shared activity, and sends the user to a
 * playlist once login and token checks pass. init stores the activity and builds the connection
 * params that connect hands to SpotifyAppRemote. play, pause and resume reconnect on demand before
 * calling the player. authenticateSpotify either starts the login flow, whose result must be
 * passed to handleAuthToken, or goes straight to launchPlayListActivity. All of these share
 * mActivity, spotifyAppRemote, playlistType and playList, so init must run with a non-null
 * activity first; until then the mActivity-guarded calls do nothing.
 */
package com.obvomex.ObvoMex.utils.spotifyservice

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.spotify.android.appremote.api.ConnectionParams
import com.spotify.android.appremote.api.Connector
import com.spotify.android.appremote.api.SpotifyAppRemote
import com.spotify.android.appremote.api.error.NotLoggedInException
import com.spotify.sdk.android.authentication.AuthenticationClient
import com.spotify.sdk.android.authentication.AuthenticationRequest
import com.spotify.sdk.android.authentication.AuthenticationResponse
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity
import com.obvomex.ObvoMex.ui.activity.spotifyactivity.PlaylistActivity
import com.obvomex.ObvoMex.utils.NetworkUtil
import com.obvomex.ObvoMex.utils.spotifyservice.api.APIInterface
import com.obvomex.ObvoMex.utils.spotifyservice.api.ApiClientSpotify
import com.obvomex.ObvoMex.utils.spotifyservice.api.PlaylistService
import com.obvomex.ObvoMex.utils.spotifyservice.storage.SpotifyPref
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * A process-wide singleton, so every screen using it shares one remote connection and the most
 * recently passed activity.
 */
object SpotifyService {

    const val CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID"
    const val REDIRECT_URI = "http://localhost:8888/callback/"
    /**
     * Passed to openLoginActivity; the same code must come back with the result Intent that is
     * handed to handleAuthToken.
     */
    const val REQUEST_CODE = 1337
    const val SCOPES =
        "user-library-modify,user-read-email,user-read-private,streaming,app-remote-control"
    /**
     * Stays null until init receives a non-null activity.
     */
    var connectionParams: ConnectionParams? = null
    var isConnected = false
    var mActivity: Activity? = null
    const val SINGLE_PLAYLIST_TYPE = 0
    const val MULTIPLE_PLALIST_TYPE = 1
    /**
     * Picks the branch in launchPlayListActivity: SINGLE_PLAYLIST_TYPE connects and loads one
     * playlist, and any other value opens PlaylistActivity.
     */
    var playlistType: Int = 0
    var playList: ArrayList<String>? = null

    /**
     * A null activity leaves the earlier activity and params in place, so a later call keeps using
     * the previous screen.
     */
    public fun init(activity: Activity?) {
        if (activity != null) {
            this.mActivity = activity
            connectionParams = ConnectionParams.Builder(mActivity?.getString(R.string.SPOTIFY_CLIENT_KEY))
                .setRedirectUri(mActivity?.getString(R.string.SPOTIFY_REDIRECT_URL)).showAuthView(false)
                .build()
        }
    }


    var spotifyAppRemote: SpotifyAppRemote? = null

    private fun setIsConnected(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    /**
     * The handler is called once with true when a connected remote already exists or the SDK
     * connects, and once with false on failure. On failure showFailureMessage also shows a dialog
     * on the given activity.
     */
    fun connect(activity: Activity, completionHandler: CompletionHandler) {
        // Returning early keeps an already attached remote and avoids opening a second connection.
        if (spotifyAppRemote != null && spotifyAppRemote!!.isConnected) {
            completionHandler.handle(true)
            return
        }

        val connectionListener = object : Connector.ConnectionListener {
            override fun onConnected(appRemote: SpotifyAppRemote) {
                // The new remote is stored here, so the player methods and playingState can reach
                // the player.
                spotifyAppRemote = appRemote
                completionHandler.handle(true)
                isConnected = true
            }

            override fun onFailure(error: Throwable) {
                completionHandler.handle(false)
                showFailureMessage(activity, error)
            }
        }
        SpotifyAppRemote.connect(activity, connectionParams, connectionListener)
    }


    private fun checkIfPremiumUser() {
        try {
            val bearer = "Bearer "
            val accessToken =
                bearer + SpotifyPref.getInstance(AppDelegate.getAppContext()).accessToken
            ApiClientSpotify.instance?.client?.create(APIInterface::class.java)
                ?.getUserProfile(accessToken)?.subscribeOn(Schedulers.computation())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ userProfile ->
                    if (userProfile != null) {
                        if (userProfile.product.equals("premium")) {
                            launchPlayListActivity()
                        } else {
                            (mActivity as BaseActivity).showWarningDialog(mActivity?.getString(R.string.please_install_spotify_app))
                        }
                    }
                }

                ) { throwable -> }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When no remote is attached, this connects through mActivity and plays from the callback;
     * otherwise it plays at once. With mActivity null and no remote, nothing happens.
     */
    fun play(uri: String) {
        if (spotifyAppRemote == null || spotifyAppRemote?.isConnected == false) {
            mActivity?.let {
                connect(it, object : CompletionHandler {
                    override fun handle(success: Boolean) {
                        spotifyAppRemote?.playerApi?.play(uri)
                    }

                })
            }
        } else {
            spotifyAppRemote?.playerApi?.play(uri)
        }
    }

    /**
     * Follows the same reconnect-then-call pattern as play, but resumes the current track.
     */
    fun resume() {
        if (spotifyAppRemote == null || spotifyAppRemote?.isConnected == false) {
            mActivity?.let {
                connect(it, object : CompletionHandler {
                    override fun handle(success: Boolean) {
                        spotifyAppRemote?.playerApi?.resume()
                    }

                })
            }
        } else {
            spotifyAppRemote?.playerApi?.resume()
        }
    }

    /**
     * Follows the same reconnect-then-call pattern as play, but pauses playback.
     */
    fun pause() {
        if (spotifyAppRemote == null || spotifyAppRemote?.isConnected == false) {
            mActivity?.let {
                connect(it, object : CompletionHandler {
                    override fun handle(success: Boolean) {
                        spotifyAppRemote?.playerApi?.pause()
                    }

                })
            }
        } else {
            spotifyAppRemote?.playerApi?.pause()
        }
    }

    /**
     * Reads the player state once, asynchronously, and maps it in order: no track URI gives
     * STOPPED, a paused track gives PAUSED, and anything else gives PLAYING. With no remote, the
     * handler is never called.
     */
    fun playingState(handler: (PlayingState) -> Unit) {
        spotifyAppRemote?.playerApi?.playerState?.setResultCallback { state ->
            if (state.track.uri == null)
                handler(PlayingState.STOPPED)
            else if (state.isPaused)
                handler(PlayingState.PAUSED)
            else
                handler(PlayingState.PLAYING)

        }
    }

    /**
     * Reports the current shuffle flag once, asynchronously; the handler is never called while
     * spotifyAppRemote is null.
     */
    fun userSuffleState(handler: (Boolean) -> Unit) {
        spotifyAppRemote?.playerApi?.playerState?.setResultCallback { state ->
            if (state.playbackOptions.isShuffling)
                handler(true)
            else
                handler(false)
        }
    }


    /**
     * A status of 0 counts as offline: the activity shows a warning and false is returned. Any
     * other status returns true.
     */
    fun isNetworkConnectionAvailable(activity: ParentBaseActivity?): Boolean {

        val n = NetworkUtil.getConnectivityStatusString(activity)
        if (n == 0) {
            activity?.showWarning(activity.getString(R.string.check_network_connection_msg))
            return false
        }
        return true
    }

    /**
     * Saves the playlist type and ids before any check, because launchPlayListActivity reads them
     * later, possibly only after the login result arrives in handleAuthToken.
     */
    fun authenticateSpotify(playlistType: Int, playlist: ArrayList<String>) {
        this.playlistType = playlistType
        this.playList = playlist
        mActivity?.let {
            if (SpotifyAppRemote.isSpotifyInstalled(it)) {
                val accessToken =
                    SpotifyPref.getInstance(AppDelegate.getAppContext()).accessToken
                val expireInSpotifyToken =
                    SpotifyPref.getInstance(AppDelegate.getAppContext()).expiresInAccessToken

                // A missing token and an expired token both start the login flow; only a stored,
                // unexpired token skips straight to the playlist.
                if (TextUtils.isEmpty(accessToken)) {
                    getAccessToken(it)
                } else {
                    // The stored expiry is an absolute time in milliseconds, written by
                    // handleAuthToken, so it can be compared directly with the current time.
                    if (expireInSpotifyToken <= System.currentTimeMillis()) {
                        getAccessToken(it)
                    } else {
                        launchPlayListActivity()
                    }
                }
            } else {
                redirectUserToInstallSpotify(it)
            }
        }
    }


    /**
     * Asks for a TOKEN response, so a successful login returns the access token directly; the
     * result goes back to the activity under REQUEST_CODE.
     */
    private fun getAccessToken(activity: Activity?) {
        val builder = AuthenticationRequest.Builder(
            activity?.getString(R.string.SPOTIFY_CLIENT_KEY),
            AuthenticationResponse.Type.TOKEN,
            activity?.getString(R.string.SPOTIFY_REDIRECT_URL)
        )
        builder.setScopes(arrayOf(SCOPES))
        val request = builder.build()
        AuthenticationClient.openLoginActivity(activity, REQUEST_CODE, request)
    }


    fun redirectUserToInstallSpotify(activity: Activity?) {
        (mActivity as BaseActivity).showWarningDialog(mActivity?.getString(R.string.please_install_spotify_app))

    }

    /**
     * Only a TOKEN response with a non-empty token is saved and continues to
     * launchPlayListActivity. Errors are shown as dialogs on mActivity, and a null Intent is
     * ignored.
     */
    fun handleAuthToken(requestCode: Int, data: Intent?) {
        if (data == null) return

        val response = AuthenticationClient.getResponse(requestCode, data)

        when (response.type) {
            AuthenticationResponse.Type.TOKEN -> {
                if (!TextUtils.isEmpty(response.accessToken)) {
                    SpotifyPref.getInstance(AppDelegate.getAppContext()).accessToken =
                        response.accessToken
                    // Turns the lifetime in seconds into an absolute deadline. For example,
                    // expiresIn 3600 becomes 3,600,000 ms added to the current time.
                    val expiresInAccessTokenValue =
                        System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(
                            response.expiresIn.toLong(),
                            TimeUnit.SECONDS
                        )
                    SpotifyPref.getInstance(AppDelegate.getAppContext()).expiresInAccessToken =
                        expiresInAccessTokenValue

                    launchPlayListActivity()
                }
            }
            AuthenticationResponse.Type.ERROR -> {

                // Matches the denial code without regard to case, so a refusal gets a friendlier
                // message than the raw error text.
                if (!TextUtils.isEmpty(response.error) && response.error.equals("AUTHENTICATION_DENIED_BY_USER", true))
                    (mActivity as BaseActivity).showWarningDialog("Please accept the terms & conditions to access the Spotify playlists.")
                else if (!TextUtils.isEmpty(response.error))
                    (mActivity as BaseActivity).showWarningDialog(response.error)
            }

            else ->if (!TextUtils.isEmpty(response.error))
                (mActivity as BaseActivity).showWarningDialog(response.error)
        }

    }
}

/**
 * A NotLoggedInException asks the user to log in through the Spotify app. Other errors are
 * expected to carry a JSON message with a "message" field. The activity must be a BaseActivity
 * because of the casts.
 */
fun showFailureMessage(activity: Activity?, e: Throwable) {
    if (e is NotLoggedInException) {
        // log in through the Spotify app
        (activity as BaseActivity).showWarningDialog("Please login on the Spotify app to access this audio.")
    } else {
        // Handle other errors
        // Show error message

        try {
            // Parsing fails when the message is null, is not JSON or has no "message" key; each of
            // these falls through to the generic error string.
            val json = JSONObject(e.message)
            val msg = json.getString("message")
            (activity as BaseActivity).showWarningDialog(msg)
        } catch (e1: Exception) {
            e1.printStackTrace()
            (activity as BaseActivity).showWarningDialog(R.string.error)
        }
    }
}


/**
 * Runs after a valid token is known: SINGLE_PLAYLIST_TYPE connects the remote and loads the
 * playlist itself, and any other type opens PlaylistActivity with the saved ids.
 */
fun launchPlayListActivity() {

    when (SpotifyService.playlistType) {
        SpotifyService.SINGLE_PLAYLIST_TYPE -> {
            val activity = SpotifyService.mActivity ?: return
            SpotifyService.connect(activity, object : CompletionHandler {
                override fun handle(success: Boolean) {
                    if (success) {
                        // Only the first id in playList is used; nothing is loaded if the
                        // connection fails or the list is null.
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
            // The extras "play_list_type" and "playlist" carry the saved type and ids to
            // PlaylistActivity; no screen starts if mActivity is null.
            val intent = Intent(SpotifyService.mActivity, PlaylistActivity::class.java)
            intent.putExtra("play_list_type", SpotifyService.playlistType)

            intent.putStringArrayListExtra("playlist", SpotifyService.playList)
            SpotifyService.mActivity?.startActivity(intent)
        }
    }

}
