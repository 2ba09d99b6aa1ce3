/*
 * Covers the login screen end to end under a German locale, with the update server rule running
 * for each test. Each test reaches the login screen through AppDriver, types credentials, and then
 * checks what the app persisted, which screen opened next, or which dialog appeared. The lobby
 * test follows one session from login to a server-forced logout and back in. The inDialog helper
 * finds text only in the most recent dialog while it is showing, and the error test walks up from
 * that text to reach the clickable button.
 */
package com.bralevo.live.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.bralevo.live.AppDriver;
import com.bralevo.live.R;
import com.bralevo.live.core.nativecore.NativeCore;
import com.bralevo.live.dialogs.DialogsTest;
import com.bralevo.live.utils.U;
import com.bralevo.live.webgame.WebgameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The de qualifier sets the locale, which is why both language parameters of the lobby URL are
 * expected to be de.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class LoginFlowTest {
    /**
     * The rule runs an update server around each test, so the login screen's version check has
     * something to answer it.
     */
    @Rule
    public final TestRule updates = AppDriver.updateServer();

    /** A typed login logs in through the core and saves the user data, which fills the form next time. */
    @Test
    public void loginSavesUserDataForNextStart() throws Exception {
        AppDriver.typeLogin(AppDriver.toLoginScreen(), "alice", "secret");
        // The wait ends only once the user is logged in and the password has also been saved under
        // its preferences key, since the save can come after the login flag.
        assertTrue(AppDriver.waitFor(() -> U.app().isLoggedIn()
                && "secret".equals(U.prefs().getString("com.bralevo.prefs.password", null))));

        // A freshly built login screen reads the saved user data back into both fields.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
    }

    /** The lobby opens with a URL carrying the user, language, both temp tokens and the other parameters;
     *  the server's forced logout returns to the login screen; without Live2 standalone, the next login waits for Live1. */
    @Test
    public void loginOpensLobbyWithFilledUrlUntilForcedLogout() throws Exception {
        Activity login = AppDriver.toLoginScreen();
        AppDriver.typeLogin(login, "bob", "pa:ss");
        Activity lobby = AppDriver.next(login);
        assertTrue(lobby instanceof WebgameActivity);
        Uri url = Uri.parse(lobby.getIntent().getStringExtra(WebgameActivity.Companion.getEXTRA_URL()));
        // The path and five query parameters are joined with spaces so that one comparison checks
        // them all: user bob, lang and language de, delegateRuntimeCalls 1, and the wrapper
        // identifier.
        assertEquals("/lobby/lobby/index.html bob de de 1 pt-native-app", url.getPath() + " "
                + String.join(" ", url.getQueryParameter("username"), url.getQueryParameter("lang"),
                url.getQueryParameter("language"), url.getQueryParameter("delegateRuntimeCalls"),
                url.getQueryParameter("wrapperIdentifier")));
        String temp = url.getQueryParameter("temptoken");
        // Both tokens must be present and differ, so one token copied into both parameters fails
        // the test.
        assertTrue(temp.length() > 0 && url.getQueryParameter("live2ttoken").length() > 0);
        assertNotEquals(temp, url.getQueryParameter("live2ttoken"));
        // Live2 standalone is switched off before the logout, so the second login below runs the
        // path that waits for Live1.
        U.config().server.live2Standalone = false;
        DialogsTest.fromCore(NativeCore::pushLogout);
        // After the forced logout, the next screen must be the login screen, with the app no
        // longer logged in.
        login = AppDriver.next(lobby);
        assertTrue(login instanceof LoginActivity);
        assertFalse(U.app().isLoggedIn());
        AppDriver.typeLogin(login, "bob", "pa:ss");
        // The same credentials log in again and reach the lobby, even with Live2 standalone off.
        assertTrue(AppDriver.next(login) instanceof WebgameActivity);
    }

    /** Login error paths: an empty field is refused by the form, a known player's wrong password by the core. */
    @Test
    public void emptyFieldOrWrongPasswordGivesLoginError() throws Exception {
        Activity login = AppDriver.toLoginScreen();
        // A username of only spaces counts as empty, so the form refuses it before any call to the
        // core.
        AppDriver.typeLogin(login, "  ", "secret");
        AppDriver.idle(500);
        assertTrue(inDialog(login.getString(R.string.login_error_empty_fields)) != null);

        View ok = inDialog(login.getString(R.string.button_ok));
        // The match is the text view inside the button; the loop climbs parents until one has a
        // click listener, which is the button itself.
        while (!ok.hasOnClickListeners()) {
            ok = (View) ok.getParent();
        }
        ok.performClick();
        // Logging erin in straight through the session manager first makes erin a known player, so
        // the later attempt fails on the password alone.
        U.sessionManager().login("erin", "right");
        assertTrue(AppDriver.waitFor(() -> U.app().isLoggedIn()));
        AppDriver.typeLogin(login, "erin", "wrong");
        // A wrong password for the known player brings up casino error 1 and leaves the app logged
        // out.
        assertTrue(AppDriver.waitFor(() -> inDialog(login.getString(R.string.casino_error_1)) != null));
        assertFalse(U.app().isLoggedIn());
    }

    /** The double-click component opens the login screen as a fresh task, closes and is disabled again. */
    @Test
    public void doubleClickOpensLogin() {
        ComponentName component = new ComponentName(U.context(), DoubleClickFakeActivity.class);
        // The component is enabled first, since the test then checks that opening it disables it
        // again.
        U.app().setDoubleClickReceiverEnabled(true);
        Activity fake = Robolectric.buildActivity(DoubleClickFakeActivity.class).setup().get();
        Intent started = shadowOf(fake).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly clear task plus new task, so the login screen starts as a
        // fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(fake.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                U.context().getPackageManager().getComponentEnabledSetting(component));
    }

    /** The view showing this text in the dialog on screen, or null. */
    private static View inDialog(String text) {
        // Only the most recent dialog is searched, and only while it is showing; a dismissed
        // dialog yields null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        // With several matches, the first view found is returned.
        return found.isEmpty() ? null : found.get(0);
    }
}
