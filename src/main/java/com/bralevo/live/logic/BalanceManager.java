package com.bralevo.live.logic;

import com.bralevo.live.logic.bets.BalanceUnit;
import com.bralevo.live.logic.bets.GoldenChipBonusInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the player's balances: the total balance and the part that is playable now, with the
 * golden chips of the player's bonuses on the total. A change notifies the observers of the game
 * context.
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

    public BalanceManager(GameContext context) {
        this.context = context;
        for (BalanceType type : BalanceType.values()) {
            balances.put(type, BalanceUnit.ZERO);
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
     * @param isLive2 true when the Live2 server reported the balance; the latest report wins
     *                whichever server sent it
     */
    public void setBalance(BalanceUnit balance, BalanceType type, boolean isLive2) {
        synchronized (this) {
            balances.put(type, balance);
        }
        context.notifyChange();
    }

    /**
     * Takes the player's golden chip bonuses: the total balance keeps its amount and gets the
     * chips of these bonuses (chip value to number of chips).
     */
    public void updateGoldenBalance(List<GoldenChipBonusInfo> bonuses) {
        Map<Long, Integer> goldenMap = new HashMap<>();
        for (GoldenChipBonusInfo bonus : bonuses) {
            Integer chips = goldenMap.get(bonus.value);
            goldenMap.put(bonus.value, (chips == null ? 0 : chips) + bonus.amount);
        }
        synchronized (this) {
            BalanceUnit total = balances.get(BalanceType.TOTAL);
            balances.put(BalanceType.TOTAL, new BalanceUnit(total.getAmount(), goldenMap));
        }
        context.notifyChange();
    }
}
