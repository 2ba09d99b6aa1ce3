package com.example.xwalkmodule.entities.n2j;

/**
 * The app's answer to the page's {@code clientReady}: the id the page sent and what the app takes
 * over from the page. Serialized as {@code {"id": "...", "capabilities": {"overrideLobbyMenu": ...,
 * "logoutOnHome": ...}}}.
 */
public class N2JHanshake {
    private final String id;
    private final Capabilities capabilities;

    public N2JHanshake(String id, Capabilities capabilities) {
        this.id = id;
        this.capabilities = capabilities;
    }

    public static class Capabilities {
        /** The app shows its own lobby menu instead of the page's. */
        private boolean overrideLobbyMenu;
        /** The page's home button logs out. */
        private boolean logoutOnHome;

        public Capabilities setOverrideLobbyMenu(boolean overrideLobbyMenu) {
            this.overrideLobbyMenu = overrideLobbyMenu;
            return this;
        }

        public Capabilities setLogoutOnHome(boolean logoutOnHome) {
            this.logoutOnHome = logoutOnHome;
            return this;
        }
    }
}
