/*
 * Stand-in for GPUImage's GL helpers under this short name: a(bitmap, texture, recycle) loads a
 * texture, a(vertex, fragment) links a program. Hands on to GPUImage's OpenGlUtils.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class n {
    public static int a(Bitmap bitmap, int usedTextureId, boolean recycle) {
        return OpenGlUtils.loadTexture(bitmap, usedTextureId, recycle);
    }

    public static int a(String vertexShader, String fragmentShader) {
        return OpenGlUtils.loadProgram(vertexShader, fragmentShader);
    }
}
