/*
 * Drives the app's dialogs on the login screen: generic dialogs with tags, the notifications the
 * core sends through CommonAPI, progress, carrying dialogs over to a new or recreated screen, and
 * the video and lobby settings dialogs. Dialogs are found as fragments by tag in the support
 * fragment manager; text and fromCore are also used by ServerCallbacksTest. A pre-listener on the
 * event queue records each close-dialog notification, so a test can see which closings were passed
 * on. Calls from the core go through fromCore, which runs them on their own thread and then lets
 * the app settle.
 */
package com.bralevo.live.dialogs;

import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralevo.live.AppDriver;
import com.bralevo.live.R;
import com.bralevo.live.api.impl.CommonAPI;
import com.bralevo.live.logic.Event;
import com.bralevo.live.logic.EventQueue;
import com.bralevo.live.rg.model.ResponsibleGamingNotification;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.ui.dialogs.CustomDialog.Source;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.utils.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs, the server's notifications, and the video and lobby settings dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Rule
    public final TestRule updates = AppDriver.updateServer();
    private FragmentActivity screen;
    private CommonAPI api;
    /**
     * Tags carried by close-dialog events, in arrival order.
     */
    private final List<String> closedByServer = new ArrayList<>();
    private final EventQueue.EventListener closes = new EventQueue.EventListener() {
        @Override
        public <T> void onEvent(Event<T> event, T body) {
            // The event body is the closed dialog's tag.
            if (event == Event.EVENT_CLOSE_DIALOG_NOTIFICATION) closedByServer.add((String) body);
        }
    };

    @Before
    public void setUp() throws Exception {
        screen = (FragmentActivity) AppDriver.toLoginScreen();
        api = U.app().getApiFactory().getCommonAPI();
        U.eventQueue().addPreListener(closes);
    }

    public static DialogFragment shown(FragmentActivity on, String tag) {
        DialogFragment f = (DialogFragment) on.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment still findable by tag but no longer added counts as not shown.
        return f != null && f.isAdded() ? f : null;
    }

    public static String text(FragmentActivity on, String tag) {
        // Throws if the dialog is not shown, since shown then returns null.
        return ((TextView) shown(on, tag).getView().findViewById(R.id.dialog_message)).getText().toString();
    }

    static long count(FragmentActivity on, String tag) {
        // Counts every fragment with the tag, so a duplicate shows as 2.
        return on.getSupportFragmentManager().getFragments().stream().filter(f -> tag.equals(f.getTag())).count();
    }

    private ViewGroup buttons(String tag) {
        return shown(screen, tag).getView().findViewById(R.id.dialog_buttons);
    }

    /** Calls the app as the core does, from its own thread; a push to the core stand-in is sent on the core's. */
    public static void fromCore(Runnable call) throws InterruptedException {
        Thread core = new Thread(call);
        core.start();
        // join makes the call finish first; settle and idle then run what it posted to the main
        // thread.
        core.join();
        AppDriver.settle();
        AppDriver.idle(100);
    }

    private static void show(Source source, String tag, boolean transitive) {
        // The message equals the tag and a single no button is added, so tests can close it by its
        // first button.
        U.app().getDialogHelper().showGenericDialog(new CustomDialogBuilder(source).setMessage(tag)
                .addButton(R.string.button_no).setTransitive(transitive).setTag(tag));
        AppDriver.idle(100);
    }

    @Test
    public void genericDialogShowsOnceAndItsClosingReachesServer() throws Exception {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Both dialogs share the tag Closed; only the first is shown.
            U.app().getDialogHelper().showGenericDialog(new CustomDialogBuilder(Source.SERVER).setMessage("Closed " + i)
                    .addButton(R.string.button_ok, di -> {
                        actions.add("ok");
                        di.dismiss();
                    }).addButton(R.string.button_no).setTag("Closed"));
        }
        AppDriver.idle(100);
        assertEquals("Closed 0", text(screen, "Closed"));
        assertEquals(1, count(screen, "Closed"));
        assertEquals(2, buttons("Closed").getChildCount());

        // Closed by the user: a client dialog is not reported, a server one is and the core confirms it.
        show(Source.CLIENT, "Note", false);
        // Cancelling a client dialog must not add to closedByServer.
        shown(screen, "Note").getDialog().cancel();
        buttons("Closed").getChildAt(0).performClick();
        AppDriver.idle(100);
        assertEquals(List.of("ok"), actions);
        assertNull(shown(screen, "Closed"));
        // The report arrives asynchronously, so the test waits for it.
        assertTrue(AppDriver.waitFor(() -> !closedByServer.isEmpty()));
        // Only the server dialog's closing was reported, not the cancelled client one.
        assertEquals(List.of("Closed"), closedByServer);

        // The server's close-dialog notification dismisses the dialog it names.
        show(Source.SERVER, "Bonus", false);
        fromCore(() -> api.onCloseDialogNotification("Bonus", null));
        assertNull(shown(screen, "Bonus"));
    }

    @Test
    public void choiceNotificationWarningErrorMessageAndProgressShow() throws Exception {
        boolean[] answers = new boolean[2];
        // The first runnable answers the first button, the second the other.
        DialogHelper.showChoiceDialog("Choice", R.string.message_quit_dialog, () -> answers[0] = true, () -> answers[1] = true, false);
        DialogHelper.showNotificationDialog("Note", R.string.message_password_changed);
        DialogHelper.showWarningDialog("Warn", R.string.message_initialization_warning);
        fromCore(() -> api.showError("Server says no"));
        // The same notification twice still leaves one fragment.
        for (int i = 0; i < 2; i++) fromCore(() -> api.onShowMessageNotification("Maintenance", false, 0));
        fromCore(() -> api.onResponsibleGamingNotification(new ResponsibleGamingNotification("One hour played")));
        assertEquals("Maintenance", text(screen, DialogHelper.MESSAGE_NOTIFICATION_DIALOG));
        assertEquals(1, count(screen, DialogHelper.MESSAGE_NOTIFICATION_DIALOG));
        assertEquals("One hour played", text(screen, DialogHelper.RESPONSIBLE_GAMING_DIALOG));
        assertEquals("Do you really want to quit?", text(screen, "Choice"));
        assertEquals("Your password has been changed.", text(screen, "Note"));
        assertEquals("Some services are not available right now.", text(screen, "Warn"));
        assertEquals("Server says no", text(screen, "ErrorDialog"));
        buttons("Choice").getChildAt(0).performClick();
        AppDriver.idle(100);
        assertTrue(answers[0] && !answers[1]);
        // The first button ran only the first runnable and closed the dialog.
        assertNull(shown(screen, "Choice"));

        fromCore(api::showLoadingAnimation);
        assertEquals("Loading…", progressText());
        DialogHelper.showProgressDialog("Checking");
        AppDriver.idle(100);
        // A second progress request reuses the one fragment and replaces its text.
        assertEquals("Checking", progressText());
        fromCore(api::stopLoadingAnimation);
        // Stopping the loading animation removes the progress dialog, though showProgressDialog
        // set its last text.
        assertNull(shown(screen, ProgressDialogFragment.TAG));
    }

    private String progressText() {
        return ((TextView) shown(screen, ProgressDialogFragment.TAG).getView().findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void nextScreenGetsTransitiveAndRecentDialogsOnly() throws Exception {
        show(Source.CLIENT, "Stays", true);
        U.eventQueue().postEvent(Event.EVENT_SHOW_GENERIC_DIALOG, new CustomDialogBuilder(Source.CLIENT).setMessage("Goes").setTag("Goes"));
        AppDriver.idle(100);
        assertEquals("Goes", text(screen, "Goes"));
        // Sleeping past TIME_INTERVAL makes both dialogs older than the interval.
        Thread.sleep(DialogHelper.TIME_INTERVAL + 100);
        // Queued while the next screen is made, which comes up within the interval.
        ActivityController<LoginActivity> starting = Robolectric.buildActivity(LoginActivity.class, screen.getIntent()).create();
        // Shown between create and start, so the error is queued for the screen still coming up.
        DialogHelper.showError("New error");
        FragmentActivity next = starting.start().postCreate(null).resume().visible().get();
        AppDriver.idle(100);
        assertEquals("Stays", text(next, "Stays"));
        // Goes is neither transitive nor recent, so it is dropped.
        assertNull(shown(next, "Goes"));
        // New error is recent, so it reaches the next screen.
        assertEquals("New error", text(next, "ErrorDialog"));
        // checkDialogs forgot the tracked dialogs, so a tag left on the old screen shows again.
        show(Source.CLIENT, "Goes", false);
        assertNotNull(shown(next, "Goes"));
    }

    @Test
    public void rotationKeepsOlderDialogAndRecentOneOnce() throws Exception {
        ActivityController<LoginActivity> rotating = Robolectric.buildActivity(LoginActivity.class, screen.getIntent()).setup();
        screen = rotating.get();
        show(Source.CLIENT, "Older", false);
        // Older passes the interval before the rotation.
        Thread.sleep(DialogHelper.TIME_INTERVAL + 100);
        screen = rotating.recreate().get();
        AppDriver.idle(100);
        // The older dialog survives the rotation and is still showing.
        assertTrue(shown(screen, "Older").getDialog().isShowing());
        buttons("Older").getChildAt(0).performClick();
        AppDriver.idle(100);
        assertNull(shown(screen, "Older"));

        // A recent error is kept and re-posted; it comes back once.
        DialogHelper.showError("Recent");
        AppDriver.idle(100);
        screen = rotating.recreate().get();
        AppDriver.idle(100);
        // Kept and re-posted, the recent error still gives a single fragment after the rotation.
        assertEquals(1, count(screen, "ErrorDialog"));
        buttons("ErrorDialog").getChildAt(0).performClick();
        AppDriver.idle(100);
        assertNull(shown(screen, "ErrorDialog"));
    }

    @Test
    public void videoDialogPlaysAndCloses() {
        // Points at the app's raw intro video resource.
        Uri uri = Uri.parse("android.resource://" + screen.getPackageName() + "/raw/intro");
        VideoDialogFragment.newInstance(uri).show(screen.getSupportFragmentManager(), "video");
        AppDriver.idle(100);
        VideoView video = shown(screen, "video").getView().findViewById(R.id.video_view);
        assertEquals(uri.toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Completion is triggered through the listener the dialog registered, which must dismiss
        // the dialog.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        AppDriver.idle(100);
        assertNull(shown(screen, "video"));
    }

    @Test
    public void lobbySettingsDialogOpensOnceAndStoresRememberMe() {
        LobbyDialogAdapter adapter = new LobbyDialogAdapter((LoginActivity) screen);
        for (int i = 0; i < 2; i++) {
            // Opening the settings twice leaves one dialog.
            adapter.showSettingsDialog(screen.getSupportFragmentManager());
            AppDriver.idle(100);
        }
        assertEquals(1, count(screen, "SettingsDialog"));
        CompoundButton rememberMe = shown(screen, "SettingsDialog").getView().findViewById(R.id.settings_remember_me);
        assertTrue(rememberMe.isChecked());
        rememberMe.performClick();
        // The default of true makes false proof that the click wrote the preference.
        assertFalse(U.app().getPreferences().getBoolean("com.bralevo.prefs.rememberMe", true));
    }
}
