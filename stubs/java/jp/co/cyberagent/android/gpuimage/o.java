/*
 * Stand-in, under this short name, for the query the app makes beside GPUImage's off-screen
 * renderer: o.c() is the largest texture side the GPU takes. GPUImage 2.1.0's PixelBuffer, which
 * the app renders with, has no such query.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public class o {
    /** Smallest side every GLES 2 device the app targets takes, used when no GL answers. */
    private static final int FALLBACK_MAX_SIZE = 2048;
    private static int maxTextureSize;

    public static synchronized int c() {
        if (maxTextureSize == 0) {
            maxTextureSize = queryMaxTextureSize();
        }
        return maxTextureSize;
    }

    private static int queryMaxTextureSize() {
        try {
            EGLDisplay previousDisplay = EGL14.eglGetCurrentDisplay();
            EGLContext previousContext = EGL14.eglGetCurrentContext();
            EGLSurface previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            EGLSurface previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return FALLBACK_MAX_SIZE;
            }
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return FALLBACK_MAX_SIZE;
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            int[] size = new int[1];
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            }
            if (previousContext != null && previousContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglMakeCurrent(previousDisplay, previousDraw, previousRead, previousContext);
            } else {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            return size[0] > 0 ? size[0] : FALLBACK_MAX_SIZE;
        } catch (RuntimeException | LinkageError noGl) {
            return FALLBACK_MAX_SIZE;
        }
    }
}
