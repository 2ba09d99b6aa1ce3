package com.bralevo.live.dialogs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows menu dialogs, each under the name of its class, so a dialog already on screen is not
 * opened a second time.
 */
public class DialogPresenter {

    public void show(FragmentManager fm, DialogFragment dialog) {
        String tag = dialog.getClass().getSimpleName();
        if (DialogHelper.shouldShowFragment(fm, tag)) {
            dialog.show(fm, tag);
        }
    }
}
