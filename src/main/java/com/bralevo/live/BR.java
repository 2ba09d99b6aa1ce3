/*
 * Assigns each name a fixed int key, counting up from 0 in alphabetical order with no gaps, so the
 * 47 names take 0 through 46. Every field is a compile-time constant, so Java copies its value
 * into each class that reads it, and a renumbering reaches a caller only when that caller is
 * recompiled.
 */
package com.bralevo.live;

public class BR {
    /**
     * _all comes first because the underscore sorts before lowercase letters, which is why it
     * holds 0 and adapter holds 1.
     */
    public static final int _all = 0;
    public static final int adapter = 1;
    public static final int allChips = 2;
    public static final int background = 3;
    public static final int branding = 4;
    public static final int brandingContext = 5;
    public static final int btnPresenter = 6;
    public static final int cancelButtonClickListener = 7;
    public static final int cancelButtonText = 8;
    public static final int caption = 9;
    public static final int checked = 10;
    public static final int clientBalance = 11;
    public static final int closeListener = 12;
    public static final int content = 13;
    public static final int controller = 14;
    public static final int currentLevel = 15;
    public static final int data = 16;
    public static final int expanded = 17;
    public static final int fingerprintStatus = 18;
    public static final int gameCode = 19;
    public static final int goldenChips = 20;
    public static final int goldenPanelExpanded = 21;
    public static final int handler = 22;
    public static final int hint = 23;
    public static final int icon = 24;
    public static final int icons = 25;
    public static final int isVisible = 26;
    public static final int lobbyBalance = 27;
    public static final int lobbySettingsInitialized = 28;
    public static final int model = 29;
    public static final int name = 30;
    public static final int nickname = 31;
    public static final int presenter = 32;
    public static final int regularChips = 33;
    public static final int selectedChip = 34;
    public static final int selectedPath = 35;
    public static final int selectedRoom = 36;
    public static final int showDot = 37;
    public static final int shown = 38;
    public static final int state = 39;
    public static final int text = 40;
    public static final int tooltipText = 41;
    public static final int uri = 42;
    public static final int value = 43;
    public static final int version = 44;
    public static final int viewModel = 45;
    /**
     * To keep the order alphabetical and gap-free, a new name that sorts earlier would shift every
     * key after it by one.
     */
    public static final int visibilityController = 46;
}
