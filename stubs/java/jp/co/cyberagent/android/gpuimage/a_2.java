/*
 * Stand-in for the beauty (skin-smoothing) filter the app calls under this short name with no
 * arguments: the bilateral smoothing of g at radius 4 and factor 5, as the app's own second
 * beauty filter builds it. Hands on to g (GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class a_2 extends g {
    public a_2() {
        super(g.a(4), 5.0f);
    }
}
