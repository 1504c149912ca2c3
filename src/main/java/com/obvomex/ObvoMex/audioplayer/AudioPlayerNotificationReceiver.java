/*
 * Handles taps from the audio player notification by reading the "ACTION" string extra and turning
 * it into calls on the shared AudioPlayerInterface instance. Play toggles between pause and resume
 * and copies the new state into AppDelegate. Next and previous step through the list and fall back
 * to resuming the current audio when stepping throws. Forward and backward seek by 30 seconds, or
 * start playback if nothing is playing.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.audioplayer.exceptions.AudioListNullPointerException;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class AudioPlayerNotificationReceiver extends BroadcastReceiver {
    Context context;
    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context=context;
        final AudioPlayerInterface mediaPlayer = AudioPlayerInterface.getInstance(context) ;
        // The empty-string default keeps the switch off null, since switching on a null String
        // throws. Without the extra, no case matches and the tap does nothing.
        String action = "";

        if(intent.hasExtra("ACTION")) {
            action = intent.getStringExtra("ACTION");
        }

        switch (action) {
            case "PLAY":
                try{
                    // A locked current audio ignores the play/pause toggle entirely.
                    if(mediaPlayer.getCurrentAudio()!=null && mediaPlayer.getCurrentAudio().isLocked())
                        return;

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        // The AppDelegate flag is updated after each toggle so it matches the
                        // player.
                        AppDelegate.getInstance().setAapPlaying(false);
                    }else{
                        mediaPlayer.continueAudio();
                        AppDelegate.getInstance().setAapPlaying(true);
                    }
                }catch (Exception ex){
                    AndroidLogger.logException(ex.getMessage());
                }
                break;
            case "NEXT":
                try {
                    mediaPlayer.next(-1);
                } catch (AudioListNullPointerException e) {
                    // Only a null-list failure resumes the current audio; any other exception from
                    // next is just logged.
                    try {
                        mediaPlayer.continueAudio();
                    }catch (AudioListNullPointerException ex){
                        AndroidLogger.logException(ex.getMessage());
                    }catch (Exception e2){
                        AndroidLogger.logException(e2.getMessage());
                    }
                }catch (Exception ex){
                    AndroidLogger.logException(ex.getMessage());
                }
                break;
            case "PREVIOUS":
                try {
                    // Any failure from previous is logged and then falls back to resuming, unlike
                    // NEXT.
                    mediaPlayer.previous(-1);
                }catch (Exception e){
                    AndroidLogger.logException(e.getMessage());
                    try {
                        mediaPlayer.continueAudio();
                    } catch (AudioListNullPointerException e1) {
                        AndroidLogger.logException(e1.getMessage());
                    }catch (Exception e2){
                        AndroidLogger.logException(e2.getMessage());
                    }
                }
                break;

            case "FORWARD":
                // While paused, the tap starts playback and returns without seeking.
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.playAudio();
                    return;
                }
                mediaPlayer.skipForward(30000);// 30 seconds
                break;
            case "BACKWORD":
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.playAudio();
                    return;
                }
                // The negative offset seeks backward by the same amount.
                mediaPlayer.skipForward(-30000);// 30 seconds
                break;
        }
    }
}
