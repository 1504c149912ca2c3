// Stand-in for the socket.io-java-client (Gottox, gson flavour) interface io.socket.IOCallback, which
// no registry serves. Only the members SocketIOService uses.
package io.socket;

import com.google.gson.JsonElement;

public interface IOCallback {

    void onDisconnect();

    void onConnect();

    void onMessage(String data, IOAcknowledge ack);

    void onMessage(JsonElement json, IOAcknowledge ack);

    void on(String event, IOAcknowledge ack, JsonElement... args);

    void onError(SocketIOException socketIOException);
}
