package com.bralevo.live.ui.notification;

import com.bralevo.live.rg.model.ResponsibleGamingNotification;
import com.bralevo.live.rg.model.ShowMessageNotification;

/**
 * Shows the notifications that reach the screens. CommonApplication holds one; tests may replace
 * it.
 */
public interface NotificationManager {

    void showNotification(Notification notification);

    void showMessageNotification(ShowMessageNotification notification);

    void showResponsibleGamingNotification(ResponsibleGamingNotification notification);
}
