/*
 * Stand-in for the Kickflip live-streaming library's camera error (not served), which its
 * Broadcaster's stopRecording declares.
 */
package com.garteto.camera.camera.record;

public class CameraException extends Exception {
}
