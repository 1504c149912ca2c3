/*
 * Wraps an OoyalaPlayer and its layout controller behind a small media-player-style API, and turns
 * player notifications into UI changes. The constructor builds the player, hides the stock
 * controls, and registers the activity as observer and touch listener when it implements those
 * interfaces. update takes the Observer callback's arguments together with an OyalaController and
 * a ProgressBar. It shows or hides the spinner, refreshes progress and pause/play, sets the
 * caption buttons on each new item, and calls the completion listener when the player enters
 * COMPLETED. isClosedCaptioningEnabled is shared between setClosedCaptioningEnabled and update's
 * currentItemChanged branch.
 */
package com.example.oyalalib;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ooyala.android.OoyalaNotification;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.PlayerDomain;
import com.ooyala.android.configuration.Options;
import com.ooyala.android.ui.OoyalaPlayerControls;
import com.ooyala.android.ui.OoyalaPlayerLayoutController;

import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class Ooyala {
    /**
     * The completion branch of update calls this with a null MediaPlayer argument; it is set
     * through setOnVideoCompleteListener.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private OoyalaPlayer player;
    private OoyalaPlayerLayoutController playerLayoutController;
    public boolean c = false;
    private String PCODE = null;
    private String DOMAIN = null;
    private CustomOoyalaPlayerLayout ooyalaPlayerLayout;
    private OoyalaPlayerControls ooyalaPlayerControls;
    private ImageView closed_captioning_button;
    private ImageView closed_captioning_button_portrait;
    private boolean isClosedCaptioningEnabled = false;
    /**
     * Holds the last state update saw other than COMPLETED until the completion branch stores
     * COMPLETED. Comparing against it lets the listener fire on the change into COMPLETED only.
     */
    private OoyalaPlayer.State currentPlayerState;
    private String emded_code = "";
    Activity mActivity;

    public Ooyala(Activity mActivity, CustomOoyalaPlayerLayout ooyalaPlayerLayout, String pcode, String domain) {
        this.mActivity = mActivity;
        this.ooyalaPlayerLayout = ooyalaPlayerLayout;
        PCODE = pcode;
        DOMAIN = domain;
        if (DOMAIN != null) {
            if (!DOMAIN.startsWith("http"))
                DOMAIN = "http://" + DOMAIN;
        }
        initializeOoyalaPlayer();
    }

    public ImageView getClosed_captioning_button_portrait() {
        return closed_captioning_button_portrait;
    }

    public void setClosed_captioning_button_portrait(ImageView closed_captioning_button_portrait) {
        this.closed_captioning_button_portrait = closed_captioning_button_portrait;
    }

    public boolean isClosedCaptioningEnabled() {
        return isClosedCaptioningEnabled;
    }

    /**
     * Stores the flag even when player is null, so update can apply it on the next item change.
     * Enabling selects en-US only if the current item lists it, and otherwise leaves the language
     * as it is. Disabling sets the language to null. Player exceptions inside the try are
     * swallowed, including the one contains throws if languages is null.
     */
    public void setClosedCaptioningEnabled(boolean closedCaptioningEnabled) {
        isClosedCaptioningEnabled = closedCaptioningEnabled;
        if (player != null) {
            if (isClosedCaptioningEnabled) {
                Set<String> languages = player.getAvailableClosedCaptionsLanguages();
                Log.e("languages", "" + languages);
                try {
                    if (languages.contains("en-US")) {
                        player.setClosedCaptionsLanguage("en-US");
                    }
                } catch (Exception e) {
                }
            } else {
                try {
                    player.setClosedCaptionsLanguage(null);
                } catch (Exception e) {
                }
            }
        }
    }

    public ImageView getClosed_captioning_button() {
        return closed_captioning_button;
    }

    public void setClosed_captioning_button(ImageView closed_captioning_button) {
        this.closed_captioning_button = closed_captioning_button;
    }


    /**
     * Builds options with a read timeout of 10000, promo image shown and ExoPlayer on. It then
     * creates the player and a layout controller that binds it to ooyalaPlayerLayout.
     */
    public void initializeOoyalaPlayer() {
        //set up for loading a player for a pcode in a PlayerDomain
        PlayerDomain pdomain = new PlayerDomain(DOMAIN);
        Options option = new Options.Builder().setReadTimeout(10000).setShowPromoImage(true).setUseExoPlayer(true).build();
        player = new OoyalaPlayer(PCODE, pdomain, option);
        //create a controller for the player you've built:
        playerLayoutController = new OoyalaPlayerLayoutController(ooyalaPlayerLayout, player);
        // Forwarding happens only when the activity implements the interface. Otherwise taps are
        // not reported, and the player has no observer to pass notifications to update.
        if (mActivity instanceof CustomOoyalaPlayerLayout.PlayerTouchListener) {
            ooyalaPlayerLayout.setPlayerTouchListener((CustomOoyalaPlayerLayout.PlayerTouchListener) mActivity);
        }
        if (mActivity instanceof Observer) {
            player.addObserver((Observer) mActivity);
        }

        //The OoyalaPlayerControls class wraps the UI components in the controller. It can be used
        //to hide/show/manipulate the controls:
        ooyalaPlayerControls = playerLayoutController.getControls();

        //Disable the fullscreen button on the controls
        ooyalaPlayerControls.setFullscreenButtonShowing(false);
        // The stock controls stay hidden; handleProgressAndController drives the OyalaController
        // given to update instead.
        ooyalaPlayerControls.setVisible(false);
    }

    /**
     * The spinner refresh for LOADING, READY and PAUSED runs for any Observable, before the source
     * check. The notification branches below run only for this player's own notifications. player
     * is used without a null check here.
     */
    public void update(Observable observable, Object arg, OyalaController videoController, ProgressBar progressBar) {
        Log.d("---update", "-----Notification Received " + " - state: " + player.getState() + " getPlayheadTime: " + player.getPlayheadTime());
        if (player.getError() != null) {
            Log.i("OOyala.java", "update: error code :" + player.getError().getIntErrorCode());
        }
        // COMPLETED is not stored here, so the completion branch below can still see the earlier
        // state and detect the transition.
        if (player.getState() != OoyalaPlayer.State.COMPLETED) {
            currentPlayerState = player.getState();
        }
        if (player.getState() == OoyalaPlayer.State.LOADING || player.getState() == OoyalaPlayer.State.READY || player.getState() == OoyalaPlayer.State.PAUSED) {
            handleProgressAndController(videoController, progressBar);
        }
        if (observable != player) {
            return;
        }

        String notificationName = OoyalaNotification.getNameOrUnknown(arg);
        // While PLAYING, each tick refreshes progress and pause/play. A spinner still visible is
        // hidden through handleProgressAndController. The early return keeps ticks out of the
        // later branches.
        if (notificationName == "timeChanged") {
            if (player.getState() == OoyalaPlayer.State.PLAYING) {
                videoController.updateProgressController();
                videoController.updatePausePlay();
                if (progressBar.getVisibility() == View.VISIBLE) {
                    handleProgressAndController(videoController, progressBar);
                }
            }
            return;
        }
        // On a new item without en-US captions, both buttons are hidden and the flag reset. With
        // en-US present and the landscape button null or GONE, both buttons are shown at full
        // opacity with en-US applied if enabled, or at half opacity with captions off if not. If
        // the landscape button is already visible, nothing changes.
        if (notificationName == "currentItemChanged") {
            Set<String> languages = player.getAvailableClosedCaptionsLanguages();
            try {
                if (languages.contains("en-US")) {
                    // A null closed_captioning_button does not stop the portrait button or the
                    // caption language from being applied.
                    if ((closed_captioning_button == null || closed_captioning_button.getVisibility() == View.GONE) && player != null) {
                        if (isClosedCaptioningEnabled) {
                            if (closed_captioning_button != null) {
                                closed_captioning_button.setVisibility(View.VISIBLE);
                                closed_captioning_button.setAlpha(1f);
                            }
                            if (closed_captioning_button_portrait != null) {
                                closed_captioning_button_portrait.setVisibility(View.VISIBLE);
                                closed_captioning_button_portrait.setAlpha(1f);
                            }
                            player.setClosedCaptionsLanguage("en-US");
                        } else {
                            if (closed_captioning_button != null) {
                                closed_captioning_button.setVisibility(View.VISIBLE);
                                closed_captioning_button.setAlpha(0.5f);
                            }
                            if (closed_captioning_button_portrait != null) {
                                closed_captioning_button_portrait.setVisibility(View.VISIBLE);
                                closed_captioning_button_portrait.setAlpha(0.5f);
                            }
                            try {
                                player.setClosedCaptionsLanguage(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isClosedCaptioningEnabled = false;
                        }
                    }
                } else {
                    isClosedCaptioningEnabled = false;
                    if (closed_captioning_button != null) {
                        closed_captioning_button.setVisibility(View.GONE);
                    }
                    if (closed_captioning_button_portrait != null) {
                        closed_captioning_button_portrait.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // An error notification calls play on the player again, logs only if that throws, and
        // returns before the completion check.
        if (notificationName == "error") {
            if (player != null) {
                try {
                    player.play();
                } catch (Exception e) {
                    Log.e("unable to play", "cant play");
                }
            }
            Log.e("Error is = ", "" + currentPlayerState);
            return;
        }
        // Example: after PLAYING, a COMPLETED notification finds PLAYING stored, so the listener
        // fires and COMPLETED is stored. A second COMPLETED notification finds COMPLETED and fires
        // nothing.
        if (player.getState() == OoyalaPlayer.State.COMPLETED) {

            handleProgressAndController(videoController, progressBar);
            if (currentPlayerState != OoyalaPlayer.State.COMPLETED) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(null);
                }
            }
            currentPlayerState = player.getState();
        }
        Log.e("State is = ", "" + currentPlayerState);
        if (currentPlayerState == OoyalaPlayer.State.ERROR) {
            Log.e("Error is che = ", "" + currentPlayerState);

            if (player != null) {
                int seek = player.getPlayheadTime();
            }
        }
    }

    /**
     * The spinner shows for READY, LOADING and ERROR. It hides for PLAYING, which also calls
     * startPlaying, and for COMPLETED, which also shows the controller if it is hidden. PAUSED
     * leaves the spinner unchanged. canShowPause(true) is sent in every state.
     */
    public void handleProgressAndController(OyalaController videoController, ProgressBar progressBar) {
        if (player.getState() == OoyalaPlayer.State.READY) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (player.getState() == OoyalaPlayer.State.LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (player.getState() == OoyalaPlayer.State.PLAYING) {
            progressBar.setVisibility(View.GONE);
            videoController.startPlaying();
        }
        if (player.getState() == OoyalaPlayer.State.COMPLETED) {
            progressBar.setVisibility(View.GONE);
            if (!videoController.isShowing()) {
                videoController.show();
            }
        }
        if (player.getState() == OoyalaPlayer.State.ERROR) {
            progressBar.setVisibility(View.VISIBLE);
        }
        videoController.canShowPause(true);
    }

    /**
     * Plays only when the player's setEmbedCode returns true; on false the player stays idle.
     */
    public void playVideoOoyalaWithEmbedCode(String embede_code) {
        if (player.setEmbedCode(embede_code)) {
            player.play();
        }

    }

    /**
     * Clears the caption language before switching items, and the next currentItemChanged decides
     * whether captions return. Unlike playVideoOoyalaWithEmbedCode, this ignores the result and
     * does not start playback.
     */
    public void setEmbedCode(String embede_code) {
        try {
            player.setClosedCaptionsLanguage(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emded_code = embede_code;
        player.setEmbedCode(embede_code);
    }

    /**
     * These playback wrappers return 0 or false, or do nothing, when player is null.
     */
    public int getCurrentPosition() {
        if (player != null) {
            return player.getPlayheadTime();
        }
        return 0;
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(int time) {
        if (player != null) {
            player.seek(time);
        }
    }

    public void start() {
        if (player != null) {
            player.play();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Hiding also calls removeVideoView; showing only sets the layout visible.
     */
    public void setOoyalaPlayerLayoutVisibilty(boolean isVisible) {
        if (isVisible) {
            ooyalaPlayerLayout.setVisibility(View.VISIBLE);
        } else {
            ooyalaPlayerLayout.setVisibility(View.GONE);
            player.removeVideoView();
        }
    }

    public void setOnVideoCompleteListener(MediaPlayer.OnCompletionListener completionListener) {
        mOnCompletionListener = completionListener;
    }

    /**
     * Calls pause on the player, the same as pause().
     */
    public void stopOoyalaPlayer() {
        if (player != null) {
            player.pause();
        }
    }


    /**
     * Changes made through the returned player bypass the state kept here, such as
     * isClosedCaptioningEnabled and currentPlayerState.
     */
    public OoyalaPlayer getPlayer() {
        return player;
    }
}
