package com.bralevo.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;

import com.bralevo.live.CommonApplication;
import com.bralevo.live.ConfigurationManager;
import com.bralevo.live.Preferences;
import com.bralevo.live.config.Config;
import com.bralevo.live.configuration.NativeApplicationConfig;
import com.bralevo.live.logic.ErrorHandler;
import com.bralevo.live.logic.EventQueue;
import com.bralevo.live.navigation.SessionManager;

/**
 * Shortcuts to the application singleton and its parts.
 */
public final class U {

    private U() {
    }

    public static CommonApplication app() {
        return CommonApplication.getInstance();
    }

    /**
     * The application context; starts made through it need FLAG_ACTIVITY_NEW_TASK.
     */
    public static Context context() {
        return app();
    }

    public static Resources resources() {
        return app().getResources();
    }

    public static Config config() {
        return app().getConfig();
    }

    public static Config.Server serverConfig() {
        return app().getServerConfig();
    }

    public static Preferences prefs() {
        return app().getPreferences();
    }

    /**
     * The preferences of the user who is logged in (or was last set).
     */
    public static Preferences userPrefs() {
        return app().getUserPreferences();
    }

    /**
     * Handler of the main thread.
     */
    public static Handler handler() {
        return app().getHandler();
    }

    public static EventQueue eventQueue() {
        return app().getEventQueue();
    }

    public static ErrorHandler errorHandler() {
        return app().getErrorHandler();
    }

    public static SessionManager sessionManager() {
        return app().getSessionManager();
    }

    /**
     * The web game configuration the server sent in "native_app_config"; null until it has arrived.
     */
    public static NativeApplicationConfig WGconfig() {
        return ConfigurationManager.getNativeApplicationConfig();
    }

    /**
     * Applies the application's font and display size override to the activity's resources, so the
     * screen is laid out as if the user had kept the default settings.
     */
    public static Configuration ignoreZoomDeviceSettings(Activity activity) {
        Resources resources = activity.getResources();
        // A copy, so that updateConfiguration sees what changed.
        Configuration configuration = app().ignoreZoomDeviceSettings(new Configuration(resources.getConfiguration()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return configuration;
    }
}
