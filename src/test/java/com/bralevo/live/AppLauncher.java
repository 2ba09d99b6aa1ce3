package com.bralevo.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralevo.live.stubs.UpdateServer;
import com.bralevo.live.ui.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, as a device would: the application is created from
 * the manifest, IntroActivity is launched as the launcher launches it, and from then on only what a
 * user does: the intro is skipped (or waited out), and when -Duser= and -Dpassword= are given they are
 * typed into the login screen and the login button is pressed. Each screen reached is printed (title
 * and visible texts) and its picture saved under target/screens/. Not a test: it asserts nothing.
 * The update server stand-in is started for the login screen's update check.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        UpdateServer updates = new UpdateServer(0, BuildConfig.VERSION_NAME, "20.7.0.0", 1024);
        updates.start();
        System.setProperty("core.urls.UPDATE_JSON", updates.getVersionUrl());
        System.setProperty("core.urls.UPDATE_APK", updates.getApkUrl());
        Result result = new JUnitCore().run(Session.class);
        updates.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private int screens;

        @Test
        public void run() throws Exception {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
            show(screen);
            // The device plays the splash video to its end; the user skips the intro video.
            View video = screen.findViewById(R.id.video_view);
            String played = null;
            while (video != null && shadowOf((VideoView) video).getVideoURIString() != null
                    && !shadowOf((VideoView) video).getVideoURIString().equals(played)) {
                ShadowVideoView player = shadowOf((VideoView) video);
                played = player.getVideoURIString();
                player.getOnPreparedListener().onPrepared(new MediaPlayer());
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                View skip = screen.findViewById(R.id.skip_btn);
                if (played.endsWith("/intro") && skip.isShown()) {
                    show(screen);
                    skip.performClick();
                } else {
                    player.getOnCompletionListener().onCompletion(null);
                }
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            }
            screen = follow(screen);
            String user = System.getProperty("user", "");
            if (!user.isEmpty()) {
                ((EditText) screen.findViewById(R.id.login_username)).setText(user);
                ((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.login_button).performClick();
                follow(screen);
            }
        }

        /** Waits as a user would, then shows each screen the app starts, until none follows. */
        private Activity follow(Activity screen) throws Exception {
            while (true) {
                for (int i = 0; i < 50 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    show(screen);
                    return screen;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                show(screen);
            }
        }

        private void show(Activity screen) throws Exception {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            View root = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
            printTexts(root);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                printTexts(dialog.getWindow().getDecorView());
            }
            File file = new File("target/screens", String.format("%02d-%s.png", ++screens, screen.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file);
        }

        private void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
