/*
 * Stand-in for the three-input filter the app calls under this short name: e(bitmap) sets
 * inputImageTexture2, d(bitmap) inputImageTexture3, d(.pkm stream) inputImageTexture8.
 * Hands on to c (GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.InputStream;

public class j extends k {
    public j(String fragmentShader) {
        super(fragmentShader);
    }

    public void d(Bitmap bitmap) {
        setInput(3, bitmap);
    }

    public void d(InputStream pkm) {
        setInput(8, pkm);
    }
}
