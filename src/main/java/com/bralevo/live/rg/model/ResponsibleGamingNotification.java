package com.bralevo.live.rg.model;

/**
 * A responsible-gaming message from the server (reality check, limit reached), shown to the
 * player as a dialog.
 */
public class ResponsibleGamingNotification {

    public final String message;

    public ResponsibleGamingNotification(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResponsibleGamingNotification{message=" + message + "}";
    }
}
