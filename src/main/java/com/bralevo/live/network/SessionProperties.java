package com.bralevo.live.network;

/**
 * The properties of the player's network session; the application holds one for its lifetime.
 */
public class SessionProperties {
}
