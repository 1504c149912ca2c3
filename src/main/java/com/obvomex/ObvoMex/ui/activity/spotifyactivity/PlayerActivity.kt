/*
 * Shows the playlist held by SpotifyMinibarManager as a track list and drives playback through the
 * Spotify App Remote player API: play/pause, next/previous, shuffle and seeking. Track rows and
 * lookups share one state: trackList gives playlist order, trackListForPosition maps a track URI
 * to its row, and playPosition is the current index, copied into the adapter and the minibar
 * manager. onCreate builds the list and picks the starting song, onResume connects and
 * re-subscribes to player state, and onDestroy cancels the subscription. Player-state events
 * update the controls, detect track changes and award gamification coins, while the inner
 * TrackProgressBar advances the seek bar once a second between events.
 */
package com.obvomex.ObvoMex.ui.activity.spotifyactivity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.spotify.protocol.client.CallResult
import com.spotify.protocol.client.ErrorCallback
import com.spotify.protocol.client.Subscription
import com.spotify.protocol.types.Empty
import com.spotify.protocol.types.PlayerState
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.adapter.SMTrackAdapter
import com.obvomex.ObvoMex.ui.spotifycomponents.TrackComponent
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener
import com.obvomex.ObvoMex.utils.ActionBarUtils
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.FontManager
import com.obvomex.ObvoMex.utils.MiniBarManager
import com.obvomex.ObvoMex.utils.SpotifyMinibarManager
import com.obvomex.ObvoMex.utils.customswitch.CustomSwitch
import com.obvomex.ObvoMex.utils.gamification.GamificationHandler
import com.obvomex.ObvoMex.utils.spotifyservice.CompletionHandler
import com.obvomex.ObvoMex.utils.spotifyservice.PlayPauseListenerFromMiniBar
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService
import com.obvomex.ObvoMex.utils.spotifyservice.TrackSelectedListener
import com.obvomex.ObvoMex.utils.spotifyservice.listener.DebouncedOnClickListener
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.Image
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.PlayListItem

/**
 * Acts as the click listener for the play/pause and home buttons, as the minibar's play/pause
 * listener, and as the adapter's track-selection listener through onTrackClicked.
 */
class PlayerActivity : BaseActivity(), View.OnClickListener,
    PlayPauseListenerFromMiniBar,
    TrackSelectedListener {

    /**
     * Created only in initView, so it stays null when the playlist is empty; every use goes
     * through a safe call.
     */
    var mTrackProgressBar: TrackProgressBar? = null


    /**
     * Holds one component per playlist item in playlist order, including items whose track or
     * album was null, so an index here matches the index passed to skipToIndex.
     */
    val trackList = ArrayList<TrackComponent>()
    /**
     * Maps a track URI to its component and holds only initialized tracks; a URI missing here
     * means Spotify is playing a track that is not in this playlist.
     */
    val trackListForPosition = HashMap<String, TrackComponent>()
    var trackAdapter: SMTrackAdapter? = null
    var playListItem: PlayListItem? = null
    var endlessScrollListener: RecyclerViewEndlessScrollListener? = null
    /**
     * Set when a track outside the playlist is first seen, so the reset to the play icon runs once
     * per stretch of such events; cleared as soon as a playlist track is reported again.
     */
    var isTrackFound = false
    /**
     * Index into trackList of the song shown as current; it is not always below trackList.size, so
     * most reads check the bound first.
     */
    var playPosition = 0
    /**
     * Set when a start-of-song coin is requested and cleared whenever the user moves to another
     * track.
     */
    private var isCoinAwardedAtStart = false
    private var forceCoinAward = false

    var suffleSwitch: CustomSwitch? = null

    val FIRST_POSITION = 0

    /**
     * Replaced on every call to onSubscribedToPlayerStateButtonClicked and cancelled in onDestroy.
     */
    var mPlayerStateSubscription: Subscription<PlayerState>? = null

    /**
     * Shared by resume, pause and seek calls so that their failures reach logError.
     */
    val mErrorCallback = object : ErrorCallback {
        override fun onError(throwable: Throwable) {
            logError(throwable)
        }
    }


    /**
     * Handles three cases: a track outside the playlist resets the controls once, a playlist track
     * refreshes all controls and track-change tracking, and a null track does nothing.
     */
    private val mPlayerStateEventCallback =
        Subscription.EventCallback<PlayerState> { playerState ->

            // A track outside this playlist is playing
            if (playerState.track != null && !trackListForPosition.containsKey(playerState.track.uri)) {

                // Later events for the same foreign track skip this block until a playlist track
                // clears the flag.
                if (!isTrackFound) {
                    findViewById<AppCompatImageView>(R.id.mediaPlayPauseBtn)
                        .setImageResource(R.drawable.media_play_icon)
                    isTrackFound = true

                    mTrackProgressBar?.pause()
                    // Guards the index because playPosition can exceed the list size.
                    if (playPosition < trackList.size) {
                        trackList[playPosition].isPlaying = false
                        trackAdapter?.notifyDataSetChanged()
                    }
                }


            } else if (playerState.track != null) {
                // Re-arms the foreign-track branch so the next foreign track resets the controls
                // again.
                isTrackFound = false

                // Keeps the shuffle switch in step with the shuffle state Spotify reports.
                suffleSwitch?.setChecked(playerState.playbackOptions.isShuffling)
                // Duration is in milliseconds; for example 215000 gives 215 seconds, so 35 seconds
                // here and 3 minutes on the next line.
                val track_durationSecond: Long = playerState.track.duration / 1000 % 60
                val track_durationMinutes: Long = playerState.track.duration / 1000 / 60


                // A positive speed means playback is moving, so the once-a-second seek bar loop
                // starts; otherwise it stops.
                if (playerState.playbackSpeed > 0) {
                    mTrackProgressBar?.unpause()
                } else {
                    mTrackProgressBar?.pause()
                }

                // Update the play-pause button
                if (playerState.isPaused) {
                    findViewById<AppCompatImageView>(R.id.mediaPlayPauseBtn)
                        .setImageResource(R.drawable.media_play_icon)

                } else {
                    findViewById<AppCompatImageView>(R.id.mediaPlayPauseBtn)
                        .setImageResource(R.drawable.media_pause_icon)
                }
                // Marks the row at playPosition as playing exactly when the player is not paused.
                refreshTrackPlayPause(playerState)
                SpotifyMinibarManager.getInstance().equilizerAnimationStateManage()

                // Trigger an update on the seekbar
                findViewById<AppCompatSeekBar>(R.id.mediaSeekBar).max =
                    playerState.track.duration.toInt()

                // The seek bar works in milliseconds, so max is the duration and progress is the
                // reported position, matching the 1000 ms step of the progress loop.
                mTrackProgressBar?.setDuration(playerState.track.duration)
                Log.e("##playback pos= ", playerState.playbackPosition.toString())
                mTrackProgressBar?.update(playerState.playbackPosition)
                // Any exception while enabling the seek bar is swallowed, so the remaining steps
                // still run.
                try {
                    findViewById<AppCompatSeekBar>(R.id.mediaSeekBar).isEnabled = true
                } catch (e: Exception) {

                }

                // Runs last, after the seek bar is updated, to detect that a new track has begun
                // and move playPosition to it.
                handleTrackEnded(playerState)
            }


        }

    /**
     * True once the current track has been seen playing past position 0; handleTrackEnded clears
     * it when the position falls below 500 ms.
     */
    var trackWasStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spotify_player)


        // Read before isTrackListEmpty, which decides between the player layout and the empty
        // layout.
        playListItem = SpotifyMinibarManager.getInstance().playListItem

        setActionBar()
        // With an empty list none of the player views are set up, and the connected flag is set to
        // false.
        if (isTrackListEmpty()) {
            findViewById<LinearLayout>(R.id.player_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty_song_list).visibility = View.VISIBLE
            SpotifyService.isConnected = false
        } else {
            findViewById<LinearLayout>(R.id.player_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.empty_song_list).visibility = View.GONE
            suffleSwitch = findViewById<CustomSwitch>(R.id.switchShuffle)
            // Clears the gamification handler's pending work before this screen starts its own
            // progress loop.
            GamificationHandler.instance.clearRunnable()
            initView()
            // Subscribes before the list exists; if the remote is not yet connected, the safe-call
            // chain leaves the subscription null and onResume subscribes again after connecting.
            onSubscribedToPlayerStateButtonClicked()
            getPlayListId()

        }

    }


    /**
     * Re-reads the playlist from the minibar manager and then fills the header and track list.
     */
    private fun getPlayListId() {
        playListItem = SpotifyMinibarManager.getInstance().playListItem
        setDataPlayList()
    }

    /**
     * This method initializes view
     * Registered OnCLick events
     */
    private fun initView() {
        val seekBar = findViewById<SeekBar>(R.id.mediaSeekBar)
        // The wrapper installs its own seek listener and handler on this seek bar.
        mTrackProgressBar = TrackProgressBar(seekBar)
        // Taps within 500 ms of the previous one are ignored, so fast repeats don't skip several
        // songs.
        findViewById<AppCompatImageView>(R.id.btnNextS)
            .setOnClickListener(object : DebouncedOnClickListener(500) {
                override fun onDebouncedClick(v: View?) {
                    onPlayNext()
                }
            })

        findViewById<AppCompatImageView>(R.id.btnPreviousS)
            .setOnClickListener(object : DebouncedOnClickListener(500) {
                override fun onDebouncedClick(v: View?) {
                    onPlayPrevious()
                }
            })
        // Routed to onClick, which handles play/pause.
        findViewById<AppCompatImageView>(R.id.mediaPlayPauseBtn).setOnClickListener(
            this
        )
        // Sends every change of the switch to Spotify as the shuffle setting.
        findViewById<CustomSwitch>(R.id.switchShuffle).addSwitchObserver(object :
            CustomSwitch.RMSwitchObserver {
            override fun onCheckStateChange(cs: CustomSwitch?, isChecked: Boolean) {
                SpotifyService.spotifyAppRemote?.playerApi?.setShuffle(isChecked)
            }
        })

        // Lets the minibar report play/pause changes here; unregistered in onDestroy.
        SpotifyMinibarManager.getInstance().setPlayPauseListenerFromMiniBar(this)
    }

    //Setting the Toolbar
    private fun setActionBar() {
        val context: Context = this
        val layoutInflater = LayoutInflater.from(context)
        val actionbarLayout: View =
            layoutInflater.inflate(R.layout.custom_action_bar_concert, null)
        val homebutton = actionbarLayout.findViewById<ImageView>(R.id.home_button_ic)
        val title = actionbarLayout.findViewById<TextView>(R.id.custom_header_title)
        // A playlist size of 1 gets a fixed title; otherwise the playlist type picks the string,
        // and any other type leaves the title as inflated.
        if (SpotifyMinibarManager.getInstance().playListSize == 1) {
            title.text = "Playlist"
        } else {
            when (SpotifyMinibarManager.getInstance().playistType) {
                SpotifyService.SINGLE_PLAYLIST_TYPE -> title.text = getString(R.string.single_playlist)
                SpotifyService.MULTIPLE_PLALIST_TYPE -> title.text = getString(R.string.multiple_playlist)
            }
        }
        FontManager.setFont(context, "Roboto-Medium.ttf", title)
        homebutton.setImageResource(R.drawable.ic_action_back)
        homebutton.setOnClickListener(this)
        // Must come before the Toolbar cast below, since the layout has a parent only once it is
        // set as the action bar's custom view.
        ActionBarUtils.setCustomView(context as AppCompatActivity, actionbarLayout)
        ActionBarUtils.setDisplayShowCustomEnabled(context, true)
        val parent = actionbarLayout.getParent() as Toolbar
        parent.setPadding(0, 0, 0, 0)
        parent.setContentInsetsAbsolute(0, 0)
        // Clears the default title so that only the custom header text shows.
        ActionBarUtils.setTitle(context, "")
        AppUtils.changeHeaderImageViewTintColor(context, homebutton)
        AppUtils.setTextColorOnToggle(context, title)
        AppUtils.changeHeaderBackgroundFromApi(context, actionbarLayout)
    }


    /**
     * The next and previous buttons use the debounced listeners from initView instead of this one,
     * so their branches here do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnNextS -> {
            }
            R.id.btnPreviousS -> {
            }

            R.id.mediaPlayPauseBtn -> onPlayPauseButtonClicked()
            R.id.home_button_ic -> {
                onBackPressed()
            }
        }
    }

    /**
     * Reconnects on every resume; only on success does it attach the minibar, stop the in-app
     * audio player, re-subscribe and, after 250 ms, re-read which row is playing. A failed connect
     * changes nothing.
     */
    override fun onResume() {
        super.onResume()
        SpotifyService.connect(this, object : CompletionHandler {
            override fun handle(success: Boolean) {
                if (success) {
                    SpotifyService.isConnected = success
                    MiniBarManager.getInstance().setMinibarView(window.decorView.findViewById(android.R.id.content))
                    AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).killSilentlty()
                    AppDelegate.getInstance().isAapPlaying =false
                    onSubscribedToPlayerStateButtonClicked()
                    Handler().postDelayed({
                        refreshTrackState()
                    }, 250)

                }
            }
        })
    }


    /**
     * Does nothing when no playlist is held.
     */
    private fun setDataPlayList() {
        if (playListItem != null) {

            val tvPlaylistName = findViewById<TextView>(R.id.tvPlaylistName)
            val tvPLTotalTracks = findViewById<TextView>(R.id.tvPLTotalTracks)
            // The name passes through AppUtils.getTruncatedText with a limit of 10.
            tvPlaylistName.text = (AppUtils.getTruncatedText(playListItem?.name, 10))

            /** total tracks count
             */
            if (playListItem?.tracks?.totalSongs!! > 1) {
                // A count above 1 uses the plural string, while 0 or 1 uses "Song"; the
                // condition's !! throws when tracks or totalSongs is null.
                tvPLTotalTracks.text =
                    playListItem?.tracks?.totalSongs.toString() + " " + getString(R.string.plural_songs)
            } else {

                tvPLTotalTracks.text =
                    playListItem?.tracks?.totalSongs.toString() + " " + "Song"
            }




            // set List of Tracks

            setPlayListTracks()


        }

    }

    /**
     * Loads only the image at index 1, and only when the list holds more than one image; with one
     * image or none, the previous image stays in the view. For example, with three images the
     * middle one is loaded.
     */
    private fun setTrackImageOnPlayer(playListImage: ArrayList<Image>?) {

        val imgPlayList = findViewById<AppCompatImageView>(R.id.imgPlayList)

        if (playListImage != null && playListImage.isNotEmpty()) {
            val largeImageUrl = playListImage[playListImage.size - 1].url
            var middleImageUrl = ""

            if (playListImage!!.size > 1) {

                middleImageUrl = playListImage[1].url
            }

            when {
                !TextUtils.isEmpty(middleImageUrl) ->
                    Glide.with(AppDelegate.getAppContext()).load(middleImageUrl)
                        .into(imgPlayList)
            }
        }

    }

    /**
     * Shows the track name after AppUtils.getTruncatedText with a limit of 10.
     */
    private fun setSongTitle(trackName: String?) {
        val tvTrackTitle = findViewById<TextView>(R.id.tvTrackTitle)
        tvTrackTitle.text = (AppUtils.getTruncatedText(trackName, 10))
    }

    /** This methid is to set the tracks list
     * Track Component are createdd for each track Item
     */
    private fun setPlayListTracks() {
        // This local RecyclerView hides the field of the same name, so the component list is
        // reached as this.trackList.
        val trackList = findViewById<RecyclerView>(R.id.trackList)
        trackList.layoutManager = LinearLayoutManager(this)
        // The adapter receives the same list instance that the loop below fills, so
        // notifyDataSetChanged at the end shows every row.
        trackAdapter = SMTrackAdapter(this, this.trackList)
        trackList.adapter = trackAdapter


        // onCreate's empty check keeps items non-null and non-empty on that path, so the !! below
        // holds there.
        val trackItems = playListItem?.tracks?.items?.size
        for (i in 0 until trackItems!!) {

            val trackComponent = TrackComponent()
            trackComponent.playListName = playListItem?.name!!
            trackComponent.playlistNumberOfTracks = playListItem?.tracks?.totalSongs!!

            // Every row gets the first playlist image; with a null image list the safe calls yield
            // null and toString gives the text "null".
            val imageUrl = playListItem?.playListImage?.get(0)?.url.toString()
            trackComponent.playListImage = imageUrl

            val track = playListItem?.tracks?.items?.get(i)?.track

            // Items without a track or album stay uninitialized and out of the URI map, but are
            // still added below so that later indices keep matching the playlist.
            if (track != null && track.album != null && trackAdapter != null) {
                trackComponent.initializeTrackComponent(
                    this,
                    track.uri,
                    track.album.trackImage!!,
                    track.duration_ms,
                    track.album.name,
                    if (track.album.artists.size > 0) track.album.artists[0].name else "",
                    track.trackName!!,
                    trackAdapter!!
                )

                trackComponent.id = track.id!!
                // Stored so that a URI reported by Spotify can be turned back into a row index.
                trackComponent.trackPosition = i
                trackListForPosition.put(track.uri, trackComponent)
            }

            this.trackList.add(trackComponent)
        }

        // Shares the URI map and the ordered list with the minibar manager.
        SpotifyMinibarManager.getInstance().trackList = trackListForPosition
        SpotifyMinibarManager.getInstance().trackListOfPlayList = this.trackList
        trackAdapter?.notifyDataSetChanged()

        // Runs once the list is complete, because it indexes trackList.
        playFirstSongFromPlayList()
    }


    /**
     * This method moves the song position to next
     */
    fun onPlayNext() {
        playNextSong()

    }

    /**
     * Waits for the shuffle state to arrive. Without shuffle it advances one index and wraps past
     * the end, for example with 5 tracks 4 becomes 5 and then 0 before skipToIndex(…, 0). With
     * shuffle, playPosition stays the same and Spotify's skipNext picks the song.
     */
    fun playNextSong() {
        SpotifyService.userSuffleState { isSuffled ->

            if (!isSuffled) {
                playPosition = playPosition + 1
            }
            // skip next might be called when the last song of list is playing
            if (playPosition < trackList.size) {
                trackAdapter?.playPosition = playPosition

            } else {
                playPosition = 0
                trackAdapter?.playPosition = playPosition
            }

            if (!isSuffled) {
                SpotifyService.spotifyAppRemote?.playerApi?.skipToIndex(
                    "spotify:playlist:" + SpotifyMinibarManager.getInstance().playlistId,
                    playPosition
                )
            } else {
                SpotifyService.spotifyAppRemote?.playerApi?.skipNext()
            }

            if (playPosition < trackList.size) {
                val track = trackList[playPosition]
                track.isPlaying = true
                setTrackImageOnPlayer(track.trackImage)
                setSongTitle(track.trackName)
            }

            // Keeps the minibar on the same index as this screen.
            SpotifyMinibarManager.getInstance().setPlayPosition(playPosition)
            // A new track may earn a start-of-song coin again.
            isCoinAwardedAtStart = false
            forceCoinAward = true
            trackAdapter?.notifyDataSetChanged()

        }


    }

    /**
     * This method moves the song position to previous
     */
    fun onPlayPrevious() {
        // Without shuffle it steps back one index, never below 0, so at index 0 the first song
        // restarts; with shuffle Spotify's skipPrevious decides. The UI update follows in either
        // case.
        SpotifyService.userSuffleState { isSuffled ->

            if (!isSuffled) {
                if (playPosition != 0 && playPosition > 0) {
                    playPosition = playPosition - 1
                }
                SpotifyService.spotifyAppRemote?.playerApi?.skipToIndex(
                    "spotify:playlist:" + SpotifyMinibarManager.getInstance().playlistId,
                    playPosition
                )
            } else {
                SpotifyService.spotifyAppRemote?.playerApi?.skipPrevious()
            }

            playPreviousSong()
        }
    }

    /**
     * Updates the header and rows for playPosition and resets the coin flags; it sends nothing to
     * Spotify itself.
     */
    private fun playPreviousSong() {
        trackAdapter?.playPosition = playPosition
        if (playPosition < trackList.size) {
            val track = trackList[playPosition]
            track.isPlaying = true
            setTrackImageOnPlayer(track.trackImage)
            setSongTitle(track.trackName)
        }

        SpotifyMinibarManager.getInstance().setPlayPosition(playPosition)
        isCoinAwardedAtStart = false
        forceCoinAward = true
        trackAdapter?.notifyDataSetChanged()

    }


    /** This method is used to play the first song of the playlist.
     * this is also used to check if the user clicked the
     * the same playlist again to play if the song clicked is the current pplaying song
     */
    private fun playFirstSongFromPlayList() {
        // Reopening from the minibar, or opening the playlist whose id is already stored (ignoring
        // case), only shows the stored position. Any other playlist starts playing from index 0,
        // whether or not shuffle is on.
        if (trackList.size > 0) {
            val playListId = intent.getStringExtra("playlistid")
            SpotifyMinibarManager.getInstance().setPlayListItem(playListItem)
            if (intent.hasExtra("isFromMinibar") && intent.getBooleanExtra("isFromMinibar", false)
                || SpotifyMinibarManager.getInstance().playlistId.equals(playListId, true)
            ) {

                // Guards the stored position, which comes from the minibar manager, against a
                // shorter list.
                if (SpotifyMinibarManager.getInstance().playPosition < trackList.size) {
                    val track = trackList[SpotifyMinibarManager.getInstance().playPosition]
                    track.isPlaying = true
                    track.trackUri
                    playPosition = SpotifyMinibarManager.getInstance().playPosition
                    trackAdapter?.playPosition = playPosition
                    setTrackImageOnPlayer(track.trackImage)
                    setSongTitle(track.trackName)

                }

            } else {
                SpotifyService.userSuffleState { isSuffled ->

                    if (isSuffled) {
                        playPosition = 0
                        SpotifyService.play("spotify:playlist:" + playListId)
                        val trackComponent = trackList[playPosition]
                        playStartingSong(playPosition, trackComponent)
                    } else {

                        val trackComponent = trackList[FIRST_POSITION]
                        SpotifyService.play("spotify:playlist:" + playListId)
                        playStartingSong(FIRST_POSITION, trackComponent)
                    }

                }
            }
            // Saves this playlist's id so that the next visit can match it.
            SpotifyMinibarManager.getInstance().setPlaylistId(playListId)

        }
    }

    /**
     * Marks the given row as current in the header, the adapter and the minibar manager, without
     * sending anything to Spotify.
     */
    private fun playStartingSong(position: Int, trackComponent: TrackComponent) {
        playPosition = position
        trackComponent.isPlaying = true
        setTrackImageOnPlayer(trackComponent.trackImage)
        setSongTitle(trackComponent.trackName)

        SpotifyMinibarManager.getInstance().setPlayPosition(playPosition)
        trackAdapter?.playPosition = playPosition
        trackAdapter?.notifyDataSetChanged()
    }


    /**
     * This methid is to call Spotify api to Play or Pause the song
     */
    fun onPlayPauseButtonClicked() {
        // Reads the current player state asynchronously, then acts on it. A track outside the
        // playlist, paused or not, is replaced by the row at playPosition. A paused playlist track
        // is resumed, and a playing one is paused.
        var track: TrackComponent? = null
        val playerStateCall = SpotifyService.spotifyAppRemote?.playerApi?.playerState
        if (playerStateCall != null) {
            // The call returned by setResultCallback receives the error callback below, so a
            // failed state read is logged.
            val playerState =
                playerStateCall.setResultCallback { playerState ->
                    if (playPosition < trackList.size) {
                        track = trackList[playPosition]
                    }

                    if (playerState.isPaused) {
                        if (playerState.track != null && !trackListForPosition.containsKey(playerState.track.uri)) {
                            resumeTrackWhenPauseFromOther(playerState, track)
                            track?.isPlaying = true
                        } else {
                            val result =
                                SpotifyService.spotifyAppRemote?.playerApi?.resume()

                            result?.setErrorCallback(mErrorCallback)
                            track?.isPlaying = true
                        }
                    } else {
                        if (playerState.track != null && !trackListForPosition.containsKey(playerState.track.uri)) {
                            resumeTrackWhenPauseFromOther(playerState, track)
                            track?.isPlaying = true
                        } else {
                            SpotifyService.spotifyAppRemote?.playerApi?.pause()
                                ?.setErrorCallback(
                                    mErrorCallback
                                )
                            track?.isPlaying = false
                        }
                    }

                    // Only the current row is redrawn.
                    trackAdapter?.notifyItemChanged(playPosition)

                }
            playerState?.setErrorCallback(object : ErrorCallback {
                override fun onError(error: Throwable) {
                    logError(error)
                }
            })
        }

    }

    /**
     * Called through PlayPauseListenerFromMiniBar; stores playerState.isPaused in the current
     * row's isPlaying flag and redraws that row. The indexing throws when playPosition is out of
     * range.
     */
    override fun refreshPlayPauseInTrackList(playerState: PlayerState) {
        if (trackAdapter != null) {
            trackList[playPosition].isPlaying = playerState.isPaused
            trackAdapter!!.notifyItemChanged(playPosition)
        }
    }

    /**
     * Sets the current row's flag to the opposite of isPaused and redraws only that row.
     */
    private fun refreshTrackPlayPause(playerState: PlayerState) {
        if (trackAdapter != null) {
            trackList[playPosition].isPlaying = !playerState.isPaused
            trackAdapter!!.notifyItemChanged(playPosition)
        }
    }

    private fun resumeTrackWhenPauseFromOther(
        playerState: PlayerState,
        track: TrackComponent?
    ) {

        // Starts the given track, then seeks relatively by the seek bar's current progress in
        // milliseconds.
        SpotifyService.spotifyAppRemote?.playerApi?.play(track?.trackUri)

        val albumThumbnail = findViewById<AppCompatSeekBar>(R.id.mediaSeekBar)

        SpotifyService.spotifyAppRemote?.playerApi?.seekToRelativePosition(albumThumbnail.progress.toLong())

    }

    /**
     * Brings the minibar manager, adapter, header and the row's playing flag in line with
     * playPosition; an out-of-range index throws inside the try and is only printed.
     */
    private fun updateSongStateInList() {

        SpotifyMinibarManager.getInstance().setPlayPosition(playPosition)
        try {
            trackAdapter?.playPosition = playPosition
            val track = trackList[playPosition]
            setTrackImageOnPlayer(track.trackImage)
            setSongTitle(track.trackName)

            checkIsPlayingState(track)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The flag and the redraw wait for the asynchronous state reply.
     */
    private fun checkIsPlayingState(track: TrackComponent) {

        SpotifyService.spotifyAppRemote?.playerApi?.playerState?.setResultCallback { playerState ->
            track.isPlaying = !playerState.isPaused
            trackAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Reads the row inside the callback again because playPosition can change before the reply
     * arrives. Rows for a foreign track or a paused player are marked not playing, and the adapter
     * is told after a further 100 ms.
     */
    fun refreshTrackState() {
        if (playPosition < trackList.size) {

            val track = trackList[playPosition]
            SpotifyService.spotifyAppRemote?.playerApi?.playerState?.setResultCallback {
                    playerState ->

                val track = trackList[playPosition]

                if (playerState.track != null && !trackListForPosition.containsKey(playerState.track.uri)) {
                    track.isPlaying = false
                } else {
                    if (playerState.isPaused) {
                        track.isPlaying = false
                    } else {
                        track.isPlaying = true
                    }
                }
                Handler().postDelayed({
                    trackAdapter?.notifyItems(playPosition)
                }, 100)
            }
        }
    }


    fun onSubscribedToPlayerStateButtonClicked() {
        // Cancels a live subscription first so that events arrive from one subscription only.
        if (mPlayerStateSubscription != null && !mPlayerStateSubscription!!.isCanceled) {
            mPlayerStateSubscription!!.cancel()
            mPlayerStateSubscription = null
        }


        // Becomes null when the remote is not connected, because of the safe-call chain.
        mPlayerStateSubscription =
            SpotifyService.spotifyAppRemote?.playerApi?.subscribeToPlayerState()
                ?.setEventCallback(
                    mPlayerStateEventCallback
                )
                ?.setLifecycleCallback(object : Subscription.LifecycleCallback {
                    override fun onStart() {

                    }

                    override fun onStop() {

                    }
                })


    }

    /**
     * Positions not below the list size are ignored. Otherwise the tapped row becomes current on
     * screen at once, before Spotify confirms the skip, and the coin flags are reset.
     */
    override fun onTrackClicked(position: Int) {


        if (trackList.size > position) {
            progressBarStarted = false
            playPosition = position
            SpotifyMinibarManager.getInstance().setPlayPosition(playPosition)
            val track = trackList[playPosition]
            track.isPlaying = true
            trackAdapter?.playPosition = playPosition
            setTrackImageOnPlayer(track.trackImage)
            setSongTitle(track.trackName)

            val result = SpotifyService.spotifyAppRemote?.playerApi?.skipToIndex(
                "spotify:playlist:" + SpotifyMinibarManager.getInstance().playlistId,
                playPosition
            )
            result?.setResultCallback(object : CallResult.ResultCallback<Empty> {
                override fun onResult(data: Empty) {

                }
            })

            isCoinAwardedAtStart = false
            forceCoinAward = true
            trackAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * A null playlist returns false, so onCreate takes the player branch, where setDataPlayList
     * then does nothing.
     */
    private fun isTrackListEmpty(): Boolean {
        if (playListItem != null) {
            if (playListItem!!.tracks != null) {
                // A null items list or one with zero entries counts as empty. A null playlist
                // counts as not empty; null tracks count as empty.
                return playListItem!!.tracks!!.items == null || playListItem!!.tracks!!.items!!.size == 0
            }
            return true
        }

        return false
    }


    /**
     * Receives the playback position rather than the track length. The coin is requested only for
     * award type 0 and only when that position is under 300 ms, so an event at 120 ms earns it
     * while a first event at 800 ms does not.
     */
    private fun awardCoinWhenSongStarts(duration: Long) {
        if (AppSession.getInstance().obvoMexClient!!.gamification_award_type == 0) {
            if (playPosition < trackList.size && duration < 300) {
                isCoinAwardedAtStart = true
                val songId = trackList[playPosition].id
                Log.e("###postion = ", playPosition.toString())
                Log.e("###songId = ", songId.toString())

                GamificationHandler.instance
                    .rewardUserCoinForPlayingSong(
                        songId,
                        AppSession.getInstance().obvoMexClient!!.coin_earned!!.listen_song_in_playlist
                    )
            }
        }
    }
    /**
     * Treats a started track that reports a position from 0 to 499 ms as a new track beginning,
     * clears the flag and moves playPosition to that track's row. For example, when one song ends
     * and the next reports 0 ms, the header switches to the next song.
     */
    private fun handleTrackEnded(playerState: PlayerState) {

        // Runs first, so an event at 200 ms can set the flag there and clear it here in the same
        // call.
        setTrackWasStarted(playerState)

        val isPaused = playerState.isPaused
        val playbackPosition = playerState.playbackPosition
        val albumThumbnail = findViewById<AppCompatSeekBar>(R.id.mediaSeekBar)

        if (trackWasStarted && (playbackPosition == 0L || playbackPosition > 0) && playbackPosition < 500L) {
            trackWasStarted = false

            try {
                // A URI missing from the map makes !! throw, which the catch only prints.
                playPosition =
                    trackListForPosition.get(playerState.track.uri)?.trackPosition!!
                updateSongStateInList()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The event callback calls this only for tracks in trackListForPosition, so the URI lookups
     * here find an entry.
     */
    private fun setTrackWasStarted(playerState: PlayerState) {

        val currentTrackPosition = playerState.playbackPosition
        val duration = playerState.track.duration
        val playing = !playerState.isPaused
        // On the first event that shows the track playing past 0, the track counts as started,
        // playPosition moves to it and a start coin may be requested.
        if (!trackWasStarted && currentTrackPosition > 0 && duration > 0 && playing) {
            trackWasStarted = true
            playPosition =
                trackListForPosition.get(playerState.track.uri)?.trackPosition!!
            GamificationHandler.instance.isInitalized = false
            awardCoinWhenSongStarts(currentTrackPosition)


        } else if (!trackWasStarted && playerState.track.uri != trackList[playPosition].trackUri) {

            // A different track that sits paused at 0 ms becomes the current row without counting
            // as started.
            if (!playing && currentTrackPosition == 0L) {
                playPosition =
                    trackListForPosition.get(playerState.track.uri)?.trackPosition!!
                updateSongStateInList()
            }


        }

    }

    override fun onDestroy() {
        // Cancelling here stops player-state events, so callbacks no longer reach this destroyed
        // screen's views.
        mPlayerStateSubscription?.cancel()
        mPlayerStateSubscription = null
        mTrackProgressBar?.pause()
        SpotifyMinibarManager.getInstance().setPlayPauseListenerFromMiniBar(null)
        super.onDestroy()
    }

    var playListType = 0
    private var isRunnableCreated = false
    private var progressBarStarted = false

    // keeps the seek bar and time labels in step with song progress

    inner class TrackProgressBar(val mSeekBar: SeekBar) {
        private var isSongStarted = false
        /**
         * Milliseconds between ticks and also the amount each tick adds to progress, so the bar
         * moves in real time between player-state events.
         */
        val LOOP_DURATION = 1000
        private var trackUri = ""


        /**
         * On release, award type 1 restarts song monitoring for the current track, then Spotify
         * seeks to the bar's position in milliseconds.
         */
        private val mSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (AppSession.getInstance().obvoMexClient!!.gamification_award_type == 1) {
                    GamificationHandler.instance.clearData()
                    GamificationHandler.instance.moniterSongProgress(
                        trackList[playPosition].trackUri,
                        "Spotify",
                        mSeekBar.max
                    )
                }


                val result =
                    SpotifyService.spotifyAppRemote?.playerApi?.seekTo(seekBar.progress.toLong())
                result?.setErrorCallback(mErrorCallback)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {

            }
        }

        /**
         * Each tick shows the times for the current progress and then adds 1000 ms. For award type
         * 1, a progress under 300 ms restarts monitoring; any other value is reported. It reposts
         * itself until pause removes it. For example, an update to 150 ms shows 0:00, moves to
         * 1150 and restarts monitoring.
         */
        val mSeekRunnable: Runnable = object : Runnable {
            override fun run() {


                val progress = mSeekBar.progress
                Log.e("###track progress", progress.toString())
                updateTrackTime(progress)
                mSeekBar.setProgress(progress + LOOP_DURATION)



                if (AppSession.getInstance().obvoMexClient!!.gamification_award_type == 1) {

                    if (progress < 300) {
                        GamificationHandler.instance.clearData()
                        Log.e("###moniter ", "##moniter")
                        GamificationHandler.instance.moniterSongProgress(
                            trackList[playPosition].trackUri,
                            "Spotify",
                            mSeekBar.max
                        )
                    } else {
                        GamificationHandler.instance.onUpdateSong(mSeekBar.progress)
                    }


                }


                if (mHandler != null) {
                    mHandler?.postDelayed(this, LOOP_DURATION.toLong())
                }

            }

        }

        /**
         * Also given to GamificationHandler, so that it can remove this runnable too.
         */
        private lateinit var mHandler: Handler

        init {
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener)

            mHandler = Handler()
            GamificationHandler.instance.mHandler = mHandler

        }

        /**
         * Long milliseconds become Int, which holds any duration under about 24 days.
         */
        fun setDuration(duration: Long) {
            mSeekBar.max = duration.toInt()

        }

        fun update(progress: Long) {

            mSeekBar.progress = progress.toInt()

        }

        /**
         * Only stops the tick; the progress value stays where it is.
         */
        fun pause() {

            mHandler?.removeCallbacks(mSeekRunnable)
        }

        /**
         * Runs 300 ms later on the seek bar's queue. It removes the runnable from both handlers
         * before posting it once, so repeated calls from each playing event restart one loop
         * rather than stacking several.
         */
        fun unpause() {
            mSeekBar.postDelayed(object : Runnable {
                override fun run() {


                    GamificationHandler.instance.mHandler?.removeCallbacks(mSeekRunnable)
                    mHandler?.removeCallbacks(mSeekRunnable)
                    mHandler?.postDelayed(mSeekRunnable, 0)
                    GamificationHandler.instance.mSeekRunnable = mSeekRunnable

                }
            }, 300)
        }

        /**
         * For example, a progress of 125000 with a max of 215000 shows 2:05 played and -1:30
         * remaining, with seconds padded to two digits.
         */
        private fun updateTrackTime(progress: Int) {

            val minutes = progress / 1000 / 60
            val seconds = (progress / 1000) % 60

            val mediaOffset = findViewById<TextView>(R.id.playedOffset)
            if (mediaOffset != null) {
                mediaOffset.text =
                    String.format("%01d%s%02d", minutes, ":", seconds)
            }

            // Calculate remaining playback time
            val remainSec = (mSeekBar.max - progress) / 1000 % 60
            val remainMs = (mSeekBar.max - progress) / 1000 / 60


            val mediaDuration = findViewById<TextView>(R.id.trackDuration)
            if (mediaDuration != null) {
                mediaDuration!!.text =
                    String.format("%s%01d%s%02d", "-", remainMs, ":", remainSec)
            }
        }

    }

    /**
     * Logs failed Spotify remote calls under the activity's tag.
     */
    private fun logError(throwable: Throwable) {
        Log.e("PlayerActivity", "Spotify remote call failed", throwable)
    }


}
