package com.bralevo.live.ui.notification;

import android.content.Context;
import android.widget.Toast;

import com.bralevo.live.R;
import com.bralevo.live.dialogs.DialogHelper;
import com.bralevo.live.rg.model.ResponsibleGamingNotification;
import com.bralevo.live.rg.model.ShowMessageNotification;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.utils.U;

/**
 * Default notifications: a plain notice as a toast, server messages and responsible-gaming
 * messages as dialogs through DialogHelper.
 */
public class ToastDialogNotificationManager implements NotificationManager {

    private final Context context;

    /**
     * Created while the Application is constructed, before it has a base context: the context is
     * only kept here and used later.
     */
    public ToastDialogNotificationManager(Context context) {
        this.context = context;
    }

    @Override
    public void showNotification(Notification notification) {
        Toast.makeText(context, notification.text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessageNotification(final ShowMessageNotification notification) {
        CustomDialogBuilder builder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
                .setIcon(R.drawable.popup_icon_info)
                .setMessage(notification.message)
                .setCancelable(!notification.closeClient)
                .addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE, di -> {
                    di.dismiss();
                    // The server wants the client closed once the message has been read.
                    if (notification.closeClient) {
                        U.handler().post(() -> U.app().exit());
                    }
                })
                .setTag(DialogHelper.MESSAGE_NOTIFICATION_DIALOG);
        U.app().getDialogHelper().showGenericDialog(builder);
    }

    @Override
    public void showResponsibleGamingNotification(ResponsibleGamingNotification notification) {
        CustomDialogBuilder builder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
                .setIcon(R.drawable.popup_icon_warning)
                .setMessage(notification.message)
                .addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE)
                .setTag(DialogHelper.RESPONSIBLE_GAMING_DIALOG);
        U.app().getDialogHelper().showGenericDialog(builder);
    }
}
