package com.bralevo.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.bralevo.live.R;
import com.bralevo.live.databinding.MenuWrapperLeftBinding;
import com.bralevo.live.dialogs.DialogHelper;
import com.bralevo.live.dialogs.ProgressDialogFragment;
import com.bralevo.live.lobby.BrandingContext;
import com.bralevo.live.logic.Event;
import com.bralevo.live.logic.EventQueue;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.rg.model.ResponsibleGamingNotification;
import com.bralevo.live.rg.model.ShowMessageNotification;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.ui.model.MenuWrapperData;
import com.bralevo.live.ui.notification.Notification;
import com.bralevo.live.ui.views.RegulationIconsView;
import com.bralevo.live.utils.BindableLayout;
import com.bralevo.live.utils.IVisibilityController;
import com.bralevo.live.utils.KotlinUtils;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;
import com.bralevo.live.utils.VisibilityController;
import com.bralevo.live.utils.web.WebViewerHelper;

/**
 * The base of every screen. It reports its start, resume and stop to the application (which
 * keeps track of the screen in front), shows the dialogs and notifications that the event queue
 * asks for while it is started, and by default builds its views as a menu wrapper: the content
 * layout with a left slide-in menu ({@link #setContent()}).
 */
public abstract class AbstractLiveActivity extends AppCompatActivity implements EventQueue.EventListener {

    private static final String TAG = "AbstractLiveActivity";
    private static final String ERROR_DIALOG_TAG = "ErrorDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleOrientation();
        setContent();
    }

    /**
     * Applies the screen's orientation policy. Runs in onCreate before the views are set.
     */
    protected abstract void handleOrientation();

    /**
     * Sets the screen's views. By default the layout of {@link #getMenuWrapperLayout()} is bound
     * with this screen, the brand colors, {@link #getContentLayout()}, {@link #getMenuLayout()}
     * and the version line, and becomes the content view; the content and the menu are in place
     * when this returns. A screen without a content layout sets no views here.
     */
    protected void setContent() {
        BindableLayout<?> contentLayout = getContentLayout();
        if (contentLayout == null) {
            return;
        }
        View root = getLayoutInflater().inflate(getMenuWrapperLayout(), null, false);
        MenuWrapperLeftBinding binding = MenuWrapperLeftBinding.bind(root);
        setContentView(root);

        binding.setVisibilityController(VisibilityController.obtain());
        binding.setData(new MenuWrapperData(this, new BrandingContext(this), contentLayout, getMenuLayout(),
                new MenuWrapperData.UMSInfoModel(U.app().getVersionName())));
        binding.executePendingBindings();

        RegulationIconsView regulationIcons = root.findViewById(R.id.regulation_icons);
        regulationIcons.setDisplayLocation(menuRegulationIconsDisplayLocation());
    }

    /**
     * The content of the menu wrapper; null when the screen sets its views itself.
     */
    @Nullable
    protected BindableLayout<?> getContentLayout() {
        return null;
    }

    /**
     * The entries of the slide-in menu; null for an empty menu.
     */
    @Nullable
    protected BindableLayout<?> getMenuLayout() {
        return null;
    }

    /**
     * Where the menu's regulation icons count as shown; null hides them.
     */
    @Nullable
    protected RegulationIconsView.DisplayLocation menuRegulationIconsDisplayLocation() {
        return null;
    }

    /**
     * The wrapper layout; its root must be a menu_wrapper_left root.
     */
    @LayoutRes
    protected int getMenuWrapperLayout() {
        return R.layout.menu_wrapper_left;
    }

    /**
     * The controller of the slide-in menu on the screen in front.
     */
    public IVisibilityController getMenuVisibilityController() {
        return VisibilityController.obtain();
    }

    @Override
    protected void onStart() {
        super.onStart();
        U.app().onActivityStarted(this);
        U.eventQueue().addListener(this);
    }

    /**
     * Also shows again what the previous screen was showing when it went away (see
     * DialogHelper.checkDialogs).
     */
    @Override
    protected void onResume() {
        super.onResume();
        U.app().onActivityResumed();
        U.eventQueue().postEvent(Event.EVENT_CHECK_DIALOGS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        U.eventQueue().removeListener(this);
        U.app().onActivityStopped(this);
    }

    /**
     * Shows what the event asks for: error dialogs, generic dialogs, the loading dialog, server
     * messages and responsible-gaming messages. Subclasses may filter events before calling this.
     */
    @Override
    public void onEvent(Event event, Object eventData) {
        if (event == Event.EVENT_DIALOG_ERROR_SHOW) {
            showErrorDialog(getString(Event.EVENT_DIALOG_ERROR_SHOW.getValue(eventData)));
        } else if (event == Event.EVENT_DIALOG_ERROR_SHOW_STRING) {
            showErrorDialog(Event.EVENT_DIALOG_ERROR_SHOW_STRING.getValue(eventData));
        } else if (event == Event.EVENT_SHOW_GENERIC_DIALOG) {
            U.app().getDialogHelper().showGenericDialog(Event.EVENT_SHOW_GENERIC_DIALOG.getValue(eventData));
        } else if (event == Event.EVENT_DIALOG_PROGRESS_SHOW) {
            ProgressDialogFragment.showProgress(getSupportFragmentManager(), Event.EVENT_DIALOG_PROGRESS_SHOW.getValue(eventData));
        } else if (event == Event.EVENT_DIALOG_PROGRESS_HIDE) {
            ProgressDialogFragment.hideProgress(getSupportFragmentManager());
        } else if (event == Event.EVENT_SHOW_MESSAGE_NOTIFICATION) {
            showMessageNotification(Event.EVENT_SHOW_MESSAGE_NOTIFICATION.getValue(eventData));
        } else if (event == Event.EVENT_RESPONSIBLE_GAMING_NOTIFICATION) {
            showRGFragmentDialog(Event.EVENT_RESPONSIBLE_GAMING_NOTIFICATION.getValue(eventData));
        }
    }

    private void showErrorDialog(String text) {
        U.app().getDialogHelper().showGenericDialog(new CustomDialogBuilder(CustomDialog.Source.CLIENT)
                .setIcon(R.drawable.popup_icon_failure)
                .setMessage(text)
                .addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE)
                .setTag(ERROR_DIALOG_TAG));
    }

    public void showRGFragmentDialog(ResponsibleGamingNotification data) {
        U.app().getNotificationManager().showResponsibleGamingNotification(data);
    }

    public void showNotification(Notification notification) {
        U.app().getNotificationManager().showNotification(notification);
    }

    public void showMessageNotification(ShowMessageNotification notification) {
        U.app().getNotificationManager().showMessageNotification(notification);
    }

    /**
     * Shows the player's balance details; a screen without a balance has none to show.
     */
    public void openBalanceDetails() {
        Utils.logD(TAG, getClass().getSimpleName() + " shows no balance details");
    }

    /**
     * Leaves the screen. Screens that should ask first show their own dialog.
     */
    public void requestExitFromScreen() {
        finish();
    }

    /**
     * Opens the cashier page in the in-app viewer.
     */
    public void openDeposit() {
        String cashierUrl = Urls.AKATEK_CASHIER.getUrl();
        if (TextUtils.isEmpty(cashierUrl)) {
            Utils.logError(TAG, "No cashier URL to open");
            return;
        }
        WebViewerHelper.show(new WebViewerHelper.Builder(this, KotlinUtils.prepareUrlFromTemplate(null).buildUrl(cashierUrl)));
    }

    /**
     * Shows a dialog fragment on this screen, unless one with the same tag is already visible or
     * showing (a dialog kept through a recreation shows before its view is visible).
     * After the screen saved its state the dialog is still added, at the risk of being lost.
     */
    public void showFragmentDialog(DialogFragment dialog, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment held = fm.findFragmentByTag(tag);
        if (!DialogHelper.shouldShowFragment(fm, tag) || held instanceof DialogFragment
                && ((DialogFragment) held).getDialog() != null && ((DialogFragment) held).getDialog().isShowing()) {
            return;
        }
        if (fm.isStateSaved()) {
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        } else {
            dialog.show(fm, tag);
        }
    }
}
