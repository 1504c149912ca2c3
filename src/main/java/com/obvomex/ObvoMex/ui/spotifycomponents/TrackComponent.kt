/*
 * Holds one track's data and binds it into a row of SMTrackAdapter: title, artist, cover, duration
 * and the highlight for the playing row. initializeTrackComponent must run before setTrackData, so
 * that the fields and the listener are filled in first. playingState styles the row and records
 * which position is playing. The play/pause button reads the Spotify player state, toggles between
 * resume and pause, updates isPlaying and asks the adapter to redraw the recorded row.
 */
package com.obvomex.ObvoMex.ui.spotifycomponents

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.spotify.protocol.client.CallResult
import com.spotify.protocol.types.PlayerState
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.adapter.SMTrackAdapter
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService
import com.obvomex.ObvoMex.utils.spotifyservice.TrackSelectedListener
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.Image

class TrackComponent {
    var trackSelectedListener: TrackSelectedListener? = null
    var smTrackAdapter: SMTrackAdapter? = null

    var playListName = ""
    var playListImage = ""
    var trackUri = ""
    var albumName = ""
    var trackName = ""
    var trackImage = ArrayList<Image>()
    var artistName = ""
    var id = ""
    var duration: Long = 0
    var isPlaying = false
    /**
     * Changed only by playingState when the row matches. Until then it stays 0, so a play/pause
     * click redraws row 0.
     */
    var playPosition = 0
    var playlistNumberOfTracks = 0
    var trackPosition = 0

    fun initializeTrackComponent(
        trackSelectedListener: TrackSelectedListener?,
        trackUri: String,
        trackImage: ArrayList<Image>,
        duration: Long,
        albumName: String,
        artistName: String,
        trackName: String,
        smTrackAdapter: SMTrackAdapter
    ){
        this.trackName = trackName
        this.duration = duration
        this.albumName = albumName
        this.trackUri = trackUri
        this.trackImage = trackImage
        this.artistName = artistName
        this.smTrackAdapter = smTrackAdapter
        this.trackSelectedListener = trackSelectedListener
    }

    fun setTrackData(i: Int, context: Context, trackViewHolder: SMTrackAdapter.TrackViewHolder){

        if (!TextUtils.isEmpty(trackName)) {
            // The truncated text replaces trackName. Later reads see the shortened title, and a
            // second bind truncates text that is already shortened.
            val truncatedText = AppUtils.getTruncatedText(trackName, 10)
            trackViewHolder.trackTitle?.text = truncatedText
            trackName = truncatedText
        }

        if (!TextUtils.isEmpty(artistName)) {
            trackViewHolder.artistName?.text = artistName
        }

        // track image
        if (trackImage.isNotEmpty() && !TextUtils.isEmpty(trackImage[trackImage.size - 1].url)) {
            Glide.with(context).load(trackImage[trackImage.size - 1].url)
                .into(trackViewHolder.trackImage!!)
        }

        // Duration is in milliseconds. For example, 185000 gives 3 minutes and 5 seconds, which
        // formats as "03:05".
        val minutes = duration / 1000 / 60
        val seconds = duration / 1000 % 60

        trackViewHolder.trackDuration?.text = String.format("%02d%s%02d", minutes, ":", seconds)

        // The adapter position is stored in the view's tag, and the click handler reads it back.
        // This way the listener receives the position from the last bind, not from when the
        // handler was created.
        trackViewHolder.itemView.tag = i
        trackViewHolder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val position = v?.tag as Int
                trackSelectedListener?.onTrackClicked(position)
            }

        })

        // The button acts on the global Spotify player, not on this row's trackUri.
        trackViewHolder.playPauseBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onPlayPauseButtonClicked()
            }

        })

    }

    private fun checkForPlayPauseState(trackViewHolder: SMTrackAdapter.TrackViewHolder) {
        if (!isPlaying) {
            trackViewHolder.playPauseBtn?.setImageResource(R.drawable.media_play_icon)
        } else {
            trackViewHolder.playPauseBtn?.setImageResource(R.drawable.media_pause_icon)
        }
    }

    fun playingState(currentPosition: Int, playPosition: Int, trackViewHolder: SMTrackAdapter.TrackViewHolder){
        // The else branch clears every highlight style, so a reused holder does not keep the look
        // of the playing row.
        if(currentPosition == playPosition){
            this.playPosition = playPosition
            trackViewHolder.trackCard?.setCardBackgroundColor(Color.parseColor("#171717"))
            trackViewHolder.playPauseBtn?.visibility = View.VISIBLE
            trackViewHolder.thumbImageFrame?.foreground = ColorDrawable(Color.parseColor("#50793c38"))
            checkForPlayPauseState(trackViewHolder)
        }else{
            trackViewHolder.trackCard?.setCardBackgroundColor(Color.TRANSPARENT)
            trackViewHolder.playPauseBtn?.visibility = View.GONE
            trackViewHolder.thumbImageFrame?.foreground = ColorDrawable(Color.TRANSPARENT)
        }
    }

    fun onPlayPauseButtonClicked() {
        // The callback runs asynchronously. isPlaying is set to the state after the toggle: a
        // paused player is resumed and marked as playing.
        SpotifyService.spotifyAppRemote?.playerApi?.playerState?.setResultCallback(object : CallResult.ResultCallback<PlayerState> {
            override fun onResult(playerState: PlayerState) {
                if (playerState.isPaused) {
                    isPlaying = true
                    SpotifyService.spotifyAppRemote?.playerApi?.resume()
                } else {
                    isPlaying = false
                    SpotifyService.spotifyAppRemote?.playerApi?.pause()
                }
                smTrackAdapter?.notifyItemChanged(playPosition)
            }
        })
    }
}
