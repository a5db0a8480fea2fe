/*
 * Callback that receives status updates as a text message or an integer code.
 */
package com.garteto.camera.listener;

public interface StatusListener {
    void onStatusMessage(String message);
    void onStatusCode(int code);
}
