package com.bralevo.live.ui.notification;

/**
 * A short notice for the player, shown briefly over the current screen.
 */
public class Notification {

    public final String text;

    public Notification(String text) {
        this.text = text;
    }
}
