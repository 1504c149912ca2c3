package com.obvomex.ObvoMex.vizbee;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one entry to Vizbee casting. This build carries no Vizbee SDK (VizbeeProxy shows no
 * cast button), so no device is ever found or connected: smart play leaves every video to the
 * local player, and the registered listeners are kept for when a device is.
 */
public class VizbeeWrapper {

    /** The intent extra (a Bundle) with which a Vizbee remote opens a video screen. */
    public static final String EXTRA_VIZBEE_PLAYBACK_BUNDLE = "vizbee_playback_bundle";

    private final List<DeviceConnectionListener> deviceConnectionListeners = new ArrayList<>();
    private Application application;

    public void initialize(Application application) {
        this.application = application;
    }

    /** Whether a Vizbee SDK was set up to look for devices. */
    public boolean isVizbeeAvailable() {
        return false;
    }

    /** Whether a Vizbee device is connected; none can be without the SDK. */
    public boolean isVizbeeConnected() {
        return false;
    }

    public void addDeviceConnectionStateListener(DeviceConnectionListener listener) {
        if (!deviceConnectionListeners.contains(listener)) {
            deviceConnectionListeners.add(listener);
        }
    }

    public void removeDeviceConnectionStateListener(DeviceConnectionListener listener) {
        deviceConnectionListeners.remove(listener);
    }

    public VizbeePlaybackBundle getVizbeePlaybackBundle(Intent intent) {
        Bundle bundle = intent != null ? intent.getBundleExtra(EXTRA_VIZBEE_PLAYBACK_BUNDLE) : null;
        return bundle != null ? new VizbeePlaybackBundle(bundle) : null;
    }

    /**
     * Hands the video to a connected device; true when it did, so the caller does not play it
     * itself. With no device connected the caller plays it.
     */
    public boolean smartPlay(Activity activity, NewsFeedItem item, long streamPositionMillis) {
        return isVizbeeConnected();
    }

    public interface DeviceConnectionListener {
        void onCastDeviceConnected();

        void onCastDeviceDisconnected();
    }
}
