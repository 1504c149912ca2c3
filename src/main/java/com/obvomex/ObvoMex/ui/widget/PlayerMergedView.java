/*
 * Stacks two player layouts in one FrameLayout, inflates both at construction and switches between
 * them by visibility. Each initialize method looks up both players by ID, shows the requested one,
 * hides the other, records the choice in currentPlayerType and returns the shown view. That view
 * is null when its ID is not found in the inflated layouts.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;

public class PlayerMergedView extends FrameLayout {

    public enum AvailablePlayerType{
        SIMPLE_EXO_PLAYER_VIEW, BRIGHT_COVE_VIDEO_PLAYER
    }

    /**
     * Stays at this default until an initialize method finds the player it asks for.
     */
    private AvailablePlayerType currentPlayerType = AvailablePlayerType.SIMPLE_EXO_PLAYER_VIEW;

    public PlayerMergedView(Context context) {
        super(context);
        addPlayers();
    }

    public PlayerMergedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPlayers();
    }

    public PlayerMergedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addPlayers();
    }

    /**
     * Inflating with this view as parent but without attaching lets each layout's parameters
     * resolve against this FrameLayout. The view added second lies on top when both are visible.
     */
    private void addPlayers(){
        View simpleExoPlayer = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_simple_exo_player,this,false);
        View brightCovePlayer = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_player_brightcove,this,false);

        if (simpleExoPlayer!=null)
            addView(simpleExoPlayer);
        if (brightCovePlayer!=null)
            addView(brightCovePlayer);
    }

    public AvailablePlayerType getCurrentPlayerType() {
        return currentPlayerType;
    }

    public SimpleExoPlayerView initializeExoplayer() {
        SimpleExoPlayerView playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        if (playerView!=null){
            playerView.setVisibility(View.VISIBLE);
            currentPlayerType = AvailablePlayerType.SIMPLE_EXO_PLAYER_VIEW;
        }

        BrightCoveVideoPlayer brightCoveVideoPlayer =
                (BrightCoveVideoPlayer) findViewById(R.id.brightcove_video_view);
        if (brightCoveVideoPlayer != null) {
            brightCoveVideoPlayer.setVisibility(View.GONE);
        }
        // When player_view is not found, this returns null and currentPlayerType keeps its
        // previous value, although the other player has still been hidden.
        return playerView;
    }

    public BrightCoveVideoPlayer initializeBrightCovePlayer() {
        SimpleExoPlayerView playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        if (playerView!=null){
            playerView.setVisibility(View.GONE);
        }

        BrightCoveVideoPlayer brightCoveVideoPlayer =
                (BrightCoveVideoPlayer) findViewById(R.id.brightcove_video_view);
        if (brightCoveVideoPlayer != null) {
            brightCoveVideoPlayer.setVisibility(View.VISIBLE);
            currentPlayerType = AvailablePlayerType.BRIGHT_COVE_VIDEO_PLAYER;
        }

        return brightCoveVideoPlayer;
    }
}
