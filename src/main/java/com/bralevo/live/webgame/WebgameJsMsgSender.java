package com.bralevo.live.webgame;

import com.example.xwalkmodule.entities.n2j.N2JHanshake;
import com.example.xwalkmodule.webViewImplementations.LiveWebViev;
import com.google.gson.JsonObject;

/**
 * Native-to-page (N2J) messages of the web game screen. Each is run in the page as
 * {@code javascript:nativeToJsEvent({"name": "<message>", "data": {...}});}, the function the
 * wrapper page (res/raw/wrapper_html.html) defines:
 * <ul>
 * <li>{@code handshake}, data {@code {"id": "<id of clientReady>", "capabilities": {"overrideLobbyMenu": ..., "logoutOnHome": ...}}}</li>
 * <li>{@code closePlatform}, data {@code {"closeGame": true | false}}; the page answers with {@code onClosed}</li>
 * </ul>
 */
public class WebgameJsMsgSender extends JsMsgSender {
    static final String NATIVE_TO_JS_FUNCTION = "nativeToJsEvent";

    static final String MSG_HANDSHAKE = "handshake";
    static final String MSG_CLOSE_PLATFORM = "closePlatform";

    public WebgameJsMsgSender(LiveWebViev webview) {
        super(webview);
    }

    /**
     * Answers the page's {@code clientReady}.
     *
     * @param id the id the page sent with {@code clientReady}
     * @param capabilities what the app takes over from the page
     */
    public void handshake(String id, N2JHanshake.Capabilities capabilities) {
        sendMessage(MSG_HANDSHAKE, gson.toJsonTree(new N2JHanshake(id, capabilities)).getAsJsonObject());
    }

    /**
     * Asks the page to close the platform.
     *
     * @param closeGame passed back by the page in {@code onClosed}: true when the app should quit as well
     */
    public void closePlatform(boolean closeGame) {
        JsonObject data = new JsonObject();
        data.addProperty("closeGame", closeGame);
        sendMessage(MSG_CLOSE_PLATFORM, data);
    }

    private void sendMessage(String name, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("name", name);
        message.add("data", data);
        send(message, NATIVE_TO_JS_FUNCTION, JsonObject.class);
    }
}
