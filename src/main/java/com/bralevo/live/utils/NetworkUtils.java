package com.bralevo.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Plain HTTP helpers for the update check: a blocking GET of a small text document and the
 * connectivity state that decides when a failed check is tried again.
 */
public class NetworkUtils {
    public static final int CONNECT_TIMEOUT = 15 * 1000;
    public static final int READ_TIMEOUT = 15 * 1000;

    /**
     * How a download ended. Everything but SUCCESS travels in a DownloadException.
     */
    public enum CheckResult {
        SUCCESS,
        NETWORK_ERROR,
        WRONG_DATA_RECEIVED,
        SSL_ERROR,
        UNKNOWN_HOST,
        UNKNOWN_ERROR
    }

    public static class DownloadException extends Exception {
        private final CheckResult checkResult;

        public DownloadException(CheckResult checkResult, String message, Throwable cause) {
            super(message, cause);
            this.checkResult = checkResult;
        }

        public CheckResult getCheckResult() {
            return checkResult;
        }
    }

    /**
     * True when the active network is connected or about to be. Without network state (no
     * service or no active network) it is false.
     */
    public static boolean isConnectedOrConnecting() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Blocking GET; must run off the main thread. Returns the body decoded as UTF-8.
     * A host that cannot be resolved gives UNKNOWN_HOST, a TLS failure SSL_ERROR, any other I/O
     * failure NETWORK_ERROR, an answer other than 200 WRONG_DATA_RECEIVED and a malformed URL or
     * anything unexpected UNKNOWN_ERROR.
     */
    public static String downloadString(String url) throws DownloadException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloadException(CheckResult.WRONG_DATA_RECEIVED, "HTTP " + code + " for " + url, null);
            }

            try (InputStream in = connection.getInputStream()) {
                return Utils.readText(in);
            }
        } catch (UnknownHostException e) {
            throw new DownloadException(CheckResult.UNKNOWN_HOST, e.getMessage(), e);
        } catch (SSLException e) {
            throw new DownloadException(CheckResult.SSL_ERROR, e.getMessage(), e);
        } catch (MalformedURLException e) {
            throw new DownloadException(CheckResult.UNKNOWN_ERROR, e.getMessage(), e);
        } catch (IOException e) {
            throw new DownloadException(CheckResult.NETWORK_ERROR, e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new DownloadException(CheckResult.UNKNOWN_ERROR, e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
