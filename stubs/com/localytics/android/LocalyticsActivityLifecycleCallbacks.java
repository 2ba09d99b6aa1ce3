/*
 * Stand-in for the Localytics SDK: activity lifecycle callbacks that keep the app's analytics
 * sessions. A session opens when the first activity of the app starts and closes when the last
 * one stops (so moving between activities stays in one session); the callbacks count the sessions
 * and the screens (activities) shown. Nothing is
 * sent anywhere.
 */
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final Context context;
    private final List<String> screens = new ArrayList<>();
    private int startedActivities;
    private int sessionCount;

    public LocalyticsActivityLifecycleCallbacks(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        if (startedActivities == 0) {
            sessionCount++;
        }
        startedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        screens.add(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public Context getContext() {
        return context;
    }

    public synchronized boolean isSessionOpen() {
        return startedActivities > 0;
    }

    public synchronized int getSessionCount() {
        return sessionCount;
    }

    /**
     * @return the simple class names of the activities shown, in order
     */
    public synchronized List<String> getScreens() {
        return Collections.unmodifiableList(new ArrayList<>(screens));
    }
}
