/*
 * Stand-in for the two-input filter the app calls under this short name (fragment shader from
 * assets plus one map image): e(bitmap) sets inputImageTexture2. Hands on to c (GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class k extends c {
    public k(String fragmentShader) {
        super(fragmentShader);
    }

    public void e(Bitmap bitmap) {
        setInput(2, bitmap);
    }
}
