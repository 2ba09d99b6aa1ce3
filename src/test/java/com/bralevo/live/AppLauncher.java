package com.bralevo.live;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.live.stubs.UpdateServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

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
        UpdateServer updates = AppDriver.startUpdateServer(BuildConfig.VERSION_NAME);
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
            Activity screen = AppDriver.launch();
            show(screen);
            AppDriver.playVideos(screen, true);
            screen = follow(screen);
            String user = System.getProperty("user", "");
            if (!user.isEmpty()) {
                AppDriver.typeLogin(screen, user, System.getProperty("password", ""));
                follow(screen);
            }
        }

        /** Shows each screen the app starts, until none follows. */
        private Activity follow(Activity screen) throws Exception {
            for (Activity next = AppDriver.next(screen); next != null; next = AppDriver.next(screen)) {
                show(screen);
                screen = next;
            }
            show(screen);
            return screen;
        }

        private void show(Activity screen) throws Exception {
            AppDriver.idle(500);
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
                TextView text = (TextView) view;
                System.out.println("  " + (text.getTransformationMethod() == null ? text.getText()
                        : text.getTransformationMethod().getTransformation(text.getText(), text)));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
