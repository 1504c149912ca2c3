// Stand-in for the socket.io-java-client (Gottox) class io.socket.SocketIOException, which no
// registry serves.
package io.socket;

public class SocketIOException extends Exception {

    public SocketIOException(String message) {
        super(message);
    }
}
