/*
 * Stand-in for ExoPlayer r1's DebugTextViewHelper (not served): start() shows the provider's
 * playback position in a TextView once a second until stop().
 */
package com.google.android.exoplayer.util;

import android.widget.TextView;

public class DebugTextViewHelper implements Runnable {
    private static final int REFRESH_INTERVAL_MS = 1000;

    /** What the helper reads: the player's position. */
    public interface Provider {
        long getCurrentPosition();
    }

    private final Provider provider;
    private final TextView textView;

    public DebugTextViewHelper(Provider provider, TextView textView) {
        this.provider = provider;
        this.textView = textView;
    }

    public void start() {
        stop();
        run();
    }

    public void stop() {
        textView.removeCallbacks(this);
    }

    @Override
    public void run() {
        textView.setText("ms(" + provider.getCurrentPosition() + ")");
        textView.postDelayed(this, REFRESH_INTERVAL_MS);
    }
}
