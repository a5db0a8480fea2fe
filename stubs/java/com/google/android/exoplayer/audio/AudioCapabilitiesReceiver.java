/*
 * Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver (not served): register() listens to
 * the HDMI audio plug broadcast and gives the current capabilities; the listener hears of each
 * change until unregister().
 */
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                return;
            }
            AudioCapabilities capabilities = AudioCapabilities.from(intent);
            if (!capabilities.equals(current)) {
                current = capabilities;
                listener.onAudioCapabilitiesChanged(capabilities);
            }
        }
    };
    private AudioCapabilities current;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public AudioCapabilities register() {
        // Registers on every API level here; the library registers only from API 21, where this
        // broadcast exists, and otherwise returns the default capabilities.
        Intent sticky = context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        current = AudioCapabilities.from(sticky);
        return current;
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
