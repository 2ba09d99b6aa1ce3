package com.bralevo.live.lobby;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bralevo.live.R;

/**
 * The brand colors of the menus (ARGB), read from the app's color resources.
 */
public class BrandingContext {

    private final int panelBackground;
    private final int highlight;

    public BrandingContext(Context context) {
        this.panelBackground = ContextCompat.getColor(context, R.color.menu_panel_background);
        this.highlight = ContextCompat.getColor(context, R.color.menu_highlight);
    }

    public int getPanelBackground() {
        return panelBackground;
    }

    /**
     * The color of a pressed menu entry's text.
     */
    public int getHighlight() {
        return highlight;
    }
}
