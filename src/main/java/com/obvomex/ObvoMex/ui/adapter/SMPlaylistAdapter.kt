/*
 * Shows playlist components in a RecyclerView and hands each component its view holder, so the
 * component fills in its own row. On bind, the component gets a reference back to this adapter and
 * a map entry from its playlistId to the holder. It then loads itself using the holder's progress
 * bar. removeInvalidPlayList drops a row from the shared list and animates the change.
 */
package com.obvomex.ObvoMex.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.spotifycomponents.PlayListItemComponent

class SMPlaylistAdapter(
    var context: Context,
    var playlist: ArrayList<PlayListItemComponent>
) : RecyclerView.Adapter<SMPlaylistAdapter.PlayListItemViewHolder>() {

    /**
     * Looks up the row's views once for each inflated item; every view except the progress bar is
     * nullable.
     */
    class PlayListItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tvPlaylistTitle: TextView? = itemView.findViewById(R.id.tvPlaylistName)
        var playlistImg: AppCompatImageView? = itemView.findViewById(R.id.playlistImg)
        var tvPLTotalTracks: TextView? = itemView.findViewById(R.id.tvPLTotalTracks)
        var progressBar: ProgressBar = itemView.findViewById(R.id.loadSongProgressBar)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayListItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sm_playlist, parent, false)
        return PlayListItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return playlist.size
    }

    override fun onBindViewHolder(holder: PlayListItemViewHolder, position: Int) {
        val component = playlist[position]
        // The adapter reference and the holder map let the component reach this row and this
        // adapter again after binding.
        component.smPlaylistAdapter = this
        component.viewHashMap[playlist[position].playlistId] = holder
        holder.itemView.tag = position
        component.initializePlayListItem(context, holder.progressBar)
    }

    fun removeInvalidPlayList(index: Int) {
        // An index at or past the end of the list is ignored.
        if (index < playlist.size) {
            playlist.removeAt(index)
            notifyItemRemoved(index) // Animate removal
            notifyItemRangeChanged(index, playlist.size) // Refresh
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so RecyclerView only reuses a recycled holder for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
