/*
 * Stand-in for the four-input filter the app calls under this short name: e, d as in j,
 * b(bitmap) sets inputImageTexture4, b(.pkm stream) inputImageTexture9.
 * Hands on to c (GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.InputStream;

public class f extends j {
    public f(String fragmentShader) {
        super(fragmentShader);
    }

    public void b(Bitmap bitmap) {
        setInput(4, bitmap);
    }

    public void b(InputStream pkm) {
        setInput(9, pkm);
    }
}
