package com.bralevo.live.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the click on a push notification (ACTION_OPEN_NOTIFICATION, sent by the push SDK with
 * the notification's extras). The extras are kept until the app next starts a screen, which gets
 * them through preparePushIntentData; the app is brought up through its launcher activity, which
 * also gets them.
 */
public class OLGcmOnClickReceiver extends BroadcastReceiver {

    public static final String ACTION_OPEN_NOTIFICATION = "com.bralevo.live.c2dm.ACTION_OPEN_NOTIFICATION";
    public static final String KEY_PUSH_EXTRAS = "com.bralevo.live.c2dm.KEY_PUSH_EXTRAS";

    private static Bundle pendingPushExtras;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        synchronized (OLGcmOnClickReceiver.class) {
            pendingPushExtras = extras;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(ACTION_OPEN_NOTIFICATION, extras);
        context.startActivity(launch);
    }

    /**
     * Puts the extras of a clicked push notification not yet handed on into the intent (under
     * KEY_PUSH_EXTRAS); they are handed on once.
     */
    public static synchronized void preparePushIntentData(Intent intent) {
        if (pendingPushExtras != null) {
            intent.putExtra(KEY_PUSH_EXTRAS, pendingPushExtras);
            pendingPushExtras = null;
        }
    }
}
