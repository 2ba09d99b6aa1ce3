package com.bralevo.live.dialogs;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

/**
 * View model of the cmn_progress loading dialog: the colour laid over the screen behind the
 * spinner. Null leaves the background transparent.
 */
public class HlgrDialogViewModel {

    @Nullable
    private final Integer backgroundColor;

    public HlgrDialogViewModel(@Nullable @ColorInt Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Nullable
    public Integer getBackgroundColor() {
        return backgroundColor;
    }
}
