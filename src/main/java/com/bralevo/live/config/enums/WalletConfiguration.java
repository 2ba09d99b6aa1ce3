package com.bralevo.live.config.enums;

/**
 * How the player's money reaches the games: one wallet shared with the casino account, or a
 * separate game wallet that money is transferred into.
 */
public enum WalletConfiguration {

    SEAMLESS,
    TRANSFER
}
