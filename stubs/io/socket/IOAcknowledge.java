// Stand-in for the socket.io-java-client (Gottox) interface io.socket.IOAcknowledge, which no
// registry serves: the answer a received message can be acknowledged with.
package io.socket;

import com.google.gson.JsonElement;

public interface IOAcknowledge {

    void ack(JsonElement... args);
}
