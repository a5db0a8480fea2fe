/*
 * Callback through which CameraGLSurfaceView hands over each newly created surface texture.
 */
package com.garteto.camera.camera.gl;

import android.graphics.SurfaceTexture;

public interface FrameObserver {

    void onTextureUpdate(SurfaceTexture texture);

}
