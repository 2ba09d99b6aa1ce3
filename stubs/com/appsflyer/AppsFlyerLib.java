/*
 * Stand-in for the AppsFlyer SDK: records the out-of-store name, the dev key, the listener and the
 * start of tracking; gives the install a persistent id; and, once tracking starts and again each time
 * the app comes back to the foreground, reports install conversion data to the listener on the main
 * thread. Nothing is sent anywhere.
 *
 * The conversion data is {af_status, is_first_launch, install_time} plus {install_store} when an
 * out-of-store name is set. Settings (system properties):
 *   stub.appsflyer.status   af_status to report (default "Organic"; e.g. "Non-organic"), or
 *                           "failure" to report onInstallConversionFailure instead
 *   stub.appsflyer.data     further entries, "key=value,key=value" (e.g. "media_source=Twitter,campaign=c1"),
 *                           which override the ones above
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class AppsFlyerLib {

    public static final String PROP_STATUS = "stub.appsflyer.status";
    public static final String PROP_DATA = "stub.appsflyer.data";

    private static final String PREFS = "appsflyer_standin";
    private static final String PREF_UID = "uid";
    private static final String PREF_INSTALL_TIME = "install_time";
    private static final String PREF_CONVERSION_REPORTED = "conversion_reported";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String outOfStore;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private Context context;
    private boolean trackingStarted;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void setOutOfStore(String storeName) {
        outOfStore = storeName;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        this.devKey = key;
        this.conversionListener = listener;
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Starts tracking; the install conversion data is then reported to the listener given to init
     * (nothing is reported when init gave none), now and whenever the app returns to the foreground.
     */
    public void startTracking(Application application) {
        synchronized (this) {
            trackingStarted = true;
            if (context == null) {
                context = application.getApplicationContext();
            }
        }
        report(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;
            private boolean wasInBackground;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0 && wasInBackground) {
                    report(application);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                wasInBackground = --started == 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void report(Application application) {
        final AppsFlyerConversionListener listener;
        final Map<String, String> data;
        synchronized (this) {
            listener = conversionListener;
            data = conversionData(application);
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("failure".equalsIgnoreCase(System.getProperty(PROP_STATUS))) {
                listener.onInstallConversionFailure("Conversion data not available");
            } else {
                listener.onInstallConversionDataLoaded(data);
            }
        });
    }

    /**
     * @return the id of this install, made on first use and kept in the app's preferences
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (this) {
            String uid = prefs.getString(PREF_UID, null);
            if (uid == null) {
                uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(new Random().nextLong());
                prefs.edit().putString(PREF_UID, uid).apply();
            }
            return uid;
        }
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isTrackingStarted() {
        return trackingStarted;
    }

    private Map<String, String> conversionData(Context app) {
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long installTime = prefs.getLong(PREF_INSTALL_TIME, 0L);
        if (installTime == 0L) {
            installTime = System.currentTimeMillis();
        }
        boolean firstLaunch = !prefs.getBoolean(PREF_CONVERSION_REPORTED, false);
        prefs.edit().putLong(PREF_INSTALL_TIME, installTime).putBoolean(PREF_CONVERSION_REPORTED, true).apply();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Map<String, String> data = new HashMap<>();
        String status = System.getProperty(PROP_STATUS, "Organic");
        data.put("af_status", "failure".equalsIgnoreCase(status) ? "Organic" : status);
        data.put("is_first_launch", String.valueOf(firstLaunch));
        data.put("install_time", format.format(new Date(installTime)));
        if (outOfStore != null && !outOfStore.isEmpty()) {
            data.put("install_store", outOfStore);
        }
        String extra = System.getProperty(PROP_DATA, "");
        for (String entry : extra.split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                data.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return data;
    }
}
