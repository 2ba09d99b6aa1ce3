package com.bralevo.live.ezpush;

import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

/**
 * The push service's records on this device: which user the device belongs to and which
 * notification was last opened. Kept in the app's preferences.
 */
public final class EzPushApi {

    private static final String TAG = "EzPushApi";
    private static final String PREF_USER_ID = "com.bralevo.prefs.ezpush_user_id";
    private static final String PREF_OPENED_NOTIFICATION = "com.bralevo.prefs.ezpush_opened_notification";

    private EzPushApi() {
    }

    /**
     * The user opened the notification with this id.
     */
    public static void notificationOpened(String notificationId) {
        Utils.logD(TAG, "notification opened: " + notificationId);
        U.prefs().saveString(PREF_OPENED_NOTIFICATION, notificationId);
    }

    /**
     * Ties this device to the user.
     */
    public static void updateUserId(String username) {
        Utils.logD(TAG, "user id: " + username);
        U.prefs().saveString(PREF_USER_ID, username);
    }
}
