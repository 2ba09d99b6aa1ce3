/*
 * Drives the intro screen through its video flow with Robolectric. Each case either launches the
 * intro and steps the video view's prepared and completion listeners by hand, or seeds the stored
 * version and config flags and checks only which video the view was given first. The helpers at
 * the end do the seeding and the reading: playsFirst writes the stored version, launches, compares
 * and finishes, and video reads the URI from the view's shadow. The config flags set in
 * configFlagsChooseVideos persist across its launches, so that test's steps depend on their order.
 */
package com.bralevo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.VideoView;

import com.bralevo.live.AppDriver;
import com.bralevo.live.BuildConfig;
import com.bralevo.live.R;
import com.bralevo.live.config.Config;
import com.bralevo.live.utils.U;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroFlowTest {
    /**
     * The exact URIs the intro hands to the video view, one for the splash and one for the intro
     * video.
     */
    private static final String SPLASH = "android.resource://com.samplecasino.livecasino/raw/video_logo";
    private static final String INTRO = "android.resource://com.samplecasino.livecasino/raw/intro";

    /** A first start counts the launch, plays splash then intro; skip opens the login screen. */
    @Test
    public void introPlaysAndSkipLeadsToLogin() throws Exception {
        IntroActivity intro = AppDriver.launch();
        // The launch counter in the preferences starts at zero, so a single launch must leave it
        // at 1.
        assertEquals(1L, U.prefs().getLong("com.bralevo.prefs.launch_count", 0L));
        assertEquals(SPLASH, video(intro));
        VideoView player = intro.findViewById(R.id.video_view);
        // The listeners are invoked by hand, since Robolectric plays no media; completing the
        // splash and idling 500 ms lets the switch to the intro video run.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        AppDriver.idle(500);
        assertEquals(INTRO, video(intro));
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        // The skip button is shown only once the intro video is prepared, and nothing is started
        // before it is pressed.
        AppDriver.idle(500);
        View skip = intro.findViewById(R.id.skip_btn);
        assertTrue(skip.isShown());
        assertNull(shadowOf(intro).peekNextStartedActivity());

        skip.performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null));
        Intent login = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent asks for a version check, and skipping stores the current version name,
        // so the next start counts as no update.
        assertTrue(login.getBooleanExtra("check_version_update", false));
        assertEquals(BuildConfig.VERSION_NAME, storedVersion());
        assertTrue(intro.isFinishing());
    }

    /** isUpdated: the splash plays only when the installed version (20.7.0.26) is newer than the stored one. */
    @Test
    public void splashPlaysOnlyAfterUpdate() {
        assertTrue(playsFirst("20.7.0.25", SPLASH));
        assertTrue(playsFirst("20.6.99", SPLASH));
        assertTrue(playsFirst("20.7.0", SPLASH));
        // An equal stored version plays nothing first, because the splash is skipped and the intro
        // is not forced.
        assertTrue(playsFirst("20.7.0.26", null));
        assertTrue(playsFirst("20.7.0.25_9", SPLASH));
        assertTrue(playsFirst("20.10.0.0", null));
        assertTrue(playsFirst("20.7.1", null));
    }

    /** The showIntro/showSplash/showIntroAlways flags decide which video comes first, or none. */
    @Test
    public void configFlagsChooseVideos() throws Exception {
        Config.Features features = U.config().features;
        features.showSplash = false;
        // An empty stored version with the splash off makes the intro video play first.
        assertTrue(playsFirst("", INTRO));
        features.showIntroAlways = true;
        // showIntroAlways brings the intro back even when the stored version equals the installed
        // one.
        assertTrue(playsFirst(BuildConfig.VERSION_NAME, INTRO));
        features.showSplash = true;
        // With the splash turned back on, the splash comes first even though no update happened.
        assertTrue(playsFirst(BuildConfig.VERSION_NAME, SPLASH));
        features.showIntro = false;
        features.showSplash = false;
        // With both videos off, the layout has no video view at all and the intro goes straight on
        // to the login screen.
        IntroActivity intro = AppDriver.launch();
        assertNull(intro.findViewById(R.id.video_view));
        assertTrue(AppDriver.next(intro) instanceof LoginActivity);
    }

    private static boolean playsFirst(String storedVersion, String video) {
        // commit writes synchronously, so the stored version is in place before the launch reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(U.context()).edit()
                .putString("com.bralevo.prefs.version_num", storedVersion).commit();
        IntroActivity intro = AppDriver.launch();
        // A null expectation means no video view at all, not a view with an empty URI.
        boolean result = video == null ? video(intro) == null : video.equals(video(intro));
        // Each launch is finished before returning, so several calls in one test each start a
        // fresh intro.
        intro.finish();
        return result;
    }

    private static String storedVersion() {
        return PreferenceManager.getDefaultSharedPreferences(U.context()).getString("com.bralevo.prefs.version_num", null);
    }

    private static String video(Activity intro) {
        VideoView view = intro.findViewById(R.id.video_view);
        // Returns null when the layout holds no video view, which is how playsFirst detects the
        // no-video case.
        return view == null ? null : shadowOf(view).getVideoURIString();
    }
}
