package com.garteto.camera.player;

/** Key requests of a SmoothStreaming content. MediaPlayer plays no protected content. */
public class SmoothStreamingDrmCallback {
}
