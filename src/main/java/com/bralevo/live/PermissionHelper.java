package com.bralevo.live;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission requests of the login screen. The answers arrive in the activity's
 * onRequestPermissionsResult with the request codes below.
 */
public class PermissionHelper {
    public static final int REQUEST_STORAGE_WRITE_PERMISSION = 7301;
    public static final int REQUEST_LOCATION_PERMISSION = 7302;

    /**
     * Returns true when the update APK may be written now. From Android 10 on the download goes to
     * the app's own folder and needs no permission; before that WRITE_EXTERNAL_STORAGE is checked
     * and, when missing, requested with REQUEST_STORAGE_WRITE_PERMISSION (false is returned then).
     */
    public static boolean requestStorageWritePermissionIfNeeded(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_WRITE_PERMISSION);
        return false;
    }

    /**
     * Asks for ACCESS_FINE_LOCATION (the permission LocationHelper checks) with
     * REQUEST_LOCATION_PERMISSION.
     */
    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }
}
