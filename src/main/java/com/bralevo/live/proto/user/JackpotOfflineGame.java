package com.bralevo.live.proto.user;

/**
 * A jackpot game the player took part in while offline.
 */
public class JackpotOfflineGame {
}
