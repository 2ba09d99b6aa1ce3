package com.bralevo.live.utils;

/**
 * Something the UI updates are posted for (EventQueue.postUiUpdate).
 */
public interface IUpdatable {

    /**
     * What was updated.
     */
    enum State {
        GAME_CODE_UPDATED
    }
}
