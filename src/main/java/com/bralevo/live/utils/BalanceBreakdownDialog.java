/*
 * Builds a text summary of the balance from GameContext's balance manager when the dialog is
 * created, and shows it in a plain alert whose OK button only closes it. The figures are read only
 * then, so later balance changes do not reach an open dialog. Every amount is taken as cents and
 * goes through formatAmount with the current currency sign.
 */
package com.bralevo.live.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.bralevo.live.R;
import com.bralevo.live.logic.BalanceManager;
import com.bralevo.live.logic.GameContext;
import com.bralevo.live.logic.bets.BalanceUnit;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The balance details: total and playable balance and the golden chips, as the server last
 * reported them.
 */
public class BalanceBreakdownDialog extends DialogFragment {
    public static final String TAG = "BalanceBreakdownDialog";

    /**
     * Shows the balance details, unless they are already shown.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        // The tag lookup keeps a second call from adding another copy while one is attached under
        // TAG.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            new BalanceBreakdownDialog().show(fragmentManager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GameContext gameContext = GameContext.getInstance();
        BalanceManager balanceManager = gameContext.getBalanceManager();
        String currencySign = gameContext.getCurrencySign();
        BalanceUnit total = balanceManager.getBalance(BalanceManager.BalanceType.TOTAL);
        BalanceUnit playable = balanceManager.getBalance(BalanceManager.BalanceType.PLAYABLE);

        StringBuilder message = new StringBuilder()
                .append(getString(R.string.balance_details_total)).append(": ")
                .append(formatAmount(currencySign, total.getAmount())).append('\n')
                .append(getString(R.string.balance_details_playable)).append(": ")
                .append(formatAmount(currencySign, playable.getAmount()));

        // Golden chips by value, smallest first: "2 × €1.00, 1 × €5.00".
        Map<Long, Integer> goldenChips = new TreeMap<>(total.getGoldenMap());
        // The golden line appears only when the total balance holds golden chips. The TreeMap copy
        // orders them by the map's key, the chip value.
        if (!goldenChips.isEmpty()) {
            message.append('\n').append(getString(R.string.balance_details_golden)).append(": ");
            // The separator is empty before the first entry and ", " after it, so the list has no
            // leading or trailing comma.
            String separator = "";
            for (Map.Entry<Long, Integer> chips : goldenChips.entrySet()) {
                message.append(separator).append(chips.getValue()).append(" × ")
                        .append(formatAmount(currencySign, chips.getKey()));
                separator = ", ";
            }
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.balance_details_title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }

    /**
     * @param cents an amount in cents
     * @return e.g. "€1,234.50"
     */
    private static String formatAmount(String currencySign, long cents) {
        // Example: 123450 cents gives 1234.5, which prints as "1,234.50" in an English default
        // locale. The grouping and decimal marks follow the device locale, and a null sign adds no
        // prefix.
        return (currencySign == null ? "" : currencySign) + String.format(Locale.getDefault(), "%,.2f", cents / 100.0);
    }
}
