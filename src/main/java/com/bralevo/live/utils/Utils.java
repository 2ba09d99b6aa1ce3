package com.bralevo.live.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.RawRes;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.util.TypedValue;

import com.bralevo.live.Preferences;
import com.bralevo.live.R;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Static helpers: logging, threads, dialogs, resources and the app restart.
 */
public final class Utils {

    private static final String TAG = "Utils";
    private static final String PREF_DEVICE_UID = "com.bralevo.prefs.device_uid";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /**
     * Logs with the given android.util.Log priority.
     */
    public static void Log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void logD(String tag, String msg) {
        Log(Log.DEBUG, tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log(Log.ERROR, tag, msg);
    }

    /**
     * Runs the action at once on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public static Context getContext() {
        return U.app();
    }

    /**
     * An id of this installation, made on first use and kept in the preferences.
     */
    public static synchronized String getDeviceUID() {
        Preferences prefs = U.prefs();
        String uid = prefs.getString(PREF_DEVICE_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.saveString(PREF_DEVICE_UID, uid);
        }
        return uid;
    }

    /**
     * Keeps the activity in the orientation it has now.
     */
    public static void lockScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * @return the items of the list that the predicate accepts, in order
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Restarts the app: the launcher activity is scheduled to start in a fresh task and this
     * process ends, so the next start parses the configuration again.
     */
    public static void restart(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        Process.killProcess(Process.myPid());
    }

    /**
     * A builder for a dialog the client itself shows.
     */
    public static CustomDialogBuilder getDialogBuilder() {
        return new CustomDialogBuilder(CustomDialog.Source.CLIENT);
    }

    /**
     * Shows a loading dialog under the given tag; the caller dismisses it by that tag.
     */
    public static void showProgressDialog(String tag) {
        U.app().getDialogHelper().showGenericDialog(getDialogBuilder()
                .setMessage(R.string.message_loading)
                .setCancelable(false)
                .setTag(tag));
    }

    /**
     * Reads a raw resource as UTF-8 text.
     */
    public static String getResourceAsString(@RawRes int rawRes, Context context) {
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            return readText(in);
        } catch (IOException e) {
            logError(TAG, "Can't read raw resource " + rawRes + ": " + e);
            return "";
        }
    }

    /**
     * Reads the rest of a stream as UTF-8 text.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static int getPixelsFromDip(float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                U.resources().getDisplayMetrics()));
    }

    /**
     * The alternative login uses the fingerprint: possible when the device has a fingerprint
     * reader with at least one fingerprint enrolled.
     */
    public static boolean isAlternativeLoginPossible() {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(U.context());
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }
}
