/*
 * Stand-in for ExoPlayer r1's MediaFormat (not served): the description of one track that the
 * player screen labels (mime type, size, audio properties, language, bitrate, track id).
 */
package com.google.android.exoplayer;

public class MediaFormat {
    public static final int NO_VALUE = -1;

    public final int trackId;
    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final String language;
    public final boolean adaptive;

    public MediaFormat(int trackId, String mimeType, int bitrate, int width, int height,
            int channelCount, int sampleRate, String language, boolean adaptive) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
        this.adaptive = adaptive;
    }
}
