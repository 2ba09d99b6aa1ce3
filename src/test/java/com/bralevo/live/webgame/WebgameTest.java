/*
 * Robolectric tests of the web game wrapper and the category page: a login brings the app into
 * WebgameActivity or CategoryActivity, and the tests act as the page by calling the JavaScript
 * interfaces those screens register on their WebView. The wrapper's answers are read back from the
 * shadow WebView's last loaded javascript: URL, from dialogs and from the activities it starts or
 * finishes. Asynchronous effects are polled with AppDriver.waitFor or flushed with AppDriver.idle.
 * The static helpers webView, post, dialog and press are also used by the web login tests.
 */
package com.bralevo.live.webgame;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralevo.live.AppDriver;
import com.bralevo.live.R;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.utils.U;
import com.example.xwalkmodule.entities.j2n.J2NGeneralOpenUrl;
import com.example.xwalkmodule.webViewImplementations.IJsMsgCallbacks;
import com.example.xwalkmodule.webViewImplementations.JsMsgReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebgameTest {
    @Rule
    public final TestRule updates = AppDriver.updateServer();

    /** Login opens the wrapper on the game URL; the page's messages and the back key are answered. */
    @Test
    public void gameScreenAnswersThePage() throws Exception {
        Activity login = AppDriver.toLoginScreen();
        AppDriver.typeLogin(login, "alice", "secret");
        WebgameActivity game = (WebgameActivity) AppDriver.next(login);
        WebView web = webView(game);
        String gameUrl = game.getIntent().getStringExtra(WebgameActivity.Companion.getEXTRA_URL());
        // The lobby URL begins with the player name as its first parameter.
        assertTrue(gameUrl, gameUrl.startsWith("http://127.0.0.1:8080/lobby/lobby/index.html?username=alice"));
        // The wrapper loads its own HTML with the game URL as base URL instead of loading the URL
        // itself; that HTML defines window.nativeToJsEvent, through which native answers reach the
        // page.
        assertEquals(gameUrl, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("window.nativeToJsEvent = function"));
        // Mixed content must be refused in the game view.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // clientReady must be answered with a handshake echoing its id; the pattern allows any
        // capabilities before logoutOnHome, which must be true and last.
        post(web, "{'name':'clientReady','data':{'id':'h7'}}");
        assertTrue(AppDriver.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).matches(
                "javascript:nativeToJsEvent\\(\\{\"name\":\"handshake\",\"data\":\\{\"id\":\"h7\",\"capabilities\":\\{.*\"logoutOnHome\":true}}}\\);")));
        // Help URLs arrive URL-encoded and are decoded before the viewer dialog opens, whose title
        // shows the decoded URL.
        post(web, "{'name':'openUrl','data':{'type':'Help','url':'" + Uri.encode("http://127.0.0.1/help?a=1") + "'}}");
        assertTrue(AppDriver.waitFor(() -> "http://127.0.0.1/help?a=1".equals(viewerTitle())));
        // For the cashier the page's url is ignored: the viewer opens the cashier URL built for
        // the player instead.
        post(web, "{'name':'openUrl','data':{'type':'Cashier','url':'x'}}");
        assertTrue(AppDriver.waitFor(() -> String.valueOf(viewerTitle()).startsWith("http://127.0.0.1:8082/cashier/?username=alice")));
        // The menu's visibility is set on the parent of menu_content, so that view is checked.
        View menu = (View) game.findViewById(R.id.menu_content).getParent();
        post(web, "{'name':'openLobbyMenu','data':{'visible':true}}");
        assertTrue(AppDriver.waitFor(() -> menu.getVisibility() == View.VISIBLE));

        // Back does not leave at once: it shows the exit dialog, and confirming it asks the page
        // to close the platform with closeGame false.
        game.onBackPressed();
        AppDriver.idle(100);
        View exit = dialog(game, "dialog_exit");
        assertEquals(game.getString(R.string.message_quit_dialog), ((TextView) exit.findViewById(R.id.dialog_message)).getText().toString());
        press(exit, game.getString(R.string.button_exit));
        assertTrue(AppDriver.waitFor(() -> "javascript:nativeToJsEvent({\"name\":\"closePlatform\",\"data\":{\"closeGame\":false}});"
                .equals(shadowOf(web).getLastLoadedUrl())));

        // Logout starts the login screen; the following onClosed with closeGame true then finishes
        // the game screen.
        post(web, "{'name':'logout'}");
        assertTrue(AppDriver.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        post(web, "{'name':'onClosed','data':{'closeGame':true}}");
        assertTrue(AppDriver.waitFor(game::isFinishing));
    }

    /** Login leads to the category page; its choice opens the lobby with that alias; the lobby
     *  closing (not the client) comes back to it; back asks, then leaves the app. */
    @Test
    public void categoryChoiceOpensLobbyWithAlias() throws Exception {
        // With the category page on, login opens CategoryActivity instead of the game.
        U.config().internal.categoryPageEnabled = true;
        Activity login = AppDriver.toLoginScreen();
        AppDriver.typeLogin(login, "alice", "secret");
        CategoryActivity categories = (CategoryActivity) AppDriver.next(login);
        WebView page = webView(categories);
        // The category page is a bundled asset, loaded with device and language parameters.
        assertEquals("file:///android_asset/category_page.html?device=mobile&lang=en", shadowOf(page).getLastLoadedUrl());

        ((CategoryActivity) shadowOf(page).getJavascriptInterface("categoryToNativeEvent")).postMessage("{\"launchAlias\":\"roulette\"}");
        // Posting a launchAlias to the category page's interface opens the game wrapper, whose URL
        // carries the alias as launch_alias.
        WebgameActivity game = (WebgameActivity) AppDriver.next(categories);
        String url = game.getIntent().getStringExtra(WebgameActivity.Companion.getEXTRA_URL());
        assertTrue(url, url.contains("launch_alias=roulette") && url.contains("username=alice"));

        // closeGame false means the lobby closed but not the client, so the app returns to a new
        // category screen.
        post(webView(game), "{'name':'onClosed','data':{'closeGame':false}}");
        CategoryActivity again = (CategoryActivity) AppDriver.next(game);
        // Back on the category screen asks through the exit dialog; confirming finishes it.
        again.onBackPressed();
        AppDriver.idle(100);
        press(dialog(again, "dialog_exit"), again.getString(R.string.button_exit));
        assertTrue(AppDriver.waitFor(again::isFinishing));
    }

    /** Bad, nameless, unknown or incomplete page messages are dropped; missing flags count as false. */
    @Test
    public void badPageMessagesAreDropped() {
        // Each callback records its name and argument, so the final string shows which messages
        // got through and with what values.
        StringBuilder calls = new StringBuilder();
        // The receiver is built without a WebView and messages go straight to onMessage.
        JsMsgReceiver receiver = new NativeWebViewJsReceiver();
        receiver.addOnJsMsgCallback(new IJsMsgCallbacks() {
            public void closeGame(String reason) { }
            public void onClosed(boolean closeGame) { calls.append("onClosed ").append(closeGame).append(';'); }
            public void logout() { calls.append("logout;"); }
            public void openLobbyMenu(boolean visible) { calls.append("menu ").append(visible).append(';'); }
            public void clientReady(String id) { calls.append("ready ").append(id).append(';'); }
            public void openUrl(J2NGeneralOpenUrl url) { calls.append("open ").append(url.type).append(';'); }
        });
        // In order: a JSON null, non-JSON text, an array, a message without name, an unknown name,
        // clientReady with non-object data, onClosed without data, openLobbyMenu with a
        // non-boolean flag and openUrl without url.
        for (String message : new String[]{"null", "not json", "[1]", "{'data':{}}", "{'name':'reload'}",
                "{'name':'clientReady','data':'id'}", "{'name':'onClosed'}", "{'name':'openLobbyMenu','data':{'visible':'no'}}",
                "{'name':'openUrl','data':{'type':'Cashier'}}"}) {
            // Single quotes become double quotes so the strings are valid JSON.
            receiver.onMessage(message.replace('\'', '"'));
        }
        // Only three calls arrive: onClosed without data gives false, the string "no" for visible
        // gives false, and openUrl without url still reaches the callback with its type.
        assertEquals("onClosed false;menu false;open Cashier;", calls.toString());
    }

    /**
     * These screens put their WebView as the first child of the container view.
     */
    public static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
    }

    /** What the page does: jsToNativeEvent.postMessage(json), here written with ' for ". */
    public static void post(WebView web, String message) {
        ((NativeWebViewJsReceiver) shadowOf(web).getJavascriptInterface("jsToNativeEvent")).postMessage(message.replace('\'', '"'));
    }

    /**
     * Title of the web viewer dialog, or null when no dialog was shown, the latest one is closed
     * or it has no title view, so waitFor keeps polling.
     */
    private static String viewerTitle() {
        Dialog viewer = ShadowDialog.getLatestDialog();
        TextView title = viewer == null || !viewer.isShowing() ? null : viewer.findViewById(R.id.web_viewer_title);
        return title == null ? null : title.getText().toString();
    }

    /**
     * Looks up a support-library dialog fragment by tag and returns its view; the screen must be a
     * FragmentActivity, and a missing fragment fails with the tag as message.
     */
    public static View dialog(Activity screen, String tag) {
        Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, shown);
        return shown.getView();
    }

    /**
     * Clicks the button in dialog_buttons whose label equals the given text, then lets the click's
     * work run; no matching label fails the test.
     */
    public static void press(View dialog, String button) {
        ViewGroup buttons = dialog.findViewById(R.id.dialog_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (button.contentEquals(((TextView) buttons.getChildAt(i).findViewById(R.id.button)).getText())) {
                buttons.getChildAt(i).performClick();
                AppDriver.idle(100);
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }
}
