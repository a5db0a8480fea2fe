/*
 * Stand-in for GPUImage's texture coordinate table under this short name: a_3 is the
 * unrotated one. Hands on to GPUImage's TextureRotationUtil.
 */
package jp.co.cyberagent.android.gpuimage.a;

import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class a_2 {
    public static final float[] a_3 = TextureRotationUtil.TEXTURE_NO_ROTATION;
}
