package com.bralevo.live.core.api;

/**
 * A balance the core reports while a game runs: either the balance of the game (the money in
 * play) or the player's total balance.
 */
public class DynamicBalanceInfo {

    public final String currency;
    /** True for the balance of the game, false for the total balance. */
    public final boolean gameBalance;
    /** In cents. */
    public final long balance;

    public DynamicBalanceInfo(String currency, boolean gameBalance, long balance) {
        this.currency = currency;
        this.gameBalance = gameBalance;
        this.balance = balance;
    }
}
