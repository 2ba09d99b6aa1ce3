package com.bralevo.live.config.ui;

/**
 * What the controls of the config screen (activity_config) do.
 */
public interface ConfigScreenButtonsHandler {

    void search(CharSequence chars);

    void clear();

    void openPresets();

    void resetChanges();

    void saveAndRestart();

    void hideEmpty(boolean hideEmpty);

    void toggleTagsViewVisibility();
}
