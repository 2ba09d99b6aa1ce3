package com.bralevo.live.utils;

import java.util.Locale;

/**
 * The player's session clock: set to the session's start time when the session starts, it shows
 * how long the session has lasted, "HH:mm:ss".
 */
public class L2SessionTime extends ServerTime {

    @Override
    public CharSequence getFormattedTime() {
        long start = getSetTime();
        if (start < 0) {
            return "";
        }
        long seconds = Math.max(0, getCurrentTime() - start) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
