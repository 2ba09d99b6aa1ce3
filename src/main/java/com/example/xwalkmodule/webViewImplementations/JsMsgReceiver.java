package com.example.xwalkmodule.webViewImplementations;

import android.util.Log;

import com.example.xwalkmodule.entities.j2n.J2NGeneralOpenUrl;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parses the page's (J2N) messages and calls the registered {@link IJsMsgCallbacks}.
 * <p>
 * A message is a JSON object {@code {"name": "<message>", "data": {...}}}:
 * <ul>
 * <li>{@code clientReady}, data {@code {"id": "<handshake id>"}}</li>
 * <li>{@code openUrl}, data {@code {"type": "Cashier" | <other>, "url": "<URI-encoded url>"}}</li>
 * <li>{@code logout}, no data</li>
 * <li>{@code onClosed}, data {@code {"closeGame": true | false}}</li>
 * <li>{@code closeGame}, data {@code {"reason": "<text>"}} (reason optional)</li>
 * <li>{@code openLobbyMenu}, data {@code {"visible": true | false}}</li>
 * </ul>
 * The web view back-end exposes a subclass to the page; its JavaScript interface method passes
 * each message string to {@link #onMessage(String)}.
 */
public class JsMsgReceiver implements IJsMsgReciever {
    public static final String TAG = "JsMsgReceiver";

    private static final String KEY_NAME = "name";
    private static final String KEY_DATA = "data";

    private static final String MSG_CLIENT_READY = "clientReady";
    private static final String MSG_OPEN_URL = "openUrl";
    private static final String MSG_LOGOUT = "logout";
    private static final String MSG_ON_CLOSED = "onClosed";
    private static final String MSG_CLOSE_GAME = "closeGame";
    private static final String MSG_OPEN_LOBBY_MENU = "openLobbyMenu";

    // Messages arrive on the bridge thread while callbacks are added and removed on the UI thread.
    private final List<IJsMsgCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();

    @Override
    public void addOnJsMsgCallback(IJsMsgCallbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeOnJsMsgCallback(IJsMsgCallbacks callback) {
        callbacks.remove(callback);
    }

    /**
     * Handles one message from the page. A message that is not a JSON object, has no name or
     * lacks a required field is logged and dropped.
     *
     * @param message the JSON text the page sent
     */
    public void onMessage(String message) {
        Log.i(TAG, "J2N: " + message);

        JsonObject json;
        try {
            json = gson.fromJson(message, JsonObject.class);
        } catch (JsonParseException | ClassCastException e) {
            Log.w(TAG, "Not a JSON object: " + message);
            return;
        }
        if (json == null || !json.has(KEY_NAME) || !json.get(KEY_NAME).isJsonPrimitive()) {
            Log.w(TAG, "Message without a name: " + message);
            return;
        }
        String name = json.get(KEY_NAME).getAsString();
        JsonObject data = json.has(KEY_DATA) && json.get(KEY_DATA).isJsonObject()
                ? json.getAsJsonObject(KEY_DATA) : new JsonObject();

        switch (name) {
            case MSG_CLIENT_READY: {
                String id = getString(data, "id");
                if (id == null) {
                    Log.w(TAG, "clientReady without an id: " + message);
                    return;
                }
                for (IJsMsgCallbacks callback : callbacks) {
                    callback.clientReady(id);
                }
                break;
            }
            case MSG_OPEN_URL: {
                J2NGeneralOpenUrl openUrl = gson.fromJson(data, J2NGeneralOpenUrl.class);
                for (IJsMsgCallbacks callback : callbacks) {
                    callback.openUrl(openUrl);
                }
                break;
            }
            case MSG_LOGOUT:
                for (IJsMsgCallbacks callback : callbacks) {
                    callback.logout();
                }
                break;
            case MSG_ON_CLOSED: {
                boolean closeGame = getBoolean(data, "closeGame");
                for (IJsMsgCallbacks callback : callbacks) {
                    callback.onClosed(closeGame);
                }
                break;
            }
            case MSG_CLOSE_GAME: {
                String reason = getString(data, "reason");
                for (IJsMsgCallbacks callback : callbacks) {
                    callback.closeGame(reason);
                }
                break;
            }
            case MSG_OPEN_LOBBY_MENU: {
                boolean visible = getBoolean(data, "visible");
                for (IJsMsgCallbacks callback : callbacks) {
                    callback.openLobbyMenu(visible);
                }
                break;
            }
            default:
                Log.w(TAG, "Unknown message: " + name);
        }
    }

    private static String getString(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static boolean getBoolean(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }
}
