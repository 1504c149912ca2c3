/* Stand-in for the Cast framework's session with a Cast device (see CastContext): the device's media and messages. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CastSession extends Session {

    private final CastDevice device;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();

    CastSession(CastDevice device) {
        this.device = device;
        this.connected = true;
    }

    public CastDevice getCastDevice() {
        return device;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
        messageCallbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) throws IOException {
        messageCallbacks.remove(namespace);
    }

    /** The message goes to the receiver application on the device, on a channel the session has opened. */
    public PendingResult<Status> sendMessage(String namespace, String message) {
        return PendingResults.immediatePendingResult(messageCallbacks.containsKey(namespace) && connected ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR);
    }
}
