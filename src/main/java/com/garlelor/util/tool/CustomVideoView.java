package com.garlelor.util.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when it starts and pauses, so the screen can swap its
 * first-frame cover and play icon and the banner can stop turning while a video plays.
 */
public class CustomVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    private PlayPauseListener listener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    /**
     * Only calls to start() and pause() on this view reach the listener.
     */
    @Override
    public void start() {
        // The listener hears after the player has been told to start, so it can swap the cover and
        // the icon.
        super.start();
        if (listener != null) {
            listener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }
}
