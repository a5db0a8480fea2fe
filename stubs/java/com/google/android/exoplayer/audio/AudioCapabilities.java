/*
 * Stand-in for ExoPlayer r1's AudioCapabilities (not served): the encodings and channel count
 * the audio output takes, read from the HDMI audio plug broadcast.
 */
package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

public final class AudioCapabilities {
    static final AudioCapabilities DEFAULT = new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);

    private final int[] supportedEncodings;
    private final int maxChannelCount;

    AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings.clone();
        Arrays.sort(this.supportedEncodings);
        this.maxChannelCount = maxChannelCount;
    }

    static AudioCapabilities from(Intent plug) {
        if (plug == null || plug.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return DEFAULT;
        }
        int[] encodings = plug.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        // A missing encodings extra gives the PCM 16-bit default in this stub, where ExoPlayer r1
        // gives an empty set; the constructor here also throws on null encodings, while
        // ExoPlayer's takes null as none.
        return new AudioCapabilities(encodings != null ? encodings : DEFAULT.supportedEncodings,
                plug.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2));
    }

    public boolean supportsEncoding(int encoding) {
        return Arrays.binarySearch(supportedEncodings, encoding) >= 0;
    }

    public int getMaxChannelCount() {
        return maxChannelCount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities
                && Arrays.equals(supportedEncodings, ((AudioCapabilities) other).supportedEncodings)
                && maxChannelCount == ((AudioCapabilities) other).maxChannelCount;
    }

    @Override
    public int hashCode() {
        return 31 * maxChannelCount + Arrays.hashCode(supportedEncodings);
    }
}
