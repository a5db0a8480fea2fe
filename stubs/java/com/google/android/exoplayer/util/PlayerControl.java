/*
 * Stand-in for ExoPlayer r1's PlayerControl (not served): the MediaController control of a
 * player (start, pause, seekTo, position, duration, buffer percentage, playing). Hands on to
 * android.media.MediaPlayer; the buffer percentage is the last one the player reported.
 */
package com.google.android.exoplayer.util;

import android.media.MediaPlayer;
import android.widget.MediaController;

public class PlayerControl implements MediaController.MediaPlayerControl {
    private final MediaPlayer player;
    private int bufferPercentage;

    public PlayerControl(MediaPlayer player) {
        this.player = player;
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }
}
