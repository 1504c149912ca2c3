// Stand-in for the socket.io-java-client (Gottox) class io.socket.SocketIO, which no registry
// serves. The app talks to its server over the plain web socket (WebSocketObvoMex); this legacy
// socket.io path has no transport here: connect() validates the address and reports an error to
// the callback, and the connection stays closed.
package io.socket;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.SSLContext;

public class SocketIO {

    private static SSLContext defaultSslContext;
    private String queryString;
    private boolean connected;

    public static void setDefaultSSLSocketFactory(SSLContext sslContext) {
        defaultSslContext = sslContext;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void connect(String url, IOCallback callback) throws MalformedURLException {
        new URL(url);
        connected = false;
        callback.onError(new SocketIOException("socket.io transport is not available for " + url));
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
