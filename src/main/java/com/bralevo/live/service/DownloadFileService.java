package com.bralevo.live.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service that downloads a file (the new APK) on a worker thread. The binder is the
 * {@link Controller}; one {@link Callback} at a time is subscribed and hears about the loadings on
 * the main thread. A loading that ends while nobody is subscribed keeps its outcome until the next
 * subscribe.
 */
public class DownloadFileService extends Service {
    private static final String TAG = "DownloadFileService";
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final String DEFAULT_FILE_NAME = "update.apk";

    public interface Callback {
        void onProgress(int loaded, int max);

        /** @param file a file:// URI string of the downloaded file */
        void onSuccess(String file);

        void onNetworkError();

        /** @param bytes the space the file needs */
        void onSpaceError(int bytes);
    }

    private interface Outcome {
        void reportTo(Callback callback);
    }

    /** cancelled and connection are shared with the worker; the rest is main-thread state. */
    private static class Loading {
        final long id;
        final String url;
        final File dir;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;
        int loaded;
        int max = -1;
        Outcome outcome;

        Loading(long id, String url, File dir) {
            this.id = id;
            this.url = url;
            this.dir = dir;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<Long, Loading> loadings = new LinkedHashMap<>();
    private final Controller controller = new Controller();
    private Callback subscriber;
    private long nextId = 1;

    public class Controller extends Binder {
        /**
         * Starts downloading url into the download folder of context and returns the id that
         * stopLoading takes. Call on the main thread.
         */
        public long startLoading(Context context, String url) {
            Loading loading = new Loading(nextId++, url, downloadDir(context));
            loadings.put(loading.id, loading);
            worker.execute(() -> load(loading));
            return loading.id;
        }

        /**
         * Replaces the subscriber. Loadings that ended meanwhile report their outcome now, the
         * running ones their progress so far.
         */
        public void subscribe(Callback callback) {
            subscriber = callback;
            for (Loading loading : new ArrayList<>(loadings.values())) {
                if (loading.outcome != null) {
                    loadings.remove(loading.id);
                    loading.outcome.reportTo(callback);
                } else if (loading.loaded > 0) {
                    callback.onProgress(loading.loaded, loading.max);
                }
            }
        }

        public void unsubscribe() {
            subscriber = null;
        }

        /** Cancels the loading; it reports nothing more and its partial file is deleted. */
        public void stopLoading(long id) {
            Loading loading = loadings.remove(id);
            if (loading != null) {
                cancel(loading);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return controller;
    }

    @Override
    public void onDestroy() {
        for (Loading loading : loadings.values()) {
            cancel(loading);
        }
        loadings.clear();
        subscriber = null;
        worker.shutdownNow();
        super.onDestroy();
    }

    private static void cancel(Loading loading) {
        loading.cancelled = true;
        HttpURLConnection connection = loading.connection;
        if (connection != null) {
            // Unblocks a read in progress on the worker.
            connection.disconnect();
        }
    }

    /**
     * From Android 10 on the app's own external download folder (no permission needed), before
     * that the public Download folder (needs WRITE_EXTERNAL_STORAGE). The internal cache folder
     * serves when external storage is missing.
     */
    private static File downloadDir(Context context) {
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** Runs on the worker. */
    private void load(Loading loading) {
        if (loading.cancelled) return;
        String name = Uri.parse(loading.url).getLastPathSegment();
        File file = new File(loading.dir, TextUtils.isEmpty(name) ? DEFAULT_FILE_NAME : name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(loading.url).openConnection();
            loading.connection = connection;
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + loading.url);
            }

            int max = connection.getContentLength();
            if (!loading.dir.isDirectory() && !loading.dir.mkdirs()) {
                throw new IOException("Cannot create " + loading.dir);
            }
            if (max > 0 && loading.dir.getUsableSpace() < max) {
                finish(loading, callback -> callback.onSpaceError(max));
                return;
            }

            int loaded = 0;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (loading.cancelled) break;
                    out.write(buffer, 0, read);
                    loaded += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        progress(loading, loaded, max);
                    }
                }
            }
            if (loading.cancelled) {
                file.delete();
                return;
            }
            if (max > 0 && loaded != max) {
                throw new IOException("Received " + loaded + " of " + max + " bytes");
            }
            progress(loading, loaded, max > 0 ? max : loaded);
            String result = Uri.fromFile(file).toString();
            finish(loading, callback -> callback.onSuccess(result));
        } catch (IOException | RuntimeException e) {
            file.delete();
            if (loading.cancelled) return;
            Log.w(TAG, "Download failed: " + loading.url, e);
            finish(loading, Callback::onNetworkError);
        } finally {
            loading.connection = null;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(Loading loading, int loaded, int max) {
        mainHandler.post(() -> {
            if (loading.cancelled) return;
            loading.loaded = loaded;
            loading.max = max;
            if (subscriber != null) {
                subscriber.onProgress(loaded, max);
            }
        });
    }

    /** Reports the outcome now, or keeps it for the next subscriber. */
    private void finish(Loading loading, Outcome outcome) {
        mainHandler.post(() -> {
            if (loading.cancelled) return;
            if (subscriber != null) {
                loadings.remove(loading.id);
                outcome.reportTo(subscriber);
            } else {
                loading.outcome = outcome;
            }
        });
    }
}
