/*
 * Holds regulation content for data-binding observers and answers whether regulation panels, menus
 * and icons show in login, lobby and game screens. load must run first: it stores content built
 * from a DTO (an empty instance for null), notifies views bound to the content property, then
 * marks the object initialized. Each flag method requires both the global regulations switch and
 * one per-place setting from the app Config.
 */
package com.bralevo.live.configuration.regulations;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.bralevo.live.BR;
import com.bralevo.live.config.Config;
import com.bralevo.live.configuration.InitializationException;
import com.bralevo.live.utils.U;

public class RegulationsConfig extends BaseObservable {
    private RegulationContentConfig regulationContentConfig;

    /**
     * Written only after content is stored and observers notified; volatile makes that write
     * visible to other threads.
     */
    private volatile boolean initialized = false;
    /**
     * Read once at construction; the flag methods use this instance from then on.
     */
    private final Config config = U.app().getConfig();

    public void load(RegulationsDTO regulationsDTO) throws InitializationException {
        if (regulationsDTO == null) {
            this.regulationContentConfig = RegulationContentConfig.getEMPTY();
        } else {
            // If init throws, neither the content nor the initialized flag is changed.
            this.regulationContentConfig = RegulationContentConfig.init(regulationsDTO);
        }
        // binding id of the "content" property
        notifyPropertyChanged(BR.content);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Bindable
    public RegulationContentConfig getContent() {
        // Null until load has run.
        return this.regulationContentConfig;
    }

    public boolean isLoginRegulationsEnabled() {
        return config.regulations.enabled() && config.regulations.enableRegulationsPanelInLogin;
    }

    public boolean isLobbyRegulationsEnabled() {
        return config.regulations.enabled() && config.regulations.enableRegulationsPanelInLobby;
    }

    public boolean isLobbyMenuRegulationsEnabled() {
        return config.regulations.enabled() && config.regulations.enableRegulationsMenuLobby;
    }

    public boolean isGameBottomPanelRegulationsEnabled() {
        return config.regulations.enabled() && config.regulations.enableRegulationsPanelInGame;
    }

    public boolean isGameBottomPanelRegulationsIconsEnabled() {
        return config.regulations.enabled() && config.regulations.enableGameRegulationIconsBottomPanel;
    }

    public boolean isGameTopPanelRegulationsIconsEnabled() {
        return config.regulations.enabled() && config.regulations.enableGameRegulationIconsTopPanel;
    }

    public boolean isLobbyTopPanelRegulationsIconsEnabled() {
        return config.regulations.enabled() && config.regulations.enableLobbyRegulationIconsTopPanel;
    }

    public boolean isGameMenuRegulationsEnabled() {
        return config.regulations.enabled() && config.regulations.enableRegulationsMenuGame;
    }

    public void updateRegulationsIcons() {
        // Re-fires the content notification without changing content, so bound views read it
        // again.
        notifyPropertyChanged(BR.content);
    }
}
