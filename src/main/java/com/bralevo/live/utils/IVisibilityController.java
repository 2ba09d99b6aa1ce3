package com.bralevo.live.utils;

import android.view.View;

import com.bralevo.live.ui.activity.AbstractLiveActivity;

/**
 * Shows and hides a slide-in panel, such as the left menu of a screen.
 */
public interface IVisibilityController {

    /**
     * @param visible the panel's new state
     * @param animate whether the panel slides instead of jumping
     * @param modal   whether, while the panel is shown, the screen behind it is covered by a scrim
     *                that hides the panel when tapped
     */
    void changeVisibility(boolean visible, boolean animate, boolean modal);

    void hide(boolean animate);

    /**
     * Data-binding side of the controller.
     */
    final class BindingAdapterUtil {

        private BindingAdapterUtil() {
        }

        /**
         * Hands the panel views under root to controller, on behalf of activity. The panel starts
         * hidden. A null activity (no data bound yet) leaves the controller without a panel.
         */
        public static void bind(View root, VisibilityController controller, AbstractLiveActivity activity) {
            controller.attach(root, activity);
        }
    }
}
