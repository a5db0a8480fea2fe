/*
 * Stand-in for the filter base class the app calls under this short name: GPUImage's
 * GPUImageFilter (served, 2.1.0), plus the extra input textures the multi-input filters
 * (k, j, f, i, e) set. c() plain filter, c(shader) a filter with the given fragment shader;
 * the app calls GPUImageFilter's own members on it.
 * Extra inputs: a bitmap set through slot n is the sampler "inputImageTexture" + n of the shader
 * (2..6), an ETC1 .pkm stream through slot n likewise (7..11); texture units are taken in the
 * order the inputs are set.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class c extends GPUImageFilter {
    private final List<Input> inputs = new ArrayList<>();

    private static class Input {
        int slot;
        int texture = OpenGlUtils.NO_TEXTURE;
        int uniform = -1;
    }

    public c() {
        super();
    }

    public c(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    protected void setInput(final int slot, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Input input = input(slot);
                input.texture = OpenGlUtils.loadTexture(bitmap, input.texture, false);
            }
        });
    }

    protected void setInput(final int slot, final InputStream pkm) {
        if (pkm == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Input input = input(slot);
                if (input.texture == OpenGlUtils.NO_TEXTURE) {
                    int[] ids = new int[1];
                    GLES20.glGenTextures(1, ids, 0);
                    input.texture = ids[0];
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.texture);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                try {
                    ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, pkm);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read ETC1 texture for slot " + slot, e);
                } finally {
                    try {
                        pkm.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private Input input(int slot) {
        for (Input input : inputs) {
            if (input.slot == slot) {
                return input;
            }
        }
        Input input = new Input();
        input.slot = slot;
        input.uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + slot);
        inputs.add(input);
        return input;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        for (int n = 0; n < inputs.size(); n++) {
            Input input = inputs.get(n);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + n);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.texture);
            GLES20.glUniform1i(input.uniform, 1 + n);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Input input : inputs) {
            if (input.texture != OpenGlUtils.NO_TEXTURE) {
                GLES20.glDeleteTextures(1, new int[] {input.texture}, 0);
            }
        }
        inputs.clear();
    }
}
