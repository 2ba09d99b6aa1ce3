package com.bralevo.live.core.api;

/**
 * A golden chip bonus as the core reports it: a number of free chips of one value, valid in the
 * given games.
 */
public class GoldenChipBonus {

    public final String bonusId;
    /** The value of one chip, in cents. */
    public final long value;
    public final GameType[] gameTypes;
    /** The number of chips. */
    public final int amount;

    public GoldenChipBonus(String bonusId, long value, GameType[] gameTypes, int amount) {
        this.bonusId = bonusId;
        this.value = value;
        this.gameTypes = gameTypes;
        this.amount = amount;
    }
}
