/*
 * Stand-in for the Kickflip live-streaming library's Broadcaster (not served): records only
 * whether it is recording; it encodes and streams nothing.
 */
package com.garteto.camera.kickflip.av;

import android.content.Context;

import com.garteto.camera.camera.record.CameraException;
import com.garteto.camera.kickflip.Kickflip;
import com.garteto.camera.kickflip.view.GLCameraEncoderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Broadcaster {

    /** Holds the subscribers to the broadcaster's events (none are posted here). */
    public static class EventBus {
        final List<Object> subscribers = new ArrayList<Object>();

        public void register(Object subscriber) {
            subscribers.add(subscriber);
        }

        public void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }
    }

    private final EventBus eventBus = new EventBus();
    private Kickflip.BroadcastListener broadcastListener;
    private GLCameraEncoderView previewDisplay;
    private boolean recording;

    public Broadcaster(Context context, Kickflip.SessionConfig config, String apiKey) throws IOException {
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void setBroadcastListener(Kickflip.BroadcastListener listener) {
        broadcastListener = listener;
    }

    public void setPreviewDisplay(GLCameraEncoderView display) {
        previewDisplay = display;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        recording = true;
    }

    /**
     * Only clears the flag and never throws, while the library's version stops its camera and
     * audio encoders.
     */
    public void stopRecording() throws CameraException {
        recording = false;
    }

    public void release() {
        previewDisplay = null;
    }
}
