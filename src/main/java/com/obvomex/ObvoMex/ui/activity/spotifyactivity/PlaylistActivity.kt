/*
 * Shows a two-column grid of playlist ids passed in the launching intent, under a custom action
 * bar. onCreate runs three steps in a fixed order: it reads the intent, builds the header, then
 * fills the RecyclerView. Both the header title and each grid item depend on the playlist type
 * read in the first step. The item count is also stored on the SpotifyMinibarManager singleton
 * before the adapter is attached.
 */
package com.obvomex.ObvoMex.ui.activity.spotifyactivity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.adapter.SMPlaylistAdapter
import com.obvomex.ObvoMex.ui.custom.GridSpacingItemDecoration
import com.obvomex.ObvoMex.ui.spotifycomponents.PlayListItemComponent
import com.obvomex.ObvoMex.utils.ActionBarUtils
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.FontManager
import com.obvomex.ObvoMex.utils.SpotifyMinibarManager
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService

class PlaylistActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays 0 when the "play_list_type" extra is absent; setActionBar and initializeAdapter both
     * branch on this value.
     */
    var playListType = 0
    /**
     * Holds the playlist ids and stays empty unless the type matches one of the two SpotifyService
     * constants, which leaves the grid with no cells.
     */
    var playListData = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sm_playlist)

        // The intent has to be read first, because the title text and each item's type are chosen
        // from playListType.
        getIntentData()
        setActionBar()
        initializeRecyclerView()
    }

    private fun getIntentData() {
        if (intent.hasExtra("play_list_type")) {
            playListType = intent.getIntExtra("play_list_type", 0)

            // Both branches read the same "playlist" extra, so only a matching type loads any
            // data.
            when (playListType) {
                SpotifyService.SINGLE_PLAYLIST_TYPE -> {
                    playListData = intent.getStringArrayListExtra("playlist") as ArrayList<String>
                }

                SpotifyService.MULTIPLE_PLALIST_TYPE -> {
                    playListData = intent.getStringArrayListExtra("playlist") as ArrayList<String>
                }
            }
        }
    }

    private fun setActionBar() {
        val context: Context = this@PlaylistActivity
        val inflater = LayoutInflater.from(context)
        val cView = inflater.inflate(R.layout.custom_action_bar_concert, null)

        val backButton = cView.findViewById<ImageView>(R.id.home_button_ic)
        val playListTitle = cView.findViewById<TextView>(R.id.custom_header_title)

        // A type matching neither constant leaves the title text as set in the inflated layout.
        when (playListType) {
            SpotifyService.SINGLE_PLAYLIST_TYPE -> playListTitle.text = "Single Playlist"

            SpotifyService.MULTIPLE_PLALIST_TYPE -> playListTitle.text = "Multiple Playlists"
        }

        FontManager.setFont(context, "Roboto-Medium.ttf", playListTitle as TextView)

        backButton.setImageResource(R.drawable.ic_action_back)
        backButton.setOnClickListener(this)

        val activity = (context as AppCompatActivity)

        ActionBarUtils.setCustomView(activity, cView)

        ActionBarUtils.setDisplayShowCustomEnabled(activity, true)

        // The parent is read only after setCustomView has attached cView. Its padding and content
        // insets are then zeroed so the custom header spans the whole bar.
        val headerBar: Toolbar? = cView.parent as Toolbar
        headerBar!!.setPadding(0, 0, 0, 0)
        headerBar.setContentInsetsAbsolute(0, 0)
        ActionBarUtils.setTitle(activity, "")

        AppUtils.changeHeaderImageViewTintColor(context, backButton)

        AppUtils.setTextColorOnToggle(context, playListTitle)

        AppUtils.changeHeaderBackgroundFromApi(context, cView)
    }

    private fun initializeRecyclerView() {
        val gridLayoutManager = GridLayoutManager(this@PlaylistActivity, 2)
        val mPlayListRV = findViewById<RecyclerView>(R.id.rv_playlist)
        mPlayListRV!!.setLayoutManager(gridLayoutManager)
        mPlayListRV.addItemDecoration(GridSpacingItemDecoration(2, 30, false))

        initializeAdapter(mPlayListRV)

    }

    private fun initializeAdapter(mPlayListRV: RecyclerView) {

        var playListList = ArrayList<PlayListItemComponent>()


        var playListItemComponent: PlayListItemComponent
        val mSpotifyMinibarObject: SpotifyMinibarManager = SpotifyMinibarManager.getInstance()
        // The size is set before the adapter is built; for example, three ids give a playListSize
        // of 3.
        mSpotifyMinibarObject.playListSize = playListData.size

        // Each id becomes one grid cell tagged with the activity's type. A type matching neither
        // constant leaves the component's own default.
        for (i in playListData.indices) {
            playListItemComponent = PlayListItemComponent()
            playListItemComponent.playlistId = playListData!!.get(i)


            if (playListType == SpotifyService.SINGLE_PLAYLIST_TYPE) {

                playListItemComponent.playListType = SpotifyService.SINGLE_PLAYLIST_TYPE


            } else if (playListType == SpotifyService.MULTIPLE_PLALIST_TYPE) {


                playListItemComponent.playListType = SpotifyService.MULTIPLE_PLALIST_TYPE

            }


            playListList.add(playListItemComponent)
        }

        val mSmPlayListAdapter = SMPlaylistAdapter(this@PlaylistActivity, playListList)
        mPlayListRV.setAdapter(mSmPlayListAdapter)

    }


    /**
     * Only the back button registers this listener, so its id is the one case handled.
     */
    override fun onClick(view: View?) {

        when (view?.id) {

            R.id.home_button_ic -> onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
