package com.bralevo.live.lobby;

/**
 * Lobby-wide state, one per session: reset drops it, and the next getInstance starts a new one.
 */
public final class LobbyContext {

    private static LobbyContext instance;

    private LobbyContext() {
    }

    public static synchronized LobbyContext getInstance() {
        if (instance == null) {
            instance = new LobbyContext();
        }
        return instance;
    }

    /**
     * Ends this lobby context; the next getInstance gives a fresh one.
     */
    public void reset() {
        synchronized (LobbyContext.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
