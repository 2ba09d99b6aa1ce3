/*
 * Tests the login screen's version check, the APK download and the install against a local update
 * server. loginWith starts a fresh server for each step and points two system properties at it.
 * The first call reaches the login screen through the intro and keeps its intent; later calls
 * rebuild the screen from that intent, once the app has fetched its URLs again. The fields server
 * and loginIntent are shared between steps, and tearDown stops the last server and clears the
 * properties. The checks then read dialogs by tag, click their buttons, and follow the download
 * service, the install-permission screen and the install intent.
 */
package com.bralevo.live.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.live.AppDriver;
import com.bralevo.live.BuildConfig;
import com.bralevo.live.R;
import com.bralevo.live.logic.GenericFileProvider;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.service.DownloadFileService;
import com.bralevo.live.stubs.UpdateServer;
import com.bralevo.live.ui.activity.LoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.bralevo.live.LocationHelperTest.click;
import static com.bralevo.live.LocationHelperTest.shown;
import static com.bralevo.live.LocationHelperTest.texts;
import static com.bralevo.live.utils.UpdateHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's update check against the update server stand-in, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    /**
     * Replaced by every loginWith call and by the retry in the download test; tearDown stops
     * whichever server is current.
     */
    private UpdateServer server;
    /**
     * Captured from the first login screen and reused for every later screen.
     */
    private Intent loginIntent;

    @After
    public void tearDown() {
        AppDriver.settle();
        server.stop();
        // Clearing both URL properties keeps the next test from reaching a server that is already
        // stopped.
        System.clearProperty("core.urls.UPDATE_JSON");
        System.clearProperty("core.urls.UPDATE_APK");
    }

    @Test
    public void versionAnswerDecidesTheDialog() throws Exception {
        FragmentActivity login = loginWith("20.7.1.0", "20.7.0.0", 1);
        assertEquals(shown(R.string.upgrade_minor_text, R.string.download, R.string.text_not_now), texts(login, TAG_UPDATE_DIALOG));
        click(login, TAG_UPDATE_DIALOG, R.string.text_not_now);
        assertNull(texts(login, TAG_UPDATE_DIALOG));
        assertFalse(login.isFinishing());

        login = loginWith("20.8.0.0", "20.7.1.0", 1);
        assertEquals(shown(R.string.upgrade_major_text, R.string.download, R.string.button_cancel), texts(login, TAG_UPDATE_DIALOG));
        click(login, TAG_UPDATE_DIALOG, R.string.button_cancel);
        assertTrue(login.isFinishing());

        // A current version equal to the installed one shows neither the update dialog nor the
        // error dialog.
        login = loginWith(BuildConfig.VERSION_NAME, "20.7.0.0", 1);
        assertNull(texts(login, TAG_UPDATE_DIALOG));
        assertNull(texts(login, TAG_FORMAT_ERROR_DIALOG));

        // The three-part 20.7.1 is answered with the check-error dialog rather than an update
        // offer.
        login = loginWith("20.7.1", "20.7.0.0", 1);
        assertEquals(shown(R.string.update_check_error, R.string.button_ok), texts(login, TAG_FORMAT_ERROR_DIALOG));
        click(login, TAG_FORMAT_ERROR_DIALOG, R.string.button_ok);

        // A null current version points the JSON URL at the 64-byte APK, so the answer cannot be
        // parsed and the check-error dialog shows.
        login = loginWith(null, null, 64);
        assertEquals(shown(R.string.update_check_error, R.string.button_ok), texts(login, TAG_FORMAT_ERROR_DIALOG));
        click(login, TAG_FORMAT_ERROR_DIALOG, R.string.button_ok);

        // The screen is left before the answer comes: it checks again once it is back.
        List<Runnable> checks = new ArrayList<>();
        // The executor override holds the check's task instead of running it, so the screen can be
        // paused before any answer arrives.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().pause();
        ShadowPausedAsyncTask.reset();
        // The held check runs only after the executor is reset and the screen is paused, so its
        // answer reaches a screen that is not in front.
        checks.forEach(Runnable::run);
        AppDriver.idle(100);
        FragmentActivity back = left.resume().get();
        // Three requests on this server: the one from loginWith, the held check, and the new check
        // made after resuming; the resumed screen then shows the error itself.
        assertTrue(AppDriver.waitFor(() -> server.getRequests().size() == 3 && texts(back, TAG_FORMAT_ERROR_DIALOG) != null));
        assertEquals(shown(R.string.update_check_error, R.string.button_ok), texts(back, TAG_FORMAT_ERROR_DIALOG));
    }

    /** The download fails, a second try loads the APK, and the install follows the screen that allows installs. */
    @Test
    public void downloadFailsThenInstallsOnceAllowed() throws Exception {
        // A 300 KiB APK makes the progress text read 300 of 300 once the download ends.
        FragmentActivity login = loginWith("20.7.1.0", "20.7.0.0", 300 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadFileService.class);
        // Robolectric has no real service binding, so the intent is wired to the binder of a
        // service built here, letting the login screen bind to the download service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(DownloadFileService.class).create().get().onBind(bind));
        List<View> downloading = new ArrayList<>();
        // Collects the progress view each time the downloading dialog builds its view; two entries
        // mean one dialog per attempt.
        login.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (TAG_DOWNLOADING_DIALOG.equals(f.getTag())) {
                    downloading.add(v.findViewById(R.id.downloading_view));
                }
            }
        }, false);

        int port = server.getPort();
        // The port is kept but the server is stopped, so the first download fails and the network
        // error dialog appears.
        server.stop();
        click(login, TAG_UPDATE_DIALOG, R.string.download);
        assertTrue(AppDriver.waitFor(() -> texts(login, TAG_NETWORK_ERROR_DIALOG) != null));
        assertEquals(shown(R.string.upgrade_error_text, R.string.try_again, R.string.cancel), texts(login, TAG_NETWORK_ERROR_DIALOG));

        // The new server reuses the old port, so the URL the app already holds stays valid for the
        // retry.
        server = new UpdateServer(port, "20.7.1.0", "20.7.0.0", 300 * 1024);
        server.start();
        click(login, TAG_NETWORK_ERROR_DIALOG, R.string.try_again);
        assertTrue(AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(2, downloading.size());
        assertEquals(login.getString(R.string.update_download_progress, 300, 300),
                ((TextView) ((ViewGroup) downloading.get(1)).getChildAt(1)).getText().toString());
        Intent allow = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        // The screen is paused as it would be while the settings screen is in front, then gets
        // RESULT_OK, which triggers the install.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        shadowOf(login).receiveResult(allow, Activity.RESULT_OK, null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // no external storage under Robolectric: the service downloads into the cache folder
        File apk = new File(app.getCacheDir(), "app.apk");
        assertEquals(GenericFileProvider.getUriForFile(app, app.getPackageName() + ".GenericFileProvider", apk), install.getData());
        // The installed file must match the APK bytes the server sent.
        assertArrayEquals(server.getApk(), Files.readAllBytes(apk.toPath()));
        assertTrue(login.isFinishing());
    }

    /**
     * The login screen as the intro starts it, its update check answered by a new update server (by its APK,
     * not JSON, when current is null). The intro
     * starts it once per app start; later ones are started with its intent once the app fetched its URLs again.
     */
    private FragmentActivity loginWith(String current, String min, int apkSize) throws Exception {
        // Only the previous server is stopped here; a new one on a free port takes its place.
        if (server != null) {
            server.stop();
        }
        server = new UpdateServer(0, current, min, apkSize);
        server.start();
        // With no current version, the JSON URL deliberately returns the APK bytes, which the
        // update check cannot parse.
        String json = current == null ? server.getApkUrl() : server.getVersionUrl();
        System.setProperty("core.urls.UPDATE_JSON", json);
        System.setProperty("core.urls.UPDATE_APK", server.getApkUrl());
        FragmentActivity login;
        if (loginIntent == null) {
            login = (FragmentActivity) AppDriver.toLoginScreen();
            loginIntent = login.getIntent();
        } else {
            // The later screens are started only after the app fetches its URLs again, and the
            // wait ensures the JSON URL already holds the new value, so the check cannot reach the
            // old server.
            U.app().tryInitialize();
            assertTrue(AppDriver.waitFor(() -> json.equals(Urls.UPDATE_JSON.getUrl())));
            login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        }
        // The check counts as done once the server has had a request and the progress dialog is
        // gone; the short idle then lets any result dialog show.
        assertTrue(AppDriver.waitFor(() -> !server.getRequests().isEmpty()
                && login.getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null));
        AppDriver.idle(100);
        return login;
    }
}
