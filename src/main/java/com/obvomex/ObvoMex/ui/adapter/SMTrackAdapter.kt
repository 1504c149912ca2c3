/*
 * Binds a list of track components to RecyclerView rows and keeps track of which position is
 * playing. Each bind first lets the component fill in its track details. It then passes the row's
 * position and playPosition to the component to set its playing state. notifyItems moves
 * playPosition and rebinds only the old and new rows.
 */
package com.obvomex.ObvoMex.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.spotifycomponents.TrackComponent

class SMTrackAdapter(
    var context: Context,
    var trackList: List<TrackComponent>
) : RecyclerView.Adapter<SMTrackAdapter.TrackViewHolder>() {
    /**
     * Position of the row that is currently playing; it starts at 0 and every bind reads it.
     */
    var playPosition = 0

    class TrackViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var trackTitle: TextView? = itemView.findViewById(R.id.trackTitle)
        var trackDuration: TextView? = itemView.findViewById(R.id.trackDuration)
        var trackImage: AppCompatImageView? = itemView.findViewById(R.id.trackImage)
        var artistName: TextView? = itemView.findViewById(R.id.artistName)
        var trackCard: CardView? = itemView.findViewById(R.id.trackCard)
        var playPauseBtn: AppCompatImageView? = itemView.findViewById(R.id.playPauseBtnTrack)
        var thumbImageFrame: FrameLayout? = itemView.findViewById(R.id.thumbImageFrame)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_spotify_track, parent, false)
        return TrackViewHolder(view)
    }

    override fun getItemCount(): Int {
        return trackList.size
    }

    override fun onBindViewHolder(
        holder: TrackViewHolder,
        position: Int
    ) {
        val component = trackList[position]

        // to set the track info like title, thumbnail & duration
        component.setTrackData(position, context, holder)

        // set the playing state of the item
        component.playingState(position, playPosition, holder)
    }

    // update the play/pause button
    fun notifyItems(playPosition: Int) {
        // The old value is kept so that its row is rebound too. For example, going from 2 to 5
        // rebinds rows 2 and 5, and passing the current position again rebinds that row twice.
        val previousPosition = this.playPosition
         this.playPosition = playPosition
        notifyItemChanged(previousPosition)
        notifyItemChanged(playPosition)
    }
}
