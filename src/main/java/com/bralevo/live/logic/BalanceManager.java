package com.bralevo.live.logic;

import com.bralevo.live.logic.bets.BalanceUnit;
import com.bralevo.live.logic.bets.GoldenChipBonusInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the player's balances: the total balance and the part that is playable now, each with the
 * server (Live1 or Live2) that reported it, and the golden chip bonuses. A change notifies the
 * observers of the game context.
 */
public class BalanceManager {

    public enum BalanceType {
        /** All the player's money. */
        TOTAL,
        /** The money the player can bet now. */
        PLAYABLE
    }

    private final GameContext context;
    private final Map<BalanceType, BalanceUnit> balances = new HashMap<>();
    private final Map<BalanceType, Boolean> fromLive2 = new HashMap<>();
    private List<GoldenChipBonusInfo> goldenBonuses = Collections.emptyList();

    public BalanceManager(GameContext context) {
        this.context = context;
        for (BalanceType type : BalanceType.values()) {
            balances.put(type, BalanceUnit.ZERO);
            fromLive2.put(type, false);
        }
    }

    /**
     * The total balance.
     */
    public BalanceUnit getBalance() {
        return getBalance(BalanceType.TOTAL);
    }

    public synchronized BalanceUnit getBalance(BalanceType type) {
        return balances.get(type);
    }

    /**
     * @return true when the balance of this type came from the Live2 server
     */
    public synchronized boolean isLive2(BalanceType type) {
        return fromLive2.get(type);
    }

    public void setBalance(BalanceUnit balance, BalanceType type, boolean isLive2) {
        synchronized (this) {
            balances.put(type, balance);
            fromLive2.put(type, isLive2);
        }
        context.notifyChange();
    }

    /**
     * @return the golden chip bonuses last reported
     */
    public synchronized List<GoldenChipBonusInfo> getGoldenBonuses() {
        return goldenBonuses;
    }

    /**
     * Replaces the golden chip bonuses; the total balance keeps its amount and gets the chips of
     * these bonuses.
     */
    public void updateGoldenBalance(List<GoldenChipBonusInfo> bonuses) {
        Map<Long, Integer> goldenMap = new HashMap<>();
        for (GoldenChipBonusInfo bonus : bonuses) {
            Integer chips = goldenMap.get(bonus.value);
            goldenMap.put(bonus.value, (chips == null ? 0 : chips) + bonus.amount);
        }
        synchronized (this) {
            goldenBonuses = Collections.unmodifiableList(new ArrayList<>(bonuses));
            BalanceUnit total = balances.get(BalanceType.TOTAL);
            balances.put(BalanceType.TOTAL, new BalanceUnit(total.getAmount(), goldenMap));
        }
        context.notifyChange();
    }
}
