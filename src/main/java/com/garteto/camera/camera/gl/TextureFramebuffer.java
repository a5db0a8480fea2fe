/*
 * Owns one framebuffer and a set of same-sized textures, either external OES ones or RGBA 2D ones.
 * create releases first, then generates and configures everything. release deletes the ids and
 * zeroes the size, which callers compare to decide when to rebuild. attachToFramebuffer binds the
 * framebuffer and attaches texture 0 as its 2D colour target, so create must have run on the
 * current GL context.
 */
package com.garteto.camera.camera.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class TextureFramebuffer {

    /**
     * -1 and an empty array mean nothing is held.
     */
    private int framebufferId = -1;
    private int[] textureIds = new int[]{};

    private int width;
    private int height;


    public void attachToFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureIds[0], 0);
    }


    public int getHeight() {
        return height;
    }

    /**
     * With nothing created the array is empty, so any index throws ArrayIndexOutOfBoundsException.
     */
    public int getTexture(int i) {
        return textureIds[i];
    }

    public int getWidth() {
        return width;
    }


    public void create(int width, int height, int texturesCount, boolean oes) {
        this.release();

        this.width = width;
        this.height = height;

        // Generate framebuffer
        int[] framebuffer = new int[1];
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        framebufferId = framebuffer[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);


        // Generate textures
        textureIds = new int[texturesCount];
        GLES20.glGenTextures(textureIds.length, textureIds, 0);

        int textureType = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;

        // Each texture is clamped at the edges, sampled nearest when shrunk and linear when
        // enlarged.
        for (int texture : textureIds) {
            GLES20.glBindTexture(textureType, texture);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            // No need to alloc memory for OES texture
            if (textureType == GLES20.GL_TEXTURE_2D) {
                GLES20.glTexImage2D(
                        GLES20.GL_TEXTURE_2D, 0,
                        GLES20.GL_RGBA,
                        this.width, this.height,
                        0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, null);
            }


        }

    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);

        framebufferId = -1;
        textureIds = new int[]{};

        // A zero size fails the callers' size comparison, so their next size check calls create.
        height = 0;
        width = 0;
    }


}
