/*
 * Stand-in for the Live1 server's IP lookup: a small server on 127.0.0.1, for tests and the
 * launcher. It speaks what LocationHelper sends: one JSON text per line. A GetIpInfoRequest line
 * ({"type": "GetIpInfoRequest", "casino": "..."}) is answered with one line
 *   {"type": "GetIpInfoResponse", "data": {"ip": "<caller's address>", "casino": "...", "country": "<code>"}}
 * where the country is the one the setting gives for the caller's address ("country" is left out
 * when the setting gives none). Blank lines are ignored; any other line gets
 *   {"type": "Error", "error": "..."}.
 * The connection stays open until the client closes it.
 *
 * The app reaches it through its config: the Live1 server address (Config.getLive1ServerAddress(),
 * 127.0.0.1) and server.serverPort = the port start() returns, with server.enableSSL false.
 * Settings: the port and the country for each caller address, given to the constructor.
 */
package com.bralevo.live.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IpInfoServer extends LoopbackServer {

    static final String REQUEST_TYPE = "GetIpInfoRequest";
    static final String RESPONSE_TYPE = "GetIpInfoResponse";
    static final String ANY_ADDRESS = "*";

    private final Map<String, String> countryByAddress;
    private final List<String> receivedLines = Collections.synchronizedList(new ArrayList<String>());

    /**
     * @param port             the port to listen on; 0 for any free port
     * @param countryByAddress country code per caller address ("127.0.0.1"); the key "*" matches
     *                         any address not listed
     */
    public IpInfoServer(int port, Map<String, String> countryByAddress) {
        super(port);
        this.countryByAddress = new LinkedHashMap<>(countryByAddress);
    }

    /**
     * @return every non-blank line received so far, in order
     */
    public List<String> getReceivedLines() {
        synchronized (receivedLines) {
            return new ArrayList<>(receivedLines);
        }
    }

    /** The country the setting gives for an address, or null. */
    private String countryFor(String address) {
        String country = countryByAddress.get(address);
        return country != null ? country : countryByAddress.get(ANY_ADDRESS);
    }

    @Override
    void serve(Socket client) throws IOException {
        String address = client.getInetAddress().getHostAddress();
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            receivedLines.add(line);
            out.println(answer(line, address));
        }
    }

    private String answer(String line, String address) {
        JsonObject request;
        try {
            JsonElement element = JsonParser.parseString(line);
            request = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            request = null;
        }
        if (request == null || !request.has("type") || !REQUEST_TYPE.equals(request.get("type").getAsString())) {
            JsonObject error = new JsonObject();
            error.addProperty("type", "Error");
            error.addProperty("error", "Unexpected request");
            return error.toString();
        }
        JsonObject data = new JsonObject();
        data.addProperty("ip", address);
        if (request.has("casino") && !request.get("casino").isJsonNull()) {
            data.addProperty("casino", request.get("casino").getAsString());
        }
        String country = countryFor(address);
        if (country != null) {
            data.addProperty("country", country);
        }
        JsonObject response = new JsonObject();
        response.addProperty("type", RESPONSE_TYPE);
        response.add("data", data);
        return response.toString();
    }
}
