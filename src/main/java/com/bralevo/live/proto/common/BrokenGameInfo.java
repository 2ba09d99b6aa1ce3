package com.bralevo.live.proto.common;

/**
 * A game round the player left unfinished, as the Live2 server lists it after login.
 */
public class BrokenGameInfo {
}
