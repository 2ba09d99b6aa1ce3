/*
 * Stand-in for the casino's update server: a small HTTP server on 127.0.0.1, for tests and the
 * launcher. It serves
 *   GET /update/version.json  {"current.version": "...", "min.version": "..."} (what UpdateHelper reads)
 *   GET /update/app.apk       the APK file: any bytes (a fixed pattern of the configured size),
 *                             application/vnd.android.package-archive with its Content-Length
 * and answers anything else with 404. Query parameters (the app sends clientVersion and
 * androidVersion) are accepted and recorded.
 *
 * The app reaches it only through the URL templates Urls.UPDATE_JSON and Urls.UPDATE_APK, which the
 * core stand-in answers from the system properties core.urls.UPDATE_JSON and core.urls.UPDATE_APK:
 * set them to getVersionUrl() and getApkUrl().
 *
 * Settings: the port (0 for any free one, see getPort()), current.version, min.version and the
 * APK's size, given to the constructor.
 */
package com.bralevo.live.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateServer {

    public static final String VERSION_PATH = "/update/version.json";
    public static final String APK_PATH = "/update/app.apk";

    private final int requestedPort;
    private final String currentVersion;
    private final String minVersion;
    private final byte[] apk;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param currentVersion current.version, or null to leave the key out
     * @param minVersion     min.version, or null to leave the key out
     * @param apkSize        number of bytes the APK has
     */
    public UpdateServer(int port, String currentVersion, String minVersion, int apkSize) {
        this.requestedPort = port;
        this.currentVersion = currentVersion;
        this.minVersion = minVersion;
        this.apk = new byte[apkSize];
        for (int i = 0; i < apkSize; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
    }

    /**
     * Binds 127.0.0.1 and starts serving.
     *
     * @return the port listened on
     */
    public synchronized int start() throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        httpServer.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(2, runnable -> {
            Thread thread = new Thread(runnable, "UpdateServer");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.start();
        server = httpServer;
        return httpServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /**
     * @return the port listened on, or -1 when not started
     */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The value for core.urls.UPDATE_JSON. */
    public String getVersionUrl() {
        return "http://127.0.0.1:" + getPort() + VERSION_PATH;
    }

    /** The value for core.urls.UPDATE_APK. */
    public String getApkUrl() {
        return "http://127.0.0.1:" + getPort() + APK_PATH;
    }

    /** The APK bytes served. */
    public byte[] getApk() {
        return apk.clone();
    }

    /**
     * @return every request received so far as "METHOD path?query", in order
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));

            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (VERSION_PATH.equals(path)) {
                JsonObject json = new JsonObject();
                if (currentVersion != null) {
                    json.addProperty("current.version", currentVersion);
                }
                if (minVersion != null) {
                    json.addProperty("min.version", minVersion);
                }
                send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
            } else if (APK_PATH.equals(path)) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
