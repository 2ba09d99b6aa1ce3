package com.example.xwalkmodule.webViewImplementations;

import com.example.xwalkmodule.entities.j2n.J2NGeneralOpenUrl;

/**
 * What the page can ask of the app. Called on the thread that delivered the message (for a
 * system web view, its JavaScript bridge thread).
 */
public interface IJsMsgCallbacks {

    /**
     * The game is closing; {@code reason} may be null.
     */
    void closeGame(String reason);

    /**
     * The platform closed, e.g. after a close request from the app.
     *
     * @param closeGame true when the app should quit as well
     */
    void onClosed(boolean closeGame);

    void logout();

    void openLobbyMenu(boolean visible);

    /**
     * The page is loaded and waits for the handshake with this id.
     */
    void clientReady(String id);

    void openUrl(J2NGeneralOpenUrl openUrl);
}
