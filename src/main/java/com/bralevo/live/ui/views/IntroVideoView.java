package com.bralevo.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays the intro and splash videos, scaled to fit the space it is given while keeping the
 * video's aspect ratio.
 */
public class IntroVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public IntroVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the video's own size and lays the view out again to fit it.
     */
    public void changeVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // The side that is too long for the video's aspect ratio is shortened.
        if ((long) videoWidth * height > (long) width * videoHeight) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        setMeasuredDimension(width, height);
    }
}
