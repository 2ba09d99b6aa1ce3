package com.bralevo.live.utils;

import android.view.ViewGroup;

/**
 * Something that can put its own views into a container, such as a layout id with an optional
 * binding step ({@link BindableLayout}).
 */
public interface Inflatable {

    /**
     * Inflates the views and attaches them to the end of parent.
     */
    void inflateInto(ViewGroup parent);
}
