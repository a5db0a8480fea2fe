/*
 * Stand-in for the filter with map images and a .pkm texture the app calls under this short
 * name: e, d, b(bitmap) and b(.pkm stream) as in f. Hands on to c (GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class e extends f {
    public e(String fragmentShader) {
        super(fragmentShader);
    }
}
