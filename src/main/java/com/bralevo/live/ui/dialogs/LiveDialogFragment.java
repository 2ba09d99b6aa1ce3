package com.bralevo.live.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments: no title bar, a hook to set up the dialog window once
 * the content is in place, and a retained instance's dialog shown again after a configuration change.
 */
public class LiveDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The window takes its content in super, and the window layout set before that would be
        // reset, so the dialog is set up afterwards.
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            initDialog(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // A retained fragment keeps its place across a configuration change, but the old dialog's
        // dismissal, posted as it goes, would arrive once the new dialog shows and remove it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Called once the dialog has its content view. Subclasses adjust the window here.
     */
    protected void initDialog(Dialog dialog) {
        // Live dialogs close through their own controls or the back key, not by a touch outside.
        dialog.setCanceledOnTouchOutside(false);
    }
}
