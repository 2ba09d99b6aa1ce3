/*
 * Stand-in for the casino's multidomain frontend server: a small server on 127.0.0.1 that speaks
 * the client's frontend protocol, for tests and the launcher.
 *
 * Wire format (both ways): each message is a frame of a 4-byte big-endian length followed by that
 * many bytes of UTF-8 JSON, the envelope {"qualifier": "...", "contextId": "...", "data": {...}}.
 * The server answers a bootstrap request ("pt.openapi.context/bootstrapRequest", data
 * {"properties": [{"key", "value"}...], "messages": [envelope...]}) according to its mode:
 *   OK      - a "pt.openapi.context/createContextResponse" with a fresh contextId, then for each
 *             wrapped "com.pt.casino.multidomain" GetClientDomainNamesRequest a
 *             "com.pt.casino.multidomain" message {"type": ...Response, "superdomains": [...]};
 *             a bootstrap without a casinoName property gets a system error instead;
 *   ERROR   - a "pt.openapi.core/systemError";
 *   BLOCKED - a frame that is not a protocol message (a block page), as a blocking proxy sends.
 * "pt.openapi.context/leaveContextRequest" ends the context and the connection; anything else is
 * answered with a system error.
 *
 * Settings: the port, the mode and the superdomain list, given to the constructor. The app reaches
 * it through its config: the Live1 server address (127.0.0.1) and server.serverPort, with
 * server.enableSSL false.
 */
package com.bralevo.live.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FrontendServer extends LoopbackServer {

    static final String BOOTSTRAP_REQUEST = "pt.openapi.context/bootstrapRequest";
    static final String CREATE_CONTEXT_RESPONSE = "pt.openapi.context/createContextResponse";
    static final String LEAVE_CONTEXT_REQUEST = "pt.openapi.context/leaveContextRequest";
    static final String SYSTEM_ERROR = "pt.openapi.core/systemError";
    static final String MULTIDOMAIN = "com.pt.casino.multidomain";
    static final String DOMAIN_NAMES_REQUEST = "com.pt.casino.multidomain.configuration.GetClientDomainNamesRequest";
    static final String DOMAIN_NAMES_RESPONSE = "com.pt.casino.multidomain.configuration.GetClientDomainNamesResponse";

    private static final int MAX_MESSAGE_LENGTH = 1024 * 1024;

    public enum Mode { OK, ERROR, BLOCKED }

    private final Mode mode;
    private final List<String> superdomains;

    /**
     * @param port the port to listen on; 0 for any free port
     */
    public FrontendServer(int port, Mode mode, List<String> superdomains) {
        super(port);
        this.mode = mode;
        this.superdomains = new ArrayList<>(superdomains);
    }

    @Override
    void serve(Socket client) throws IOException {
        String contextId = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > MAX_MESSAGE_LENGTH) {
                    return;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);

                JsonObject message = parseObject(text);
                String qualifier = message == null ? null : string(message.get("qualifier"));
                if (BOOTSTRAP_REQUEST.equals(qualifier)) {
                    if (mode == Mode.BLOCKED) {
                        send(out, "<html><body>Access to this site is blocked.</body></html>");
                        return;
                    }
                    if (mode == Mode.ERROR) {
                        send(out, systemError(null, "Service unavailable"));
                        continue;
                    }
                    contextId = bootstrap(out, message);
                } else if (LEAVE_CONTEXT_REQUEST.equals(qualifier)
                        && contextId != null && contextId.equals(string(message.get("contextId")))) {
                    return;
                } else {
                    send(out, systemError(contextId, "Unexpected message " + qualifier));
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        }
    }

    /**
     * Creates a context and answers the wrapped messages in it.
     *
     * @return the new context id, or null when the bootstrap was refused
     */
    private String bootstrap(DataOutputStream out, JsonObject message) throws IOException {
        JsonObject data = object(message.get("data"));
        String casinoName = null;
        JsonArray properties = data == null ? null : array(data.get("properties"));
        if (properties != null) {
            for (JsonElement property : properties) {
                JsonObject keyValue = object(property);
                if (keyValue != null && "casinoName".equals(string(keyValue.get("key")))) {
                    casinoName = string(keyValue.get("value"));
                }
            }
        }
        if (casinoName == null || casinoName.isEmpty()) {
            send(out, systemError(null, "casinoName missing"));
            return null;
        }

        String contextId = UUID.randomUUID().toString();
        JsonObject created = new JsonObject();
        created.addProperty("contextId", contextId);
        send(out, envelope(CREATE_CONTEXT_RESPONSE, contextId, created));

        JsonArray messages = array(data.get("messages"));
        if (messages == null) {
            return contextId;
        }
        for (JsonElement element : messages) {
            JsonObject inner = object(element);
            JsonObject innerData = inner == null ? null : object(inner.get("data"));
            if (inner != null && MULTIDOMAIN.equals(string(inner.get("qualifier")))
                    && innerData != null && DOMAIN_NAMES_REQUEST.equals(string(innerData.get("type")))) {
                JsonObject response = new JsonObject();
                response.addProperty("type", DOMAIN_NAMES_RESPONSE);
                JsonArray domains = new JsonArray();
                for (String domain : superdomains) {
                    domains.add(domain);
                }
                response.add("superdomains", domains);
                send(out, envelope(MULTIDOMAIN, contextId, response));
            } else {
                send(out, systemError(contextId, "Unsupported message in bootstrap"));
            }
        }
        return contextId;
    }

    private static String systemError(String contextId, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", 1);
        error.addProperty("description", description);
        return envelope(SYSTEM_ERROR, contextId, error);
    }

    private static String envelope(String qualifier, String contextId, JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("qualifier", qualifier);
        if (contextId != null) {
            envelope.addProperty("contextId", contextId);
        }
        envelope.add("data", data);
        return envelope.toString();
    }

    private static void send(DataOutputStream out, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    private static JsonObject parseObject(String text) {
        try {
            return object(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static JsonObject object(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static JsonArray array(JsonElement element) {
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    private static String string(JsonElement element) {
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
