package com.bralevo.live.logic.bets;

import java.util.Collections;
import java.util.Map;

/**
 * An amount of money, in cents, together with the player's golden chips: chip value (cents) to
 * the number of chips of that value.
 */
public class BalanceUnit {

    public static final BalanceUnit ZERO = new BalanceUnit(0L);

    private final long amount;
    private final Map<Long, Integer> goldenMap;

    public BalanceUnit(long amount, Map<Long, Integer> goldenMap) {
        this.amount = amount;
        this.goldenMap = Collections.unmodifiableMap(goldenMap);
    }

    /**
     * An amount without golden chips.
     */
    public BalanceUnit(long amount) {
        this(amount, Collections.<Long, Integer>emptyMap());
    }

    public long getAmount() {
        return amount;
    }

    public Map<Long, Integer> getGoldenMap() {
        return goldenMap;
    }

    @Override
    public String toString() {
        return amount + " " + goldenMap;
    }
}
