package com.bralevo.live.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens the client's sockets and keeps the servers the client may use: the superdomains that the
 * multidomain frontend hands out (see InstallerDataParser). The list is cleared before new ones
 * are requested.
 */
public final class SocketFactory {

    private static final List<String> cachedServers = new ArrayList<>();

    private SocketFactory() {
    }

    public static synchronized void clearCachedServers() {
        cachedServers.clear();
    }

    /**
     * Replaces the kept servers with the given ones, in the given order.
     */
    public static synchronized void setCachedServers(List<String> servers) {
        cachedServers.clear();
        cachedServers.addAll(servers);
    }

    /**
     * @return a copy of the kept servers, empty when none are known
     */
    public static synchronized List<String> getCachedServers() {
        return Collections.unmodifiableList(new ArrayList<>(cachedServers));
    }

    /**
     * Connects to host:port within timeoutMs. With ssl, the connection is wrapped in TLS, the
     * handshake is done and the server's certificate must match the host.
     *
     * @throws java.net.ConnectException when the server refuses or cannot be reached
     * @throws IOException on any other failure (unknown host, timeout, TLS)
     */
    public static Socket createSocket(String host, int port, boolean ssl, long timeoutMs) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), (int) timeoutMs);
            if (!ssl) {
                return socket;
            }
            SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, host, port, true);
            sslSocket.setSoTimeout((int) timeoutMs);
            sslSocket.startHandshake();
            sslSocket.setSoTimeout(0);
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                sslSocket.close();
                throw new SSLPeerUnverifiedException("Certificate does not match " + host);
            }
            return sslSocket;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }
}
