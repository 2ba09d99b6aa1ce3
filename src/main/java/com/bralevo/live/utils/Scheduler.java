package com.bralevo.live.utils;

/**
 * Runs actions later.
 */
public interface Scheduler {
    /**
     * Runs the action after the delay, in milliseconds.
     */
    void schedule(Runnable action, long delay);
}
