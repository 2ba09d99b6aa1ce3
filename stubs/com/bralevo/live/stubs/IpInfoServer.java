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
 * 127.0.0.1) and server.serverPort = getPort(), with server.enableSSL false.
 *
 * Settings (system properties, read by fromSystemProperties()):
 *   stub.ipinfo.port       port to listen on (default 0: any free port, see getPort())
 *   stub.ipinfo.countries  comma-separated ADDRESS=COUNTRY pairs; ADDRESS "*" matches any caller,
 *                          e.g. "127.0.0.1=GB,*=MT" (default empty: no country for anyone)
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IpInfoServer {

    public static final String PROP_PORT = "stub.ipinfo.port";
    public static final String PROP_COUNTRIES = "stub.ipinfo.countries";

    static final String REQUEST_TYPE = "GetIpInfoRequest";
    static final String RESPONSE_TYPE = "GetIpInfoResponse";
    static final String ANY_ADDRESS = "*";

    private final int requestedPort;
    private final Map<String, String> countryByAddress;
    private final List<String> receivedLines = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    private ServerSocket serverSocket;

    /**
     * @param countryByAddress country code per caller address ("127.0.0.1"); the key "*" matches
     *                         any address not listed
     */
    public IpInfoServer(int port, Map<String, String> countryByAddress) {
        this.requestedPort = port;
        this.countryByAddress = new LinkedHashMap<>(countryByAddress);
    }

    public static IpInfoServer fromSystemProperties() {
        return new IpInfoServer(Integer.parseInt(System.getProperty(PROP_PORT, "0")),
                parseCountries(System.getProperty(PROP_COUNTRIES, "")));
    }

    /** Parses "ADDRESS=COUNTRY,..." as in stub.ipinfo.countries. */
    public static Map<String, String> parseCountries(String setting) {
        Map<String, String> countries = new LinkedHashMap<>();
        for (String pair : setting.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                countries.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return countries;
    }

    /**
     * Binds 127.0.0.1 and starts accepting connections.
     *
     * @return the port listened on
     */
    public synchronized int start() throws IOException {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        serverSocket = socket;
        Thread acceptor = new Thread(() -> acceptLoop(socket), "IpInfoServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return socket.getLocalPort();
    }

    /**
     * Stops listening and closes every open connection.
     */
    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        closeQuietly(serverSocket);
        serverSocket = null;
        synchronized (clients) {
            for (Socket client : clients) {
                closeQuietly(client);
            }
            clients.clear();
        }
    }

    /**
     * @return the port listened on, or -1 when not started
     */
    public synchronized int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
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
    public String countryFor(String address) {
        String country = countryByAddress.get(address);
        return country != null ? country : countryByAddress.get(ANY_ADDRESS);
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                clients.add(client);
                Thread handler = new Thread(() -> serve(client), "IpInfoServer-client");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                // closed by stop()
                return;
            }
        }
    }

    private void serve(Socket client) {
        String address = client.getInetAddress().getHostAddress();
        try {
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
        } catch (IOException e) {
            // the connection broke or the server was stopped
        } finally {
            clients.remove(client);
            closeQuietly(client);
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

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }
}
