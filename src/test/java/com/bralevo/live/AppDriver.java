package com.bralevo.live;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.bralevo.live.core.CoreWrapper;
import com.bralevo.live.stubs.UpdateServer;
import com.bralevo.live.ui.activity.IntroActivity;
import com.bralevo.live.utils.TokenType;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as the device and a user would: launches IntroActivity as the
 * launcher does, plays the videos, follows the screens the app starts and types into the login form.
 * Shared by the launcher and the tests.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the update server stand-in with the installed version, so the update check finds nothing to do. */
    public static UpdateServer startUpdateServer(String currentVersion) throws Exception {
        UpdateServer updates = new UpdateServer(0, currentVersion, "20.7.0.0", 1024);
        updates.start();
        System.setProperty("core.urls.UPDATE_JSON", updates.getVersionUrl());
        System.setProperty("core.urls.UPDATE_APK", updates.getApkUrl());
        return updates;
    }

    /**
     * For tests that reach the login screen: the update server stand-in for the update check, started
     * around each test, and stopped once the app's background work has settled.
     */
    public static TestRule updateServer() {
        return new ExternalResource() {
            private UpdateServer updates;

            @Override
            protected void before() throws Exception {
                updates = startUpdateServer(BuildConfig.VERSION_NAME);
            }

            @Override
            protected void after() {
                settle();
                updates.stop();
            }
        };
    }

    /**
     * Lets the app's background tasks and the core finish what they were asked, before the servers
     * they talk to go: the core and the task executor live as long as the process, so what is left
     * would reach, or hold up, the next test's application.
     */
    public static void settle() {
        CountDownLatch done = new CountDownLatch(2);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        CoreWrapper.requestTempToken(TokenType.GAMEPLAY.getType(), new CoreWrapper.OnTokenReceivedCallback() {
            @Override
            public void onTokenReceived(String token) {
                done.countDown();
            }

            @Override
            public void onTokenAcquiringFailed() {
                done.countDown();
            }
        });
        try {
            done.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the main looper run for the given time, as it would on the device. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (the core and servers answer on other threads); false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(50);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    public static IntroActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
    }

    /** The device plays the splash video to its end; the intro video is skipped by the user, or played to its end. */
    public static void playVideos(Activity intro, boolean skipIntro) {
        View video = intro.findViewById(R.id.video_view);
        String played = null;
        while (video != null && shadowOf((VideoView) video).getVideoURIString() != null
                && !shadowOf((VideoView) video).getVideoURIString().equals(played)) {
            ShadowVideoView player = shadowOf((VideoView) video);
            played = player.getVideoURIString();
            player.getOnPreparedListener().onPrepared(new MediaPlayer());
            idle(500);
            View skip = intro.findViewById(R.id.skip_btn);
            if (skipIntro && played.endsWith("/intro") && skip.isShown()) {
                skip.performClick();
            } else {
                player.getOnCompletionListener().onCompletion(null);
            }
            idle(500);
        }
    }

    /** The next screen the app starts from this one, created as the system would; null if none comes within 10 s. */
    public static Activity next(Activity from) throws Exception {
        if (!waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)) {
            return null;
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the launcher icon to the login screen. */
    public static Activity toLoginScreen() throws Exception {
        IntroActivity intro = launch();
        playVideos(intro, true);
        return next(intro);
    }

    /** Types the credentials into the login form and presses the login button. */
    public static void typeLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }
}
