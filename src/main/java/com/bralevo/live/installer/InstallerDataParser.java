package com.bralevo.live.installer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bralevo.live.multidomain.MultidomainDispatcher;
import com.bralevo.live.network.SocketFactory;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Starts a multidomain app. The installer that put the app on the device hands over its data
 * (the referrer, {@code creferrer}) either as an extra of the launch intent or in a file it leaves
 * on the external storage: {@code <external storage>/<package name>.installer}, a properties file
 * with the key {@code creferrer}. The file is read once (it needs the storage permission, asked
 * with request code 255), then deleted; the data is kept in the preferences for later starts.
 * Then the superdomains are fetched from the frontend server through {@link MultidomainDispatcher}
 * and kept in {@link SocketFactory}'s server list. The listener hears the outcome on the main
 * thread.
 */
public class InstallerDataParser {

    public interface SuccessListener {

        void onSuccess();

        void onFailure();
    }

    private static final String TAG = "InstallerDataParser";

    public static final int STORAGE_PERMISSION_REQUEST_CODE = 255;
    /** Name of the intent extra and of the file property that hold the installer's referrer. */
    public static final String KEY_CREFERRER = "creferrer";
    /** Suffix, after the package name, of the file the installer leaves on the external storage. */
    public static final String INSTALLER_FILE_SUFFIX = ".installer";
    private static final String PREF_CREFERRER = "com.bralevo.prefs.installer_creferrer";

    private Activity activity;
    private SuccessListener listener;

    public InstallerDataParser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the installer data from the intent, from an earlier start or from the installer's
     * file (asking for the storage permission first when it is missing), then requests the
     * superdomains. When the permission is asked, the activity hands the answer to
     * {@link #readInstallerDataAndDelete(Activity)} or {@link #onStoragePermissionRejected()}.
     */
    public void processInstallerData(Intent intent, SuccessListener listener) {
        this.listener = listener;

        String creferrer = intent.getStringExtra(KEY_CREFERRER);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (!TextUtils.isEmpty(creferrer)) {
            keepInstallerData(creferrer);
            requestRootDomains();
        } else if (prefs.contains(PREF_CREFERRER)) {
            U.app().setCreferrer(prefs.getString(PREF_CREFERRER, ""));
            requestRootDomains();
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            readInstallerDataAndDelete(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The activity the parser works with is in front (again).
     */
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    /**
     * Without the storage permission the installer data cannot be read: the start fails.
     */
    public void onStoragePermissionRejected() {
        Utils.logError(TAG, "Storage permission rejected, installer data not read");
        listener.onFailure();
    }

    /**
     * Reads the installer's file, if there is one, deletes it, keeps its data and requests the
     * superdomains. A file that cannot be read fails the start.
     */
    public void readInstallerDataAndDelete(Activity activity) {
        this.activity = activity;

        File file = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + INSTALLER_FILE_SUFFIX);
        String creferrer = "";
        if (file.exists()) {
            Properties properties = new Properties();
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                Utils.logError(TAG, "Installer data not readable: " + e);
                listener.onFailure();
                return;
            }
            creferrer = properties.getProperty(KEY_CREFERRER, "");
            if (!file.delete()) {
                Utils.logError(TAG, "Installer data not deleted: " + file);
            }
        }
        keepInstallerData(creferrer);
        requestRootDomains();
    }

    private void keepInstallerData(String creferrer) {
        Utils.logD(TAG, "Installer referrer: " + creferrer);
        U.app().setCreferrer(creferrer);
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                .putString(PREF_CREFERRER, creferrer)
                .apply();
    }

    private void requestRootDomains() {
        new MultidomainDispatcher().requestRootDomains(new MultidomainDispatcher.MultiDomainRequestCallback() {
            @Override
            public void onSuccess(List<String> superdomains) {
                Utils.logD(TAG, "Superdomains: " + superdomains);
                SocketFactory.setCachedServers(superdomains != null ? superdomains : new ArrayList<String>());
                Utils.runOnUiThread(() -> listener.onSuccess());
            }

            @Override
            public void onFailure(MultidomainDispatcher.MultidomainError error) {
                Utils.logError(TAG, error.message);
                Utils.runOnUiThread(() -> listener.onFailure());
            }
        });
    }
}
