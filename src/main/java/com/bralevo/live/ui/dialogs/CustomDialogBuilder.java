package com.bralevo.live.ui.dialogs;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes a generic dialog (message, icon, custom view, buttons) and builds the CustomDialog
 * that shows it. DialogHelper keeps the builder by tag while the dialog is tracked, so
 * checkDialogs can build a transitive dialog again on the next screen.
 */
public class CustomDialogBuilder {

    /** A button added without a listener closes the dialog. */
    private static final CustomDialog.OnClickListener DISMISS = CustomDialog.DialogInterface::dismiss;

    private final CustomDialog.Source source;
    private final List<CustomDialog.Button> buttons = new ArrayList<>();
    private TextResolver message;
    @DrawableRes
    private int icon;
    @LayoutRes
    private int customView;
    private boolean cancelable = true;
    private boolean transitive = false;
    private boolean dismissOnBettingRoundOver = false;
    private String tag;
    private String actionId;

    public CustomDialogBuilder(CustomDialog.Source source) {
        this.source = source;
    }

    public CustomDialogBuilder setMessage(@StringRes int messageRes) {
        this.message = new TextResolver(messageRes);
        return this;
    }

    public CustomDialogBuilder setMessage(String message) {
        this.message = new TextResolver(message);
        return this;
    }

    public CustomDialogBuilder setIcon(@DrawableRes int drawableRes) {
        this.icon = drawableRes;
        return this;
    }

    /** The layout is inflated below the message; listeners reach it through getCustomView(). */
    public CustomDialogBuilder setCustomView(@LayoutRes int layoutRes) {
        this.customView = layoutRes;
        return this;
    }

    /** A NEGATIVE button that closes the dialog. */
    public CustomDialogBuilder addButton(@StringRes int textRes) {
        return addButton(textRes, CustomDialog.ButtonType.NEGATIVE, null);
    }

    /** A button of the given type that closes the dialog. */
    public CustomDialogBuilder addButton(@StringRes int textRes, CustomDialog.ButtonType type) {
        return addButton(textRes, type, null);
    }

    /** A NEGATIVE button; the listener decides whether the dialog closes. */
    public CustomDialogBuilder addButton(@StringRes int textRes, CustomDialog.OnClickListener listener) {
        return addButton(textRes, CustomDialog.ButtonType.NEGATIVE, listener);
    }

    /** Buttons are shown in the order they are added. A null listener closes the dialog. */
    public CustomDialogBuilder addButton(@StringRes int textRes, CustomDialog.ButtonType type, CustomDialog.OnClickListener listener) {
        buttons.add(new CustomDialog.Button(type, 0, new TextResolver(textRes), listener != null ? listener : DISMISS));
        return this;
    }

    /** Whether the back key closes the dialog. True unless set. */
    public CustomDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** A transitive dialog still open when the screen changes is shown again on the next screen. */
    public CustomDialogBuilder setTransitive(boolean transitive) {
        this.transitive = transitive;
        return this;
    }

    /** The tag names the dialog's fragment; a dialog whose tag is still tracked is not shown twice. */
    public CustomDialogBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** Marks the dialog as one that a finished betting round makes obsolete. */
    public CustomDialogBuilder dismissOnBettingRoundOver() {
        this.dismissOnBettingRoundOver = true;
        return this;
    }

    public String getTag() {
        return tag;
    }

    /** The server's action id for a server dialog; null for a dialog the client built. */
    public String getActionId() {
        return actionId;
    }

    public boolean isTransitive() {
        return transitive;
    }

    /** Only the server needs to hear that its dialog was closed. */
    public boolean requiresCloseNotification() {
        return source == CustomDialog.Source.SERVER;
    }

    public DialogFragment build() {
        return CustomDialog.newInstance(this);
    }

    CustomDialog.Source getSource() {
        return source;
    }

    TextResolver getMessage() {
        return message;
    }

    int getIcon() {
        return icon;
    }

    int getCustomView() {
        return customView;
    }

    List<CustomDialog.Button> getButtons() {
        return Collections.unmodifiableList(buttons);
    }

    boolean isCancelable() {
        return cancelable;
    }
}
