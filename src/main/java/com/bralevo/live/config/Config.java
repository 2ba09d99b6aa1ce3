/*
 * Collects the app's options in seven category objects that are created with each Config and,
 * being final, never replaced, so code holding a category sees later changes to its fields. Each
 * option is a plain field annotated with @Option, giving a description and tags. A few getters and
 * Regulations.enabled() read single options to answer common questions. The credentials array sits
 * outside the categories and is set only through setCredentials.
 */
package com.bralevo.live.config;

import com.bralevo.live.config.enums.AppsflyerType;
import com.bralevo.live.config.enums.Regulation;
import com.bralevo.live.config.enums.Type;
import com.bralevo.live.config.enums.WalletConfiguration;

import java.util.List;

/**
 * The parsed app configuration. Its categories are the public final fields below; their public
 * non-final fields are the options, named uniquely across all categories. A field's initial value
 * is the default used when no config file or saved override sets the option.
 */
public class Config {

    /**
     * Features, like every category below, starts with its fields at their Java or declared
     * defaults; options are changed by assigning the fields of this same object.
     */
    public final Features features = new Features();

    public final Integration integration = new Integration();

    public final Regulations regulations = new Regulations();

    public final Server server = new Server();

    public final Debug debug = new Debug();

    public final Urls urls = new Urls();

    public final Internal internal = new Internal();

    /**
     * Test accounts offered by the config overlay. Set from the saved preset, never read from a
     * config file.
     */
    private CredentialsProvider[] credentials;

    /**
     * Returns the stored array itself, not a copy, so changes to its elements are seen by every
     * caller; it is null until setCredentials has been called.
     */
    public CredentialsProvider[] getCredentials() {
        return credentials;
    }

    /**
     * Keeps the reference as given; passing null clears the accounts.
     */
    public void setCredentials(CredentialsProvider[] credentials) {
        this.credentials = credentials;
    }

    /**
     * Shorthand for features.multidomainEnabled, which is false when nothing sets it because the
     * field has no initializer.
     */
    public boolean isMultiDomainEnabled() {
        return features.multidomainEnabled;
    }

    /**
     * Reads internal.storeApp, which is false by default, so a Config that was never configured
     * counts as not coming from the store.
     */
    public boolean isGooglePlayApp() {
        return internal.storeApp;
    }

    /**
     * The host of the Live1 server, which also answers the IP lookup of the location check.
     */
    public String getLive1ServerAddress() {
        // Null when no config sets serverAddress, because the field has no default; callers
        // building a host from it have to check for that.
        return server.serverAddress;
    }

    /**
     * Every Features option is off or null by default; only wrappedGamesPreview is boxed, so it
     * can be left unset.
     */
    public static class Features {

        @Option(description = "Plays the intro video after the splash on the first start of a new version.", tags = Tag.INTRO)
        public boolean showIntro;

        @Option(description = "Plays the splash (logo) video on the first start of a new version.", tags = Tag.INTRO)
        public boolean showSplash;

        @Option(description = "Plays the splash and intro videos on every start, not only after an update.", tags = Tag.INTRO)
        public boolean showIntroAlways;

        @Option(description = "Resolves the server domains through the multidomain frontend before the login screen.", tags = {Tag.INTRO, Tag.NETWORK})
        public boolean multidomainEnabled;

        @Option(description = "Shows the web login page on the login screen instead of the native form.", tags = {Tag.LOGIN, Tag.WEB})
        public boolean webLoginEnabled;

        @Option(description = "Uses the embedded browser engine for games when the system web view is too old.", tags = Tag.WEB)
        public boolean embeddedChromeEnabled;

        @Option(description = "Sends the user name in upper case to the lobby.", tags = Tag.LOGIN)
        public boolean uppercaseUser;

        /**
         * Being a Boolean, this field can be null; unboxing it directly, as in an if condition,
         * throws NullPointerException, so a reader must test for null before using it as a
         * boolean.
         */
        @Option(description = "Asks the lobby for previews of wrapped games. Unset means <b>false</b>.", tags = Tag.LOBBY)
        public Boolean wrappedGamesPreview;

        @Option(description = "Shows the previous login time in the time zone of <i>customTimeFormat</i>.", tags = Tag.LOGIN)
        public boolean customTimeFormatEnabled;

        /**
         * No default: null until a config supplies a zone id.
         */
        @Option(description = "Time zone id for the previous login time, e.g. <i>Europe/Rome</i>.", tags = Tag.LOGIN)
        public String customTimeFormat;
    }

    /**
     * String options here default to null, and the enum default below is the only non-null initial
     * value in this category.
     */
    public static class Integration {

        @Option(description = "Dev key of the install-attribution service. Empty turns the service off.", tags = Tag.TRACKING)
        public String appsflyerKey;

        @Option(description = "Out-of-store source name reported to the install-attribution service.", tags = Tag.TRACKING)
        public String appsflyerOutOfStoreName;

        /**
         * GENERIC is used whenever no config or override names another handler.
         */
        @Option(description = "Which handler processes the install conversion data.", tags = Tag.TRACKING)
        public AppsflyerType appsflyerType = AppsflyerType.GENERIC;

        @Option(description = "Starts the push notification service.", tags = Tag.TRACKING)
        public boolean urbanAirshipEnabled;

        @Option(description = "Reports activity sessions to the analytics service.", tags = Tag.TRACKING)
        public boolean localyticsEnabled;

        @Option(description = "App key of the push messaging analytics service. Empty turns it off.", tags = Tag.TRACKING)
        public String otherLevelsAppKey;

        @Option(description = "Push sender id for the push messaging analytics service.", tags = Tag.TRACKING)
        public String otherLevelsGcmSenderId;

        @Option(description = "Reports opened push notifications and the user id to the push tracking service.", tags = Tag.TRACKING)
        public boolean ezPushEnabled;

        @Option(description = "App key of the legacy push service.", tags = Tag.TRACKING)
        public String xtifyAppKey;

        @Option(description = "Project id for push registration.", tags = Tag.TRACKING)
        public String googleProjectId;

        @Option(description = "Regulation configuration passed to the lobby as its <i>conf</i> parameter.", tags = {Tag.LOBBY, Tag.REGULATION})
        public String urlRegulationConfiguration;
    }

    /**
     * The panel, menu and icon switches are independent booleans, all false by default; none of
     * them is derived from regulation in this class.
     */
    public static class Regulations {

        /**
         * The NONE default keeps enabled() false until a config sets another regulation.
         */
        @Option(description = "The market regulation. <b>NONE</b> turns every regulation panel off.", tags = Tag.REGULATION)
        public Regulation regulation = Regulation.NONE;

        @Option(description = "Passes the regulation to the lobby as its <i>regulation</i> parameter.", tags = {Tag.REGULATION, Tag.LOBBY})
        public boolean shouldPassToPlatform;

        @Option(description = "Shows the regulation panel on the login screen.", tags = {Tag.REGULATION, Tag.LOGIN})
        public boolean enableRegulationsPanelInLogin;

        @Option(description = "Shows the regulation panel in the lobby.", tags = {Tag.REGULATION, Tag.LOBBY})
        public boolean enableRegulationsPanelInLobby;

        @Option(description = "Shows the regulation entry in the lobby menu.", tags = {Tag.REGULATION, Tag.LOBBY})
        public boolean enableRegulationsMenuLobby;

        @Option(description = "Shows the regulation panel in games.", tags = Tag.REGULATION)
        public boolean enableRegulationsPanelInGame;

        @Option(description = "Shows the regulation icons in the bottom panel of games.", tags = Tag.REGULATION)
        public boolean enableGameRegulationIconsBottomPanel;

        @Option(description = "Shows the regulation icons in the top panel of games.", tags = Tag.REGULATION)
        public boolean enableGameRegulationIconsTopPanel;

        @Option(description = "Shows the regulation icons in the top panel of the lobby.", tags = {Tag.REGULATION, Tag.LOBBY})
        public boolean enableLobbyRegulationIconsTopPanel;

        @Option(description = "Shows the regulation entry in the game menu.", tags = Tag.REGULATION)
        public boolean enableRegulationsMenuGame;

        /**
         * No initializer, so the list is null until configured; code reading it has to handle null
         * as well as an empty list.
         */
        @Option(description = "Country codes of the countries the app may be used in, e.g. <i>[\"IT\"]</i>. Empty allows all.", tags = {Tag.REGULATION, Tag.LOGIN})
        public List<String> allowedCountries;

        /**
         * Null is checked first, so a regulation field set to null reads as disabled rather than
         * failing; for example NONE or null gives false, and any other value gives true.
         */
        public boolean enabled() {
            return regulation != null && regulation != Regulation.NONE;
        }
    }

    /**
     * Server connection options, which default to null, 0 or false.
     */
    public static class Server {

        @Option(description = "Casino (skin) name sent to the servers.", tags = Tag.NETWORK)
        public String casinoName;

        @Option(description = "System id sent to the server.", tags = Tag.NETWORK)
        public String systemId;

        @Option(description = "Host of the Live1 server.", tags = Tag.NETWORK)
        public String serverAddress;

        /**
         * An int, so an unset port is 0 rather than null.
         */
        @Option(description = "Port of the Live1 server.", tags = Tag.NETWORK)
        public int serverPort;

        @Option(description = "Connects to the Live1 server over SSL.", tags = Tag.NETWORK)
        public boolean enableSSL;

        @Option(description = "Logs in to Live2 only, without a Live1 login.", tags = {Tag.NETWORK, Tag.LOGIN})
        public boolean live2Standalone;
    }

    public static class Debug {

        /**
         * Defaults to PRODUCTION, so an unconfigured build behaves as production.
         */
        @Option(description = "Build type. Anything but <b>PRODUCTION</b> shows the config tools on the login screen.")
        public Type type = Type.PRODUCTION;

        @Option(description = "App version reported to the server instead of the installed one.", tags = Tag.NETWORK)
        public String debugHackedAppVersion;
    }

    /**
     * Urls has one option, customerSupport, which is null by default.
     */
    public static class Urls {

        @Option(description = "Customer support contact shown in SSL error dialogs.", tags = Tag.WEB)
        public String customerSupport;
    }

    /**
     * Internal options; walletConfiguration is the only one with a non-null default.
     */
    public static class Internal {

        @Option(description = "Channel sent to the server as <i>openBetChannel</i>.", tags = Tag.NETWORK)
        public String openBetChannel;

        @Option(description = "Lets the server show several dialogs at once.", tags = Tag.NETWORK)
        public boolean enableMultiDialogSupport;

        @Option(description = "IMS version sent to the server as <i>imsVersionOverride</i>.", tags = Tag.NETWORK)
        public String imsVersionOvverride;

        /**
         * SEAMLESS applies whenever nothing sets another wallet configuration.
         */
        @Option(description = "How the player's money reaches the games.", tags = Tag.LOBBY)
        public WalletConfiguration walletConfiguration = WalletConfiguration.SEAMLESS;

        @Option(description = "Opens the native category page before the lobby.", tags = Tag.LOBBY)
        public boolean categoryPageEnabled;

        @Option(description = "Lets the app show its own lobby menu in games.", tags = {Tag.LOBBY, Tag.WEB})
        public boolean overrideLobbyMenu;

        /**
         * Read through isGooglePlayApp; false by default.
         */
        @Option(description = "The app is installed from the app store, so it does not update itself.")
        public boolean storeApp;
    }
}
