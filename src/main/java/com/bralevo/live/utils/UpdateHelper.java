/*
 * Checks a remote JSON for a newer app version, then drives the update through dialogs, an APK
 * download in a bound DownloadFileService, and the system package installer. checkNewVersion
 * compares the versions on a background task and sets type, which getDialogsFactory uses to pick
 * one of four dialog factories. The download button asks for storage permission, then binds the
 * service; onServiceConnected starts the download, and callback sends the result to installation
 * or an error dialog. The activity field is shared state: onPause clears it so paused() is true
 * and callbacks do nothing, and recheckUpdates restores it. A failed check sets shouldRecheck and
 * may register a connectivity receiver that runs the check again.
 */
package com.bralevo.live.utils;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.bralevo.live.CommonApplication;
import com.bralevo.live.PermissionHelper;
import com.bralevo.live.R;
import com.bralevo.live.dialogs.DialogHelper;
import com.bralevo.live.logic.GenericFileProvider;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.service.DownloadFileService;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
    /**
     * Null while paused; code that touches the activity first checks paused() or runs from a user
     * click on a shown dialog.
     */
    FragmentActivity activity;
    /**
     * Set when the download service connects and cleared when it disconnects; onPause and
     * recheckUpdates use it to unsubscribe and resubscribe callback.
     */
    DownloadFileService.Controller loadingController;
    /**
     * Set by downloadClickListener before the permission request; continueUpdate runs it once and
     * then clears it.
     */
    Runnable continueUpdateRunnable = null;
    /**
     * Set together with continueUpdateRunnable; onStoragePermissionRejected runs it once and then
     * clears it.
     */
    Runnable permissionRejectedRunnable = null;

    /**
     * Id returned by startLoading; cancelLoading passes it back to stopLoading.
     */
    private long loadingId;
    /**
     * Downloaded file as a URI string, kept so callInstallProcess can run after the user leaves
     * the unknown-sources settings screen.
     */
    private String file;
    /**
     * True when a check ended early (network error or left screen); recheckUpdates then runs the
     * check again.
     */
    private boolean shouldRecheck;
    private boolean internetConnectionReceiverRegistered;
    /**
     * Null until checkNewVersion finds an update or handleRestrictedVersion runs;
     * getDialogsFactory switches on it, so it must be set first.
     */
    private UpdateType type;
    /**
     * Guards unbindService so each bind is unbound once, whether the download finishes or is
     * cancelled.
     */
    private boolean isServicebinded = false;
    /**
     * Fires on connectivity changes; once the screen is active and a network is up, it runs the
     * check again and unregisters itself, so it acts once per schedule.
     */
    private final BroadcastReceiver RECHECK_RECEIVER = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (!paused() && NetworkUtils.isConnectedOrConnecting()) {
                checkNewVersion();
                unregisterInternetConnectionReceiver();
            }
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {
        // Builds the APK URL with the same clientVersion and androidVersion parameters as the
        // version check, starts the download and subscribes to its progress.
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            loadingController = (DownloadFileService.Controller)service;

            Uri.Builder uri = Uri.parse(Urls.UPDATE_APK.getUrl()).buildUpon();
            uri.appendQueryParameter("clientVersion", U.app().getVersionName());
            uri.appendQueryParameter("androidVersion", Build.VERSION.RELEASE);

            String url = uri.build().toString();

            loadingId = loadingController.startLoading(activity, url);
            loadingController.subscribe(callback);
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            loadingController = null;
        }
    };

    /**
     * Each event returns early while paused; after onPause unsubscribes, recheckUpdates subscribes
     * this callback again.
     */
    private DownloadFileService.Callback callback = new DownloadFileService.Callback() {
        @Override public void onProgress(int loaded, int max) {
            if (paused()) return;

            // Progress goes to the downloading dialog's custom view, and only when that view
            // implements the callback interface.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG_DOWNLOADING_DIALOG);

            if (fragment == null) return;

            View view = fragment.getView();

            if (view != null) view = view.findViewById(R.id.downloading_view);

            if (view != null && view instanceof DownloadFileService.Callback) {
                ((DownloadFileService.Callback)view).onProgress(loaded, max);
            }
        }

        @Override public void onSuccess(String file) {
            if (paused()) return;

            // Unbinds before installing, because the install path may finish every activity in the
            // task.
            finishUpdate();

            installNewVersionAndExit(file);
        }

        @Override public void onNetworkError() {
            if (paused()) return;

            finishUpdate();

            handleNetworkError();
        }

        @Override public void onSpaceError(int bytes) {
            if (paused()) return;

            finishUpdate();

            handleSpaceError(bytes);
        }

        // Called only from events of an active subscription, so loadingController is non-null
        // here.
        private void finishUpdate() {
            loadingController.unsubscribe();
            if(isServicebinded) {
                activity.unbindService(serviceConnection);
                isServicebinded = false;
            }
        }
    };

    /**
     * Versions must have exactly four dot-separated numeric parts; compareVersion rejects anything
     * else.
     */
    public static final int VERSION_LENGTH = 4;
    /**
     * Request code used for both the unknown-sources settings screen and the installer.
     */
    public static final int INSTALL_APP_INTENT = 23546;

    /**
     * Tags let showDialog skip a dialog that is already shown and let dismissGenericDialog find
     * it.
     */
    public static final String TAG_UPDATE_DIALOG = "update_dialog";
    public static final String TAG_DOWNLOADING_DIALOG = "downloading_dialog";
    public static final String TAG_NETWORK_ERROR_DIALOG = "download_new_version_network_error_dialog";
    public static final String TAG_SPACE_ERROR_DIALOG = "download_new_version_space_error_dialog";
    public static final String TAG_FORMAT_ERROR_DIALOG = "download_new_version_format_error_dialog";

    /**
     * Major update: cancelling any step finishes the activity, so the user cannot keep using the
     * outdated version.
     */
    private final DialogsFactory majorDialogsFactory = new CommonDialogsFactory() {
        @Override public CustomDialogBuilder getUpdateDialog() {
            return super.getUpdateDialog().setMessage(R.string.upgrade_major_text)
                                          .addButton(R.string.button_cancel, exitListener);
        }

        @Override public CustomDialogBuilder getDownloadingDialog() {
            return super.getDownloadingDialog().addButton(R.string.text_cancel_and_exit, cancelAndExitListener);
        }

        @Override public CustomDialogBuilder getNetworkErrorDialog() {
            return super.getNetworkErrorDialog().addButton(R.string.text_cancel_and_exit, exitListener);
        }

        @Override public CustomDialogBuilder getSpaceErrorDialog(int bytes) {
            return super.getSpaceErrorDialog(bytes).addButton(R.string.text_cancel_and_exit, cancelAndExitListener);
        }

        @Override public CustomDialogBuilder getPermissionRejectedDialog() {
            return super.getPermissionRejectedDialog().addButton(R.string.button_exit, exitListener);
        }
    };

    /**
     * Minor update: the user can postpone it, and cancelling the download only stops loading.
     */
    private final DialogsFactory minorDialogsFactory = new CommonDialogsFactory() {
        @Override public CustomDialogBuilder getUpdateDialog() {
            return super.getUpdateDialog().setMessage(R.string.upgrade_minor_text)
                                          .addButton(R.string.text_not_now);
        }

        @Override public CustomDialogBuilder getDownloadingDialog() {
            return super.getDownloadingDialog().addButton(R.string.cancel, cancelListener);
        }

        @Override public CustomDialogBuilder getNetworkErrorDialog() {
            return super.getNetworkErrorDialog().addButton(R.string.cancel);
        }

        @Override public CustomDialogBuilder getSpaceErrorDialog(int bytes) {
            return super.getSpaceErrorDialog(bytes).addButton(R.string.cancel);
        }

        @Override public CustomDialogBuilder getPermissionRejectedDialog() {
            return super.getPermissionRejectedDialog().addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE);
        }
    };

    /**
     * Tries the store app through a market: URI and falls back to the web page when no activity
     * handles it. The finish is posted to the handler so it runs after the dismiss has been
     * handled.
     */
    private CustomDialog.OnClickListener playStoreClickListener = (di) -> {
        FragmentActivity activity = this.activity;
        String packageName = activity.getPackageName();
        try {
            // try to open the Google Play app
            activity.startActivity(new Intent(Intent.ACTION_VIEW, getMarketAppUri(packageName)));
        } catch (ActivityNotFoundException anfe) {
            // failed to open Google Play app - open Google Play page in browser
            activity.startActivity(new Intent(Intent.ACTION_VIEW, getMarketWebUri(packageName)));
        }
        di.dismiss();
        U.handler().post(activity::finish);
    };

    /**
     * Builds from commonBuilder rather than super, so the update dialog has only the store button
     * and no download button.
     */
    private final DialogsFactory restrictedGooglePlayDialogsFactory = new CommonDialogsFactory() {
        @Override public CustomDialogBuilder getUpdateDialog() {
            return commonBuilder().setMessage(R.string.upgrade_text)
                                  .addButton(R.string.update, CustomDialog.ButtonType.POSITIVE, playStoreClickListener);
        }
    };

    /**
     * Restricted build: the update button downloads the APK directly, and errors can only be
     * cancelled or retried.
     */
    private final DialogsFactory restrictedDialogsFactory = new CommonDialogsFactory() {
        @Override public CustomDialogBuilder getUpdateDialog() {
            return commonBuilder().setMessage(R.string.upgrade_text)
                                  .addButton(R.string.update, CustomDialog.ButtonType.POSITIVE, downloadClickListener);
        }

        @Override public CustomDialogBuilder getDownloadingDialog() {
            return super.getDownloadingDialog().addButton(R.string.cancel, cancelListener);
        }

        @Override public CustomDialogBuilder getNetworkErrorDialog() {
            return super.getNetworkErrorDialog().addButton(R.string.cancel);
        }

        @Override public CustomDialogBuilder getSpaceErrorDialog(int bytes) {
            return super.getSpaceErrorDialog(bytes).addButton(R.string.cancel);
        }

        @Override public CustomDialogBuilder getPermissionRejectedDialog() {
            return super.getPermissionRejectedDialog().addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE);
        }
    };

    /**
     * Dismisses first, then stops the download and unbinds the service.
     */
    private final CustomDialog.OnClickListener cancelListener = new CustomDialog.OnClickListener() {
        @Override public void onClick(CustomDialog.DialogInterface di) {
            di.dismiss();
            cancelLoading();
        }
    };

    private final CustomDialog.OnClickListener exitListener = new CustomDialog.OnClickListener() {
        @Override public void onClick(CustomDialog.DialogInterface di) {
            di.dismiss();
            activity.finish();
        }
    };

    /**
     * Reuses cancelListener so the download is stopped and unbound before the activity finishes.
     */
    private final CustomDialog.OnClickListener cancelAndExitListener = new CustomDialog.OnClickListener() {
        @Override public void onClick(CustomDialog.DialogInterface di) {
            cancelListener.onClick(di);
            activity.finish();
        }
    };

    /**
     * Also used by every retry button, so a retry asks for permission again and binds again.
     */
    private final CustomDialog.OnClickListener downloadClickListener = new CustomDialog.OnClickListener() {
        @Override public void onClick(CustomDialog.DialogInterface di) {
            di.dismiss();
            // With no APK URL configured the click only closes the dialog.
            if(TextUtils.isEmpty(Urls.UPDATE_APK.getUrl())) return;

            // Stored before the permission request so a later permission result can resume or
            // report through continueUpdate or onStoragePermissionRejected.
            continueUpdateRunnable = () -> startLoadingWithDialog();
            permissionRejectedRunnable = () -> ShowPremissionRejectedDialog();

            // When the helper returns true the download starts at once; otherwise a permission
            // result must call one of the two methods below.
            if (PermissionHelper.requestStorageWritePermissionIfNeeded(activity)) continueUpdate();
        }
    };

    public UpdateHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears shouldRecheck first; the post-execute step sets it again if the check must be
     * repeated. With no check URL it returns before any dialog is shown.
     */
    public void checkNewVersion() {
        shouldRecheck = false;

        String updateUrl = Urls.UPDATE_JSON.getUrl();
        if(TextUtils.isEmpty(updateUrl)) return;

        DialogHelper.showProgressDialog(U.resources().getString(R.string.update_check_progress));

        Uri.Builder uri = Uri.parse(updateUrl).buildUpon();
        uri.appendQueryParameter("clientVersion", U.app().getVersionName());
        uri.appendQueryParameter("androidVersion",  Build.VERSION.RELEASE);
        final String urlVersion = uri.build().toString();

        final Context context = activity;
        new AsyncTask<Void, Void, NetworkUtils.CheckResult>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask runs them in that
            // order.
            boolean updateAvailable;

            @Override protected NetworkUtils.CheckResult doInBackground(Void... params) {
                String curVer;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    int flags = 0;

                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);

                    curVer = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // The app's own package should always be found; this case is reported as an
                    // unknown error.
                    return NetworkUtils.CheckResult.UNKNOWN_ERROR;
                }

                String response;
                JSONObject json;

                try {
                    response = NetworkUtils.downloadString(urlVersion);
                    json = new JSONObject(response);
                } catch (NetworkUtils.DownloadException e) {
                    return e.getCheckResult();
                } catch (JSONException e) {
                    return NetworkUtils.CheckResult.WRONG_DATA_RECEIVED;
                }

                // optString gives an empty string for a missing key; "" splits into one part, so
                // compareVersion throws and the result is WRONG_DATA_RECEIVED.
                String onlineVersion = json.optString("current.version");
                String expectedVersion = json.optString("min.version");

                try {
                    if (compareVersion(onlineVersion, curVer) > 0) {
                        boolean isMajor = compareVersion(curVer, expectedVersion) < 0;

                        type = isMajor ? UpdateType.MAJOR : UpdateType.MINOR;

                        updateAvailable = true;
                    }
                } catch (InvalidFormatException e) {
                    return NetworkUtils.CheckResult.WRONG_DATA_RECEIVED;
                }

                return NetworkUtils.CheckResult.SUCCESS;
            }

            @Override protected void onPostExecute(NetworkUtils.CheckResult result) {
                DialogHelper.hideProgressDialog();
                // Left while checking: the check runs again when the screen resumes.
                if (paused()) {
                    scheduleRecheck();
                    return;
                }

                switch (result) {
                    case SUCCESS:
                        if (updateAvailable) showDialog(getDialogsFactory().getUpdateDialog(), TAG_UPDATE_DIALOG);
                        break;

                    // Network errors show nothing; the check runs again when a connection returns.
                    case NETWORK_ERROR:
                        scheduleRecheck();
                        break;

                    case WRONG_DATA_RECEIVED:
                    case SSL_ERROR:
                    case UNKNOWN_HOST:
                    case UNKNOWN_ERROR:
                        // Other failures close any downloading dialog and show one error dialog
                        // that cannot be cancelled.
                        dismissPreviousDialog();
                        showDialog(buildUpdateErrorDialog(), TAG_FORMAT_ERROR_DIALOG);
                        break;
                }
            }
        }.execute();
    }

    /**
     * Skips the version check and picks the store-link or direct-download flow from configuration,
     * then shows its update dialog.
     */
    public void handleRestrictedVersion() {
        type = U.config().isGooglePlayApp() ? UpdateType.RESTRICTED_GOOGLE_PLAY : UpdateType.RESTRICTED;
        showDialog(getDialogsFactory().getUpdateDialog(), TAG_UPDATE_DIALOG);
        U.app().getApiFactory().getCommonAPI().stopLoadingAnimation();
    }

    private CustomDialogBuilder buildUpdateErrorDialog() {
        return new CustomDialogBuilder(CustomDialog.Source.CLIENT)
                .setIcon(R.drawable.popup_icon_failure)
                .setCancelable(false)
                .setMessage(R.string.update_check_error)
                .addButton(R.string.button_ok);
    }

    /**
     * The flag is always set. The receiver is registered only while active; when paused,
     * recheckUpdates handles the pending check instead.
     */
    private void scheduleRecheck() {
        shouldRecheck = true;
        if (!paused()) {
            registerInternetConnectionReceiver();
        }
    }

    private void registerInternetConnectionReceiver() {
        // The flag pairs register and unregister calls, since Android throws if an unregistered
        // receiver is unregistered.
        if (!internetConnectionReceiverRegistered) {
            activity.registerReceiver(RECHECK_RECEIVER, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            internetConnectionReceiverRegistered = true;
        }
    }

    private void unregisterInternetConnectionReceiver() {
        if (internetConnectionReceiverRegistered) {
            activity.unregisterReceiver(RECHECK_RECEIVER);
            internetConnectionReceiverRegistered = false;
        }
    }

    private static int compareVersion(String str1, String str2) throws InvalidFormatException {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");

        if (vals1.length != VERSION_LENGTH || vals2.length != VERSION_LENGTH) {
            throw new InvalidFormatException(String.format(
                    "Version format should be \"X.Y.Z.W\", without any extra spaces. Please check your data: \"%s\", \"%s\"",
                    str1,
                    str2));
        }

        // Boxed values, so equality below uses equals rather than ==.
        Integer[] intVals1 = new Integer[VERSION_LENGTH];
        Integer[] intVals2 = new Integer[VERSION_LENGTH];

        try {
            for (int i = 0; i < VERSION_LENGTH; i++) {
                intVals1[i] = Integer.valueOf(vals1[i]);
                intVals2[i] = Integer.valueOf(vals2[i]);
            }
        } catch (NumberFormatException e) {
            // Parts with spaces or non-digits fail Integer.valueOf and are reported with the same
            // message as a wrong part count.
            throw new InvalidFormatException(String.format(
                    "Version format should be \"X.Y.Z.W\", without any extra spaces. Please check your data: \"%s\", \"%s\"",
                    str1,
                    str2));
        }

        for (int i = 0; i < VERSION_LENGTH; i++) {
            // Compare numerically only where the numbers differ
            if (!intVals1[i].equals(intVals2[i])) {
                return intVals1[i].compareTo(intVals2[i]);
            }
        }

        return 0;
    }

    static class InvalidFormatException extends Exception {
        InvalidFormatException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * The download itself begins only when onServiceConnected runs; the flag is set at once so a
     * cancel in between still unbinds.
     */
    final void startLoadingWithDialog() {
        Intent intent = new Intent(activity, DownloadFileService.class);

        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isServicebinded = true;
        showDialog(getDialogsFactory().getDownloadingDialog(), TAG_DOWNLOADING_DIALOG);
    }

    /**
     * Returns if a fragment with this tag is already showing as a dialog, so repeated checks or
     * retries do not stack copies.
     */
    private void showDialog(CustomDialogBuilder builder, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null && ((DialogFragment)fragment).getShowsDialog()) return;

        CommonApplication.getInstance().getDialogHelper().showGenericDialog(builder.setTag(tag));
    }

    /**
     * Stops the download before unbinding; without a controller the service is still unbound.
     */
    private void cancelLoading() {
        if (loadingController != null) {
            loadingController.stopLoading(loadingId);
        }
        if(isServicebinded) {
            activity.unbindService(serviceConnection);
            isServicebinded = false;
        }
    }

    /**
     * Unsubscribes so callback gets no events and unregisters the receiver; clearing activity
     * makes paused() true for pending tasks and callbacks.
     */
    public void onPause() {
        if (loadingController != null) {
            loadingController.unsubscribe();
        }
        unregisterInternetConnectionReceiver();
        this.activity = null;
    }

    /**
     * Restores the activity, resubscribes to a running download, and runs a pending check now or
     * waits for a network if none is connected.
     */
    public void recheckUpdates(FragmentActivity activity) {
        onActivityResumed(activity);

        if (loadingController != null) {
            loadingController.subscribe(callback);
        }

        if (shouldRecheck) {
            if (NetworkUtils.isConnectedOrConnecting()) {
                checkNewVersion();
            }
            else {
                registerInternetConnectionReceiver();
            }
        }
    }

    public void onActivityResumed(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Defined by the activity reference alone, which onPause clears and onActivityResumed sets.
     */
    private boolean paused() {
        return activity == null;
    }

    protected void handleSpaceError(int bytes) {
        dismissPreviousDialog();
        showDialog(getDialogsFactory().getSpaceErrorDialog(bytes), TAG_SPACE_ERROR_DIALOG);
    }

    protected void handleNetworkError() {
        dismissPreviousDialog();
        showDialog(getDialogsFactory().getNetworkErrorDialog(), TAG_NETWORK_ERROR_DIALOG);
    }

    /**
     * Closes only the downloading dialog; an error dialog is shown in its place.
     */
    private void dismissPreviousDialog() {
        U.app().getDialogHelper().dismissGenericDialog(TAG_DOWNLOADING_DIALOG);
    }

    /**
     * On Android 8 and above the app needs permission to install packages; without it the settings
     * screen opens with INSTALL_APP_INTENT and the file stays stored for a later
     * callInstallProcess.
     */
    protected void installNewVersionAndExit(String file) {
        U.app().getDialogHelper().dismissGenericDialog(TAG_DOWNLOADING_DIALOG);
        this.file = file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse(String.format("package:%s", activity.getPackageName()))), INSTALL_APP_INTENT);

            } else {
                callInstallProcess();
            }
        } else {
            callInstallProcess();
        }
    }

    /**
     * Turns the stored URI string into a File, wraps it in a content URI under the packageName
     * plus ".GenericFileProvider" authority, and grants read access. finishAffinity runs right
     * after the installer starts, closing this task.
     */
    public void callInstallProcess() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(GenericFileProvider.getUriForFile(Utils.getContext(), Utils.getContext()
                        .getApplicationContext().getPackageName() + ".GenericFileProvider", new File(Uri.parse(file).getPath())),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, INSTALL_APP_INTENT);
        activity.finishAffinity();
    }

    /**
     * One builder per dialog step, so the flows can differ in buttons and messages while reusing
     * one download path.
     */
    private interface DialogsFactory {

        CustomDialogBuilder getUpdateDialog();

        CustomDialogBuilder getDownloadingDialog();

        CustomDialogBuilder getNetworkErrorDialog();

        CustomDialogBuilder getSpaceErrorDialog(int bytes);

        CustomDialogBuilder getPermissionRejectedDialog();

    }

    /**
     * Base builders cannot be cancelled; retry buttons reuse downloadClickListener.
     */
    private class CommonDialogsFactory implements DialogsFactory {
        protected CustomDialogBuilder commonBuilder() {
            return new CustomDialogBuilder(CustomDialog.Source.CLIENT).setCancelable(false);
        }

        @Override public CustomDialogBuilder getUpdateDialog() {
            return commonBuilder().addButton(R.string.download, CustomDialog.ButtonType.POSITIVE, downloadClickListener);
        }

        @Override public CustomDialogBuilder getDownloadingDialog() {
            return commonBuilder().setCustomView(R.layout.lyout_downloading_view);
        }

        @Override public CustomDialogBuilder getNetworkErrorDialog() {
            return commonBuilder().setMessage(R.string.upgrade_error_text)
                                  .addButton(R.string.try_again, CustomDialog.ButtonType.POSITIVE, downloadClickListener);
        }

        @Override public CustomDialogBuilder getSpaceErrorDialog(int bytes) {
            // Converts bytes to kilobytes with rounding; for example 1536 bytes gives 1.5, which
            // rounds to 2.
            String message = String.format(activity.getString(R.string.update_not_enough_space), Math.round(bytes / 1024f));
            return commonBuilder().setMessage(message).addButton(R.string.try_again, CustomDialog.ButtonType.POSITIVE, downloadClickListener);
        }

        @Override public CustomDialogBuilder getPermissionRejectedDialog() {
            String message = activity.getString(R.string.storage_permission_rejected);
            return commonBuilder().setMessage(message);
        }
    }

    private Uri getMarketWebUri(String packageName) {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }

    private Uri getMarketAppUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    /**
     * Uses the type set by checkNewVersion or handleRestrictedVersion; a switch on a null type
     * throws NullPointerException.
     */
    private DialogsFactory getDialogsFactory() {
        switch (type) {
            case RESTRICTED_GOOGLE_PLAY:
                return restrictedGooglePlayDialogsFactory;
            case RESTRICTED:
                return restrictedDialogsFactory;
            case MAJOR:
                return majorDialogsFactory;
            case MINOR:
                return minorDialogsFactory;
            default:
                throw new AssertionError();
        }
    }

    public enum UpdateType {
        MAJOR,
        MINOR,
        RESTRICTED,
        RESTRICTED_GOOGLE_PLAY
    }

    /**
     * Shows the permission-rejected dialog for the current type under its own tag, so it is not
     * shown twice.
     */
    public void ShowPremissionRejectedDialog() {
        showDialog(getDialogsFactory().getPermissionRejectedDialog(), "tag_storage_permission_denied");
    }

    /**
     * Runs the stored download step at most once, then clears it so a repeated permission result
     * cannot start a second download.
     */
    public void continueUpdate() {
        if(continueUpdateRunnable != null) {
            continueUpdateRunnable.run();
            continueUpdateRunnable = null;
        }
    }

    /**
     * Runs the stored rejection step at most once; it is cleared alongside nothing else, so
     * continueUpdateRunnable stays stored.
     */
    public void onStoragePermissionRejected() {
        if(permissionRejectedRunnable != null) {
            permissionRejectedRunnable.run();
            permissionRejectedRunnable = null;
        }
    }
}
