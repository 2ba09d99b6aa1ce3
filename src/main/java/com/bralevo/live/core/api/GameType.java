package com.bralevo.live.core.api;

/**
 * The kinds of live game, each with the tag the server uses for it.
 */
public enum GameType {
    ROULETTE("roulette"),
    BLACKJACK("blackjack"),
    BACCARAT("baccarat");

    private final String tag;

    GameType(String tag) {
        this.tag = tag;
    }

    /**
     * @return the game type with this tag (case ignored), or null for an unknown tag
     */
    public static GameType fromTag(String tag) {
        for (GameType type : values()) {
            if (type.tag.equalsIgnoreCase(tag)) {
                return type;
            }
        }
        return null;
    }
}
