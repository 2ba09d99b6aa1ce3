package com.bralevo.live.utils;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A server clock: set from a time the server reports, it then runs on with the device's clock.
 * Until it has been set, its formatted time is empty.
 */
public abstract class ServerTime {

    private long serverTime = -1;
    private long setAt;

    /**
     * Sets the clock to a time the server reported (milliseconds since the epoch).
     */
    public synchronized void setTime(long serverTimeMillis) {
        serverTime = serverTimeMillis;
        setAt = SystemClock.elapsedRealtime();
    }

    /**
     * @return the time the clock was set to, or -1 while it is unset
     */
    protected synchronized long getSetTime() {
        return serverTime;
    }

    /**
     * @return the time the server has now, or -1 while the clock is unset
     */
    protected synchronized long getCurrentTime() {
        return serverTime < 0 ? -1 : serverTime + SystemClock.elapsedRealtime() - setAt;
    }

    /**
     * The server's time of day, "HH:mm:ss" in GMT.
     */
    public CharSequence getFormattedTime() {
        long now = getCurrentTime();
        if (now < 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(now));
    }
}
