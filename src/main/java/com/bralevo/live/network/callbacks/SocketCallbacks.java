package com.bralevo.live.network.callbacks;

/**
 * Events of a socket connection, reported from the connection's own thread.
 */
public interface SocketCallbacks {

    /**
     * One complete message has arrived (the text of a frame, without its length prefix).
     */
    void onMessageReceived(String message);

    /**
     * The connection has ended after it was established.
     */
    void onSocketDisconnected();

    /**
     * The connection is established; {@code address} names the server it reached.
     */
    void onSocketConnected(String address);

    /**
     * The connection could not be established. {@code isConnectException} is true when the server
     * refused or could not be reached ({@link java.net.ConnectException}), false for any other
     * failure (unknown host, timeout, TLS failure, ...).
     */
    void onConnectFailed(boolean isConnectException);
}
