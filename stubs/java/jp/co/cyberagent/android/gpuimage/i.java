/*
 * Stand-in for the six-input filter the app calls under this short name: e, d, b as in f,
 * a(bitmap) sets inputImageTexture5, c(bitmap) inputImageTexture6, c(.pkm stream)
 * inputImageTexture11. Hands on to c (GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.InputStream;

public class i extends f {
    public i(String fragmentShader) {
        super(fragmentShader);
    }

    public void a(Bitmap bitmap) {
        setInput(5, bitmap);
    }

    public void c(Bitmap bitmap) {
        setInput(6, bitmap);
    }

    public void c(InputStream pkm) {
        setInput(11, pkm);
    }
}
