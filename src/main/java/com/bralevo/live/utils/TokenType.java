package com.bralevo.live.utils;

/**
 * Kinds of temporary token the core can issue, with the type id the core expects.
 */
public enum TokenType {
    /**
     * A token that opens a game session (the web lobby and its games).
     */
    GAMEPLAY(1);

    private final int type;

    TokenType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
