package com.bralevo.live.rg.model;

/**
 * A message the server asks the client to show. With closeClient set the client closes once the
 * user has read it.
 */
public class ShowMessageNotification {

    public final String message;
    public final boolean closeClient;
    public final int type;

    public ShowMessageNotification(String message, boolean closeClient, int type) {
        this.message = message;
        this.closeClient = closeClient;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ShowMessageNotification{message=" + message + ", closeClient=" + closeClient + ", type=" + type + "}";
    }
}
