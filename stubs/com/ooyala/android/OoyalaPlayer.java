/* Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves: only what com.example.oyalalib calls. Ooyala's Backlot service is gone, so no embed code resolves and nothing plays. */
package com.ooyala.android;

import com.ooyala.android.configuration.Options;

import java.util.Collections;
import java.util.Observable;
import java.util.Set;

public class OoyalaPlayer extends Observable {

    public enum State {
        INIT, LOADING, READY, PLAYING, PAUSED, COMPLETED, SUSPENDED, ERROR
    }

    /** The code Ooyala gives an embed code that its service cannot resolve. */
    private static final int ERROR_CONTENT_TREE = 7;

    private State state = State.INIT;
    private OoyalaException error;

    public OoyalaPlayer(String pcode, PlayerDomain domain, Options options) {
    }

    /** No embed code resolves without Ooyala's service: the player goes to ERROR and says so. */
    public boolean setEmbedCode(String embedCode) {
        error = new OoyalaException(ERROR_CONTENT_TREE, "Ooyala content " + embedCode + " is not available");
        state = State.ERROR;
        setChanged();
        notifyObservers(new OoyalaNotification("error"));
        return false;
    }

    public State getState() {
        return state;
    }

    public OoyalaException getError() {
        return error;
    }

    public void play() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(int time) {
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public int getPlayheadTime() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public Set<String> getAvailableClosedCaptionsLanguages() {
        return Collections.emptySet();
    }

    public void setClosedCaptionsLanguage(String language) {
    }

    public void removeVideoView() {
    }
}
