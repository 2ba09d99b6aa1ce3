package com.bralevo.live.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs an action once every condition added to it has been satisfied.
 *
 * Conditions are named. A condition satisfied before it is added counts as met once added. While
 * the task still waits, adding a condition again keeps what is known about it (a met one stays
 * met). After the action has run, adding conditions starts a new round: each condition added then
 * must be satisfied again before the action runs again, unless the task runs only once.
 */
public class ConditionalTask {

    private final boolean runOnce;
    private final Set<String> conditions = new HashSet<>();
    private final Set<String> satisfied = new HashSet<>();
    private boolean done;

    /**
     * The action; a subclass may replace it before it runs.
     */
    protected Runnable runnable;

    /**
     * @param runOnce  true when the action must never run a second time
     * @param runnable the action
     */
    public ConditionalTask(boolean runOnce, Runnable runnable) {
        this.runOnce = runOnce;
        this.runnable = runnable;
    }

    public synchronized void addCondition(String condition) {
        if (done && !runOnce) {
            // A new round: what was met in the round that ran is forgotten.
            done = false;
            conditions.clear();
            satisfied.clear();
        }
        conditions.add(condition);
    }

    protected void onConditionSatisfied(String condition) {
        Runnable action;
        synchronized (this) {
            satisfied.add(condition);
            if (done || !satisfied.containsAll(conditions)) {
                return;
            }
            done = true;
            action = runnable;
        }
        action.run();
    }
}
