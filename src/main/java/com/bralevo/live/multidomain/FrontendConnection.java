package com.bralevo.live.multidomain;

import com.bralevo.live.config.Config;
import com.bralevo.live.network.SocketFactory;
import com.bralevo.live.network.callbacks.SocketCallbacks;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One connection to the frontend server, on its own thread. The server is the configured Live1
 * server address with the server port and SSL setting of the config. The thread connects, reports
 * the outcome, then reads frames (a 4-byte big-endian length and that many bytes of UTF-8 text)
 * and hands each one to {@link SocketCallbacks#onMessageReceived(String)} until the connection
 * ends. All callbacks run on this thread.
 */
public class FrontendConnection extends Thread {

    private static final String TAG = "FrontendConnection";
    // Frames longer than this are not frontend messages; the connection is dropped.
    private static final int MAX_MESSAGE_LENGTH = 1024 * 1024;

    private final int timeoutMs;
    private volatile SocketCallbacks callbacks;

    private Socket socket;
    private OutputStream out;
    private boolean closed;
    private boolean notifyOnClose = true;

    /**
     * @param timeoutMs the connect timeout
     */
    public FrontendConnection(int timeoutMs, SocketCallbacks callbacks) {
        super(TAG);
        this.timeoutMs = timeoutMs;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        String host = U.config().getLive1ServerAddress();
        Config.Server server = U.serverConfig();
        String address = host + ":" + server.serverPort;

        Socket connected;
        try {
            connected = SocketFactory.createSocket(host, server.serverPort, server.enableSSL, timeoutMs);
        } catch (IOException e) {
            Utils.logD(TAG, "Connecting to " + address + " failed: " + e);
            SocketCallbacks listener = callbacks;
            if (listener != null && !isClosed()) {
                listener.onConnectFailed(e instanceof ConnectException);
            }
            return;
        }

        DataInputStream in;
        synchronized (this) {
            if (closed) {
                closeQuietly(connected);
                return;
            }
            try {
                socket = connected;
                out = connected.getOutputStream();
                in = new DataInputStream(new BufferedInputStream(connected.getInputStream()));
            } catch (IOException e) {
                Utils.logD(TAG, "Connection to " + address + " unusable: " + e);
                closed = true;
                closeQuietly(connected);
                SocketCallbacks listener = callbacks;
                if (listener != null) {
                    listener.onConnectFailed(false);
                }
                return;
            }
        }

        boolean notify;
        try {
            SocketCallbacks listener = callbacks;
            if (listener != null) {
                listener.onSocketConnected(address);
            }
            while (!isClosed()) {
                int length = in.readInt();
                if (length < 0 || length > MAX_MESSAGE_LENGTH) {
                    throw new IOException("Invalid frame length " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                listener = callbacks;
                if (listener == null) {
                    break;
                }
                listener.onMessageReceived(new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // end of stream, or the socket was closed by shutdown
            Utils.logD(TAG, "Connection to " + address + " ended: " + e);
        } finally {
            // also when a callback throws: the socket never outlives the thread
            synchronized (this) {
                notify = !closed || notifyOnClose;
                closed = true;
                closeQuietly(socket);
            }
        }
        SocketCallbacks listener = callbacks;
        if (notify && listener != null) {
            listener.onSocketDisconnected();
        }
    }

    /**
     * Sends one frame. Ignored when the connection is not open; a failed write closes it.
     */
    public synchronized void write(byte[] frame) {
        if (closed || out == null) {
            Utils.logD(TAG, "Not connected, message dropped");
            return;
        }
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            Utils.logD(TAG, "Write failed: " + e);
            closeQuietly(socket);
        }
    }

    /**
     * Closes the connection and reports {@link SocketCallbacks#onSocketDisconnected()}.
     */
    public void shutdown() {
        shutdown(true);
    }

    /**
     * Closes the connection and ends the thread.
     *
     * @param notifyListener whether {@link SocketCallbacks#onSocketDisconnected()} is reported
     */
    public void shutdown(boolean notifyListener) {
        synchronized (this) {
            notifyOnClose = notifyListener;
            closed = true;
            closeQuietly(socket);
        }
        interrupt();
    }

    /**
     * Drops the callbacks, so that nothing more is reported, and closes the connection.
     */
    public void clearAll() {
        callbacks = null;
        shutdown(false);
    }

    private synchronized boolean isClosed() {
        return closed;
    }

    private static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Utils.logD(TAG, "Close failed: " + e);
        }
    }
}
