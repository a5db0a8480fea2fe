/*
 * Callback with the single method onDone, signalling that work finished.
 */
package com.garteto.camera.listener;

public interface CompletionListener {
    void onDone();
}
