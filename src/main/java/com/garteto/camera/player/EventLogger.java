/*
 * Writes each player event to the debug log with the milliseconds since startSession, acting as a
 * MediaPlayerWrapper's player, info and debug listener; errors go to the error log with their
 * stack trace.
 */
package com.garteto.camera.player;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;


/** Logs a playback session: state changes, errors, video size, info events and seeks, with times. */
public class EventLogger implements MediaPlayerWrapper.PlayerListener, MediaPlayerWrapper.InfoListener,
		MediaPlayerWrapper.DebugListener {
	private static final String TAG = "EventLogger";
	/**
	 * Zero until startSession runs, so earlier events print milliseconds since boot.
	 */
	private long sessionStartTimeMs;

	public void startSession() {
		sessionStartTimeMs = SystemClock.elapsedRealtime();
		Log.d(TAG, "start [0]");
	}

	public void endSession() {
		Log.d(TAG, "end [" + sessionTime() + "]");
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int state) {
		Log.d(TAG, "state [" + sessionTime() + ", " + playWhenReady + ", " + stateName(state) + "]");
	}

	@Override
	public void onError(Exception e) {
		Log.e(TAG, "playerFailed [" + sessionTime() + "]", e);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// Size events carry no session time.
		Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", "
				+ pixelWidthHeightRatio + "]");
	}

	@Override
	public void onInfo(int what, int extra) {
		Log.d(TAG, "info [" + sessionTime() + ", " + what + ", " + extra + "]");
	}

	@Override
	public void onSeekComplete(long positionMs) {
		Log.d(TAG, "seekComplete [" + sessionTime() + ", " + positionMs + "]");
	}

	private String sessionTime() {
		// elapsedRealtime keeps counting through deep sleep, so times stay right if the device
		// sleeps mid-session.
		return String.valueOf(SystemClock.elapsedRealtime() - sessionStartTimeMs);
	}

	/**
	 * One-letter names keep log lines short; a code outside the five ExoPlayer states prints a
	 * question mark.
	 */
	private static String stateName(int state) {
		switch (state) {
			case ExoPlayer.STATE_BUFFERING: return "B";
			case ExoPlayer.STATE_ENDED: return "E";
			case ExoPlayer.STATE_IDLE: return "I";
			case ExoPlayer.STATE_PREPARING: return "P";
			case ExoPlayer.STATE_READY: return "R";
			default: return "?";
		}
	}
}
