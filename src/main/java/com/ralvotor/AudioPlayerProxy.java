/*
 * Lazily creates one shared instance that forwards music-bar, pause and open-player commands to
 * whichever AudioPlayerListener was registered last. Each forwarding method does nothing while no
 * listener is set, so callers may invoke them before registration.
 */
package com.ralvotor;

import com.ralvotor.activities.VrDetailsActivity;
import com.ralvotor.widgets.AudioPlayerListener;

public class AudioPlayerProxy {
    private static AudioPlayerProxy proxy;
    private AudioPlayerListener listener;

    public static AudioPlayerProxy getInstance(){

        // The first call creates the instance; every later call returns that same object.
        if(proxy == null){
            proxy = new AudioPlayerProxy();
        }
        return proxy;
    }

    /**
     * Replaces any earlier listener; passing null turns every forwarding call into a no-op.
     */
    public void setAudioPlayerListener(AudioPlayerListener listener){
        this.listener = listener;
    }

    public void showMusicBar(){
        if(listener != null)
            listener.showMusicBar();
    }

    public void hideMusicBar(){
        if(listener != null)
            listener.hideMusicBar();
    }

    public void pauseAudio(){
        if(listener != null){
            listener.pause();
        }
    }

    public void openAudioPlayer(int audioCardId, VrDetailsActivity audioPlayerViewPagerActivity){
        if(listener != null){
            listener.openAdvanceAudioPlayer(audioCardId, audioPlayerViewPagerActivity);
        }
    }

}
