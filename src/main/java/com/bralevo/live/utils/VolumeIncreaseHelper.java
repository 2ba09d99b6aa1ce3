package com.bralevo.live.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Fades a player's volume in: from silence to full over the period, one step each interval.
 */
public class VolumeIncreaseHelper {

    private final MediaPlayer mediaPlayer;
    private final int steps;
    private final int intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int step;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            step++;
            float volume = Math.min(1f, (float) step / steps);
            mediaPlayer.setVolume(volume, volume);
            if (step < steps) {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    /**
     * @param mediaPlayer the player
     * @param periodMs    how long the fade takes
     * @param intervalMs  the time between two steps
     */
    public VolumeIncreaseHelper(MediaPlayer mediaPlayer, int periodMs, int intervalMs) {
        this.mediaPlayer = mediaPlayer;
        this.intervalMs = intervalMs;
        this.steps = Math.max(1, periodMs / intervalMs);
    }

    public void start() {
        handler.removeCallbacks(stepRunnable);
        step = 0;
        mediaPlayer.setVolume(0f, 0f);
        handler.postDelayed(stepRunnable, intervalMs);
    }

    /**
     * Stops the fade where it is.
     */
    public void stop() {
        handler.removeCallbacks(stepRunnable);
    }
}
