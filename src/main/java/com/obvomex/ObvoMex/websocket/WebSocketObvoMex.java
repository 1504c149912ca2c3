/*
 * Adapts a WebSocket client to a socket protocol whose messages are JSON arrays of the form [event
 * name, payload]. The static factory turns an http or https base URL into a ws or wss endpoint,
 * and the constructor installs a TLS socket when the scheme is wss. Lifecycle events go to the
 * WebSocketCallback, and the connection flag is set in onOpen and cleared in onClose or
 * closeWebSocket. Incoming messages are handled only for a signed-in non-guest user: a successful
 * client_connected event triggers onConnect, and any other event is passed on by name with its
 * payload as a Gson object.
 */
package com.obvomex.ObvoMex.websocket;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.net.URI;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketObvoMex extends WebSocketClient {

    public static final String TRANSPORT_NAME = "websocket";
    public static final String WSS = "wss";
    public static final String WS = "ws";

    private static final Pattern PATTERN_HTTPS = Pattern.compile("^https");
    private static final Pattern PATTERN_HTTP = Pattern.compile("^http");

    private final String CLIENT_CONNECT_EVENT = "client_connected";

    private WebSocketCallback mWebSocketCallback;
    private boolean mWebSocketConnectionStatus = false;

    /**
     * For a wss URI, the socket comes from the default SSLContext's factory; if that lookup or
     * socket creation fails, the error is only logged and the client keeps its default socket.
     */
    public WebSocketObvoMex(URI serverUri, WebSocketCallback webSocketCallback) {
        super(serverUri);
        this.mWebSocketCallback = webSocketCallback;
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            AndroidLogger.logException(e.getMessage());
        }

        try {
            if (WSS.equals(serverUri.getScheme()) && sslContext != null) {
                setSocket(sslContext.getSocketFactory().createSocket());
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    public static WebSocketObvoMex create(URL url, final String query, WebSocketCallback webSocketCallback) {
        URI webSocketUri;
        // Anything not starting with https takes the http branch, and replaceFirst leaves a URL
        // unchanged if it does not start with http.
        if (url.toString().startsWith("https"))
            webSocketUri = URI.create(PATTERN_HTTPS.matcher(url.toString()).replaceFirst(WSS) + TRANSPORT_NAME + "?" + query);
        else
            webSocketUri = URI.create(PATTERN_HTTP.matcher(url.toString()).replaceFirst(WS) + TRANSPORT_NAME + "?" + query);
        return new WebSocketObvoMex(webSocketUri, webSocketCallback);
    }


    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        mWebSocketConnectionStatus = true;
        if (mWebSocketCallback != null)
            mWebSocketCallback.onOpen();

    }

    @Override
    public void onMessage(String message) {
        // Messages that arrive with no user manager, no user or a guest user are dropped without
        // any callback.
        if (AppDelegate.getUserManager()!=null&&AppDelegate.getUserManager().getUser() != null && !AppDelegate.getUserManager().getUser().isGuest()) {
            try {
                JSONArray socketResponse;
                if (message != null) {
                    socketResponse = new JSONArray(message);
                    if (socketResponse.length() > 0) {

                        // Element 0 holds the event name and is compared case-insensitively;
                        // element 1 holds the payload.
                        if (CLIENT_CONNECT_EVENT.equalsIgnoreCase(socketResponse.get(0).toString())) {
                            JSONObject responseObj = (JSONObject) socketResponse.get(1);
                            // Only a payload with status_code 200 counts as connected; any other
                            // status is ignored.
                            if (responseObj.has("status_code") && responseObj.getInt("status_code") == 200){
                                if (mWebSocketCallback != null )
                                mWebSocketCallback.onConnect();
                            }

                        } else {
                            if (mWebSocketCallback != null) {
                                JsonParser parser = new JsonParser();
                                // The org.json payload is serialised back to text and re-parsed so
                                // the callback receives a Gson JsonObject.
                                JsonObject o = (JsonObject) parser.parse(socketResponse.get(1).toString());
                                mWebSocketCallback.on(socketResponse.get(0).toString(), o);
                            }

                        }
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON or a missing payload element ends here, and the message is
                // dropped after logging.
                AndroidLogger.logException(e.getMessage());
            }


        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        mWebSocketConnectionStatus = false;
        if (mWebSocketCallback != null)
            mWebSocketCallback.onDisconnect();
    }

    @Override
    public void onError(Exception ex) {
        if (mWebSocketCallback != null)
            mWebSocketCallback.onError();
    }

    public boolean isConnected() {
        return mWebSocketConnectionStatus;
    }

    public void closeWebSocket() {
        // The flag is cleared right away so isConnected reports false before the asynchronous
        // onClose arrives.
        mWebSocketConnectionStatus = false;
        close();
    }

    public void connectWebSocket() {
        connect();
    }

    public void emit(String tag, JsonObject data) {

        try {
            // Builds the same array framing, so emit("join", {"id":1}) sends ["join",{"id":1}].
            String jsonEmit = "[\"" + tag + "\"," + data.toString() + "]";
            send(jsonEmit);
        } catch (Exception exception) {
            AndroidLogger.logException(exception.getMessage());
        }
    }
}
