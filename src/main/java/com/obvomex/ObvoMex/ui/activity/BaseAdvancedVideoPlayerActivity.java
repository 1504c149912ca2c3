/*
 * Base class for video player screens that work with Vizbee casting. Each onCreate and onNewIntent
 * reads a VizbeePlaybackBundle from the Intent into a resume position and the auto-play and
 * smart-play flags. onPause stops listening for device connection changes and restores the
 * defaults. Subclasses read these values through getters that use them up: each getter returns the
 * pending value once and then resets it, so a second call sees the default.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.vizbee.VizbeePlaybackBundle;
import com.obvomex.ObvoMex.vizbee.VizbeeWrapper;
import com.obvomex.VizbeeProxy;

abstract class BaseAdvancedVideoPlayerActivity extends BaseActivity implements VizbeeWrapper.DeviceConnectionListener {

    private long resumePlaybackPosition;
    private boolean shouldAutoPlay;
    private boolean shouldInvokeSmartPlay;
    protected boolean isFromVizbee;
    protected boolean isCloseCaptionEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVizbeePlaybackBundle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setVizbeePlaybackBundle(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeVizbeeDeviceConnectionStateListener();
        resetVizbeePlaybackBundle();
    }

    private void setVizbeePlaybackBundle(Intent intent) {
        VizbeePlaybackBundle bundle = AppDelegate.getInstance().getVizbeeWrapper().getVizbeePlaybackBundle(intent);
        // With no bundle the values are position 0, auto-play and smart-play true, and
        // isFromVizbee false, the same values resetVizbeePlaybackBundle sets.
        resumePlaybackPosition = bundle != null ? bundle.getResumePosition() : 0;
        shouldAutoPlay = (bundle == null) || bundle.shouldAutoPlay();
        shouldInvokeSmartPlay = (bundle == null) || bundle.shouldInvokeSmartPlay();
        isFromVizbee = (bundle != null);
    }

    private void resetVizbeePlaybackBundle() {
        resumePlaybackPosition = 0;
        shouldAutoPlay = true;
        shouldInvokeSmartPlay = true;
        isFromVizbee = false;
    }

    protected final boolean smartPlay(NewsFeedItem item, long resumePlaybackPosition) {
        // When the smart-play flag is false the wrapper is never called and false is returned; in
        // both cases the flag is used up and reset to true.
        return shouldInvokeSmartPlay() && AppDelegate.getInstance().getVizbeeWrapper().smartPlay(this, item, resumePlaybackPosition);
    }

    protected final void setVizbeeCastButton(View vizbeeCastButton, CustomMediaController.MediaPlayerControl playerControl) {
        VizbeeProxy.setVizbeeCastButton(vizbeeCastButton, playerControl);
    }

    /**
     * Right after registering, one of the connection callbacks is called, so the subclass starts
     * in step with the current casting state.
     */
    protected final void addVizbeeDeviceConnectionStateListener() {
        AppDelegate.getInstance().getVizbeeWrapper().addDeviceConnectionStateListener(this);
        if (isCastingToDevice()) {
            onCastDeviceConnected();
        } else {
            onCastDeviceDisconnected();
        }
    }

    protected final void removeVizbeeDeviceConnectionStateListener() {
        AppDelegate.getInstance().getVizbeeWrapper().removeDeviceConnectionStateListener(this);
    }

    protected final boolean isCastingToDevice() {
        return AppDelegate.getInstance().getVizbeeWrapper().isVizbeeConnected();
    }

    protected int getResumePlaybackPosition() {
        // The cast narrows to int, so a position above Integer.MAX_VALUE wraps. The stored value
        // is cleared, so a bundle's position of 5000 is returned once and later calls return 0.
        int position = (int) resumePlaybackPosition;
        resumePlaybackPosition = 0;
        return position;
    }

    // Returns the pending value once, then falls back to the default.
    protected final boolean shouldAutoPlay() {
        boolean autoPlay = shouldAutoPlay;
        shouldAutoPlay = true;
        return autoPlay;
    }

    private boolean shouldInvokeSmartPlay() {
        // This uses the same read-once pattern as shouldAutoPlay and is called only from
        // smartPlay.
        boolean invokeSmartPlay = shouldInvokeSmartPlay;
        shouldInvokeSmartPlay = true;
        return invokeSmartPlay;
    }
}
