/*
 * Fixed menu entries, each pairing a label string resource and an icon drawable with the action
 * that its own perform body runs on the given activity.
 */
package com.bralevo.live.logic.menu;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.bralevo.live.R;
import com.bralevo.live.ui.activity.AbstractLiveActivity;

/**
 * The predefined menu entries: their label, icon and what choosing them does on the screen.
 */
public enum MenuPreset {

    DEPOSIT(R.string.menu_deposit, R.drawable.menu_icon_deposit) {
        @Override
        public void perform(AbstractLiveActivity controller) {
            controller.openDeposit();
        }
    },

    EXIT(R.string.menu_exit, R.drawable.menu_icon_exit) {
        @Override
        public void perform(AbstractLiveActivity controller) {
            controller.requestExitFromScreen();
        }
    };

    @StringRes
    public final int title;
    @DrawableRes
    public final int icon;

    MenuPreset(@StringRes int title, @DrawableRes int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Each constant supplies its own body for this, so a new entry without one does not compile.
     */
    public abstract void perform(AbstractLiveActivity controller);
}
