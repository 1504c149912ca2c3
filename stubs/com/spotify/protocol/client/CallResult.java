// Stand-in for the Spotify App Remote SDK (com.spotify.protocol, not served by the registry).
package com.spotify.protocol.client;

/**
 * The outcome of one call to the Spotify app: a value or an error, handed to the callback that
 * is set for it (at once when the outcome is already known).
 */
public class CallResult<T> {

    public interface ResultCallback<T> {
        void onResult(T data);
    }

    private final T result;
    private final Throwable error;

    private CallResult(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> CallResult<T> failed(Throwable error) {
        return new CallResult<>(null, error);
    }

    public CallResult<T> setResultCallback(ResultCallback<T> callback) {
        if (error == null && callback != null) {
            callback.onResult(result);
        }
        return this;
    }

    public CallResult<T> setErrorCallback(ErrorCallback callback) {
        if (error != null && callback != null) {
            callback.onError(error);
        }
        return this;
    }
}
