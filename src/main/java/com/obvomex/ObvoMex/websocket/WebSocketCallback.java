package com.obvomex.ObvoMex.websocket;

import com.google.gson.JsonObject;

/**
 * Events of the web socket to the messaging server, as WebSocketObvoMex reports them.
 */
public interface WebSocketCallback {

    void onOpen();

    /**
     * The server accepted this client ("client_connected").
     */
    void onConnect();

    void onDisconnect();

    void onError();

    void onMessage(String message);

    /**
     * Any other server event, with its payload.
     */
    void on(String event, JsonObject data);
}
