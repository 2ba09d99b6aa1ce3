package com.bralevo.live.utils;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * Puts an {@link Inflatable} into a container, replacing what the container held.
 */
public final class BindableLayoutUtil {

    private BindableLayoutUtil() {
    }

    /**
     * Empties parent and inflates layout into it. A null layout leaves parent empty.
     */
    public static void inflate(ViewGroup parent, @Nullable Inflatable layout) {
        parent.removeAllViews();
        if (layout != null) {
            layout.inflateInto(parent);
        }
    }
}
