/*
 * Part of the stand-in servers (FrontendServer, IpInfoServer): a TCP server on 127.0.0.1 that
 * serves each connection on a thread of its own, for tests and the launcher.
 */
package com.bralevo.live.stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class LoopbackServer {

    private final int requestedPort;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    private ServerSocket serverSocket;

    /**
     * @param port the port to listen on; 0 for any free port
     */
    LoopbackServer(int port) {
        this.requestedPort = port;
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
        Thread acceptor = new Thread(() -> acceptLoop(socket), getClass().getSimpleName() + "-accept");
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
     * Talks to one client until the connection ends.
     */
    abstract void serve(Socket client) throws IOException;

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                clients.add(client);
                Thread handler = new Thread(() -> {
                    try {
                        serve(client);
                    } catch (IOException e) {
                        // the connection broke or the server was stopped
                    } finally {
                        clients.remove(client);
                        closeQuietly(client);
                    }
                }, getClass().getSimpleName() + "-client");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                // closed by stop()
                return;
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
