/*
 * Robolectric tests of the web login screen: each test brings the app to the login screen through
 * AppDriver, takes the WebView that the screen adds to its web login container, and calls that
 * view's WebViewClient directly to act out the page's login callbacks, cookies and SSL errors. The
 * helpers from WebgameTest post page messages to the game wrapper and find or press dialog
 * fragments by tag. Web login is switched on in the app configuration before every test.
 */
package com.bralevo.live.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralevo.live.AppDriver;
import com.bralevo.live.CommonApplication.LoginState;
import com.bralevo.live.R;
import com.bralevo.live.utils.U;
import com.bralevo.live.web.loginstrategy.HtcmdLoginStrategy;
import com.bralevo.live.web.loginstrategy.LadbrokesLoginStrategy;
import com.bralevo.live.webgame.WebgameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bralevo.live.webgame.WebgameTest.dialog;
import static com.bralevo.live.webgame.WebgameTest.post;
import static com.bralevo.live.webgame.WebgameTest.press;
import static com.bralevo.live.webgame.WebgameTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {
    @Rule
    public final TestRule updates = AppDriver.updateServer();

    @Before
    public void start() throws Exception {
        // Runs before each test so the login screen shows the web page; the first test checks that
        // the native form is then hidden.
        U.config().features.webLoginEnabled = true;
    }

    /** A login page callback without credentials gives the login error; the htcmd callback and,
     *  after a logout, the login cookies each log in and open the lobby for that player; a loaded page
     *  gets the stored registration script. */
    @Test
    public void loginPageLogsInFromCallbackAndCookies() throws Exception {
        Activity login = AppDriver.toLoginScreen();
        assertEquals(View.GONE, login.findViewById(R.id.login_form).getVisibility());
        WebView page = loginPage(login);
        // The page comes from the local login server with a language query parameter added.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8083/login/?lang="));
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The client consumes a login callback that has a user name but no password (true), yet it
        // must end in the error dialog, not a login.
        assertTrue(client.shouldOverrideUrlLoading(page, "htcmd:login?username=bob"));
        // Lets queued main-thread work run so the error dialog fragment is attached before its
        // text is read.
        AppDriver.idle(100);
        assertEquals(login.getString(R.string.message_error_login_error), text(login, "ErrorDialog"));
        // A colon inside the password must not break parsing; this call logs bob in and the next
        // started activity is the game wrapper.
        assertTrue(client.shouldOverrideUrlLoading(page, "htcmd:login?username=bob&password=pa:ss"));
        Activity game = AppDriver.next(login);
        // The player name is followed by further parameters, hence the trailing '&' in the check.
        assertTrue(lobbyUrl(game), lobbyUrl(game).contains("username=bob&"));

        // Logging out from the game returns to a new login screen, whose page URL then scopes the
        // cookies set below.
        post(webView(game), "{'name':'logout'}");
        login = AppDriver.next(game);
        page = loginPage(login);
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        // PT_Login holds two parts joined by the URL-encoded '|' (%7C); the part after it, carol,
        // becomes the user name.
        CookieManager.getInstance().setCookie(pageUrl, "PT_Login=x%7Ccarol");
        CookieManager.getInstance().setCookie(pageUrl, "LIL_Login=secret");
        U.app().setRegisterScript("javascript:window.reloadAffData()");
        // Finishing the page load both runs the stored registration script and reads the cookies;
        // the two checks below cover each effect.
        shadowOf(page).getWebViewClient().onPageFinished(page, pageUrl);
        assertEquals("javascript:window.reloadAffData()", shadowOf(page).getLastLoadedUrl());
        game = AppDriver.next(login);
        assertTrue(lobbyUrl(game), lobbyUrl(game).contains("username=carol&"));
    }

    /** The page's SSL error cancels the load, names the support and falls back to the form. */
    @Test
    public void sslErrorCancelsAndNamesSupport() throws Exception {
        Activity login = AppDriver.toLoginScreen();
        WebView page = loginPage(login);
        StringBuilder answers = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answers.append("proceed;"); }
            public void cancel() { answers.append("cancel;"); }
        };
        // No SslError object is passed, so the expected outcome does not depend on the error's
        // details.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, null);
        AppDriver.idle(100);
        // Exactly one cancel and no proceed.
        assertEquals("cancel;", answers.toString());
        assertTrue(text(login, "tag_ssl_error_contact_support").contains("support@samplecasino.example"));
        // Confirming the dialog swaps the web container for the native login form.
        press(dialog(login, "tag_ssl_error_contact_support"), login.getString(R.string.button_ok));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.web_login_container).getVisibility());
    }

    /** Only complete credentials log in: ':' may be in the password; a PT_Login without "%7C" or without
     *  LIL_Login logs nobody in; cookies are ignored once a login is under way. */
    @Test
    public void callbacksNeedCompleteCredentials() {
        // The strategies are used without any screen, to check their parsing rules alone; each
        // returns true only when it starts a login.
        HtcmdLoginStrategy htcmd = new HtcmdLoginStrategy();
        LadbrokesLoginStrategy cookies = new LadbrokesLoginStrategy();
        String url = "http://127.0.0.1:8083/login/";
        // Neither a callback without a query nor one with an empty user name starts a login.
        assertFalse(htcmd.login("htcmd:login") || htcmd.login("htcmd:login?username=&password=pw"));
        // PT_Login without the %7C separator is refused even though LIL_Login is present.
        CookieManager.getInstance().setCookie(url, "PT_Login=carol");
        CookieManager.getInstance().setCookie(url, "LIL_Login=pw");
        assertFalse(cookies.login(url));
        // Clears the cookies so the next case has PT_Login alone.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie(url, "PT_Login=x%7Ccarol");
        assertFalse(cookies.login(url));
        // None of the refused attempts changed the app's login state.
        assertEquals(LoginState.LOGGED_OUT, U.app().getLoginState());

        // Percent-encoding and a colon together in the password are accepted; the call must store
        // dave and move the state to LOGIN_REQUESTED.
        assertTrue(htcmd.login("htcmd:login?username=dave&password=a:b%26c"));
        assertEquals("dave", U.app().getUsername());
        assertEquals(LoginState.LOGIN_REQUESTED, U.app().getLoginState());
        // Both cookies are now complete, but with a login already requested the cookie strategy
        // refuses.
        CookieManager.getInstance().setCookie(url, "LIL_Login=pw");
        assertFalse(cookies.login(url));
    }

    /**
     * The web login screen places its WebView as the first child of its container.
     */
    private static WebView loginPage(Activity login) {
        return (WebView) ((ViewGroup) login.findViewById(R.id.web_login_container)).getChildAt(0);
    }

    /**
     * The URL the game wrapper was started with, read from its launch intent.
     */
    private static String lobbyUrl(Activity game) {
        return game.getIntent().getStringExtra(WebgameActivity.Companion.getEXTRA_URL());
    }

    /**
     * Message text of the dialog shown under the given tag; dialog() fails the test when none is
     * shown.
     */
    private static String text(Activity screen, String tag) {
        return ((TextView) dialog(screen, tag).findViewById(R.id.dialog_message)).getText().toString();
    }
}
