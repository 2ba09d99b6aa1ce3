package com.bralevo.live.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.live.R;
import com.bralevo.live.databinding.Bet365CustomDialogBtnBinding;
import com.bralevo.live.utils.U;

/**
 * The app's generic dialog: optional icon, message and custom view, then one button per
 * {@link Button}. It is built by {@link CustomDialogBuilder#build()} and tracked by tag in
 * DialogHelper; when the user closes it (a button that dismisses, or cancel by the back key)
 * DialogHelper is told through onDialogDismissed.
 */
public class CustomDialog extends LiveDialogFragment {

    /** Who asked for the dialog. The server is told when one of its dialogs is closed. */
    public enum Source {
        CLIENT,
        SERVER
    }

    /** POSITIVE gets the confirm style; the other types get the decline style. */
    public enum ButtonType {
        POSITIVE,
        NEUTRAL,
        NEGATIVE
    }

    public interface OnClickListener {
        void onClick(DialogInterface di);
    }

    /** What a button listener may do with its dialog. */
    public interface DialogInterface {
        /** The view inflated from CustomDialogBuilder.setCustomView, or null when none was set. */
        @Nullable
        View getCustomView();

        void dismiss();
    }

    /** View model of one button (layout bet365_custom_dialog_btn). */
    public static class Button {
        private final ButtonType type;
        @DrawableRes
        private final int drawableLeft;
        private final TextResolver text;
        private final OnClickListener listener;

        Button(ButtonType type, @DrawableRes int drawableLeft, TextResolver text, OnClickListener listener) {
            this.type = type;
            this.drawableLeft = drawableLeft;
            this.text = text;
            this.listener = listener;
        }

        public ButtonType getType() {
            return type;
        }

        /** 0 when the button has no image. */
        @DrawableRes
        public int getDrawableLeft() {
            return drawableLeft;
        }

        public TextResolver getText() {
            return text;
        }

        OnClickListener getListener() {
            return listener;
        }
    }

    private CustomDialogBuilder builder;
    private View customView;

    private final DialogInterface dialogInterface = new DialogInterface() {
        @Override
        public View getCustomView() {
            return customView;
        }

        @Override
        public void dismiss() {
            reportDismissed();
            dismissAllowingStateLoss();
        }
    };

    static CustomDialog newInstance(CustomDialogBuilder builder) {
        CustomDialog dialog = new CustomDialog();
        // The builder holds listeners and cannot go into arguments, so the instance is retained
        // to keep it across configuration changes.
        dialog.setRetainInstance(true);
        dialog.builder = builder;
        dialog.setCancelable(builder.isCancelable());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cmn_custom_dialog, container, false);

        ImageView icon = root.findViewById(R.id.dialog_icon);
        if (builder.getIcon() != 0) {
            icon.setImageResource(builder.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        TextView message = root.findViewById(R.id.dialog_message);
        CharSequence messageText = builder.getMessage() != null ? builder.getMessage().resolve(inflater.getContext()) : null;
        message.setText(messageText);
        message.setVisibility(messageText != null ? View.VISIBLE : View.GONE);

        ViewGroup customContainer = root.findViewById(R.id.dialog_custom_view);
        if (builder.getCustomView() != 0) {
            customView = inflater.inflate(builder.getCustomView(), customContainer, false);
            customContainer.addView(customView);
        } else {
            customView = null;
            customContainer.setVisibility(View.GONE);
        }

        ViewGroup buttons = root.findViewById(R.id.dialog_buttons);
        for (final Button button : builder.getButtons()) {
            Bet365CustomDialogBtnBinding binding = Bet365CustomDialogBtnBinding.inflate(inflater, buttons, true);
            binding.setViewModel(button);
            binding.executePendingBindings();
            binding.getRoot().setOnClickListener(v -> button.getListener().onClick(dialogInterface));
        }
        return root;
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        // Back key on a cancelable dialog: the user closed it.
        reportDismissed();
    }

    /**
     * Only a close by the user is reported. A dialog that goes away with its screen stays tracked,
     * so DialogHelper.checkDialogs can show a transitive one again on the next screen; a dismissal
     * by DialogHelper has already dropped the tracking.
     */
    private void reportDismissed() {
        U.app().getDialogHelper().onDialogDismissed(builder.getSource(), builder.getTag(), builder.getActionId());
    }
}
