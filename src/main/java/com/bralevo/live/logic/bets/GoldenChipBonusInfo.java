package com.bralevo.live.logic.bets;

import com.bralevo.live.core.api.GameType;

/**
 * A golden chip bonus of the player: a number of free chips of one value, valid in the given
 * games.
 */
public class GoldenChipBonusInfo {

    public final String bonusId;
    /** The value of one chip, in cents. */
    public final long value;
    public final GameType[] gameTypes;
    /** The number of chips. */
    public final int amount;

    public GoldenChipBonusInfo(String bonusId, long value, GameType[] gameTypes, int amount) {
        this.bonusId = bonusId;
        this.value = value;
        this.gameTypes = gameTypes;
        this.amount = amount;
    }
}
