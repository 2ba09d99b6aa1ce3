package com.bralevo.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bralevo.live.config.Config;
import com.bralevo.live.utils.U;

/**
 * The strip of regulation icons. Where it is shown decides whether the config lets it show.
 */
public class RegulationIconsView extends LinearLayout {

    /**
     * The places a regulation icon strip can be shown in.
     */
    public enum DisplayLocation {
        LOBBY_MENU;

        boolean isEnabled(Config config) {
            return config.regulations.enabled() && config.regulations.enableRegulationsMenuLobby;
        }
    }

    public RegulationIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the strip only when the config enables regulation icons for location; a null location
     * hides it.
     */
    public void setDisplayLocation(DisplayLocation location) {
        setVisibility(location != null && location.isEnabled(U.config()) ? VISIBLE : GONE);
    }
}
