/*
 * Shows an update download's progress as a horizontal bar above a text line, driven by the
 * download service's callbacks. The bar stays indeterminate until a callback brings a positive
 * total size. Success fills the bar, and errors only replace the text. All sizes are shown in
 * kilobytes.
 */
package com.bralevo.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralevo.live.R;
import com.bralevo.live.service.DownloadFileService;

/**
 * Progress of the update download (view "downloading_view" in lyout_downloading_view): a
 * horizontal bar and the amount loaded. UpdateHelper passes the service's progress on to it.
 */
public class DownloadingView extends LinearLayout implements DownloadFileService.Callback {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public DownloadingView(Context context) {
        this(context, null);
    }

    public DownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The horizontal style attribute gives a bar that can show determinate progress; it starts
        // indeterminate because the size is not known yet.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        addView(progressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** A max of 0 or less means the size is not known: the bar then runs indeterminate. */
    @Override
    public void onProgress(int loaded, int max) {
        if (max > 0) {
            progressBar.setIndeterminate(false);
            progressBar.setMax(max);
            progressBar.setProgress(loaded);
            progressText.setText(getContext().getString(R.string.update_download_progress, kb(loaded), kb(max)));
        } else {
            progressBar.setIndeterminate(true);
            progressText.setText(getContext().getString(R.string.update_download_progress_unknown, kb(loaded)));
        }
    }

    @Override
    public void onSuccess(String file) {
        // Fills the bar to the last max set by onProgress, or to ProgressBar's default max of 100
        // if none was set.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progressBar.getMax());
    }

    @Override
    public void onNetworkError() {
        // Error callbacks change only the text; the bar keeps its last state.
        progressText.setText(R.string.upgrade_error_text);
    }

    @Override
    public void onSpaceError(int bytes) {
        progressText.setText(getContext().getString(R.string.update_not_enough_space, kb(bytes)));
    }

    /**
     * Rounds to the nearest kilobyte: 1536 bytes gives 1.5, shown as 2; 511 bytes gives about
     * 0.499, shown as 0.
     */
    private static int kb(int bytes) {
        return Math.round(bytes / 1024f);
    }
}
