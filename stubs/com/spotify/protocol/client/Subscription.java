// Stand-in for the Spotify App Remote SDK (com.spotify.protocol, not served by the registry).
package com.spotify.protocol.client;

/**
 * A stream of events from the Spotify app, until cancelled. Without a connection it only
 * reports its error.
 */
public class Subscription<T> {

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    public interface LifecycleCallback {
        void onStart();

        void onStop();
    }

    private final Throwable error;
    private boolean canceled;
    private LifecycleCallback lifecycleCallback;

    private Subscription(Throwable error) {
        this.error = error;
    }

    public static <T> Subscription<T> failed(Throwable error) {
        return new Subscription<>(error);
    }

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        return this;
    }

    public Subscription<T> setLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallback = callback;
        return this;
    }

    public Subscription<T> setErrorCallback(ErrorCallback callback) {
        if (error != null && callback != null) {
            callback.onError(error);
        }
        return this;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        if (!canceled) {
            canceled = true;
            if (lifecycleCallback != null) {
                lifecycleCallback.onStop();
            }
        }
    }
}
