/*
 * Stand-in for ExoPlayer r1's ExoPlayer (not served): the playback states the player screen
 * reads. Playback itself is handed on to android.media.MediaPlayer (see util.PlayerControl).
 */
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
