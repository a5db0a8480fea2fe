/*
 * Draws an uploaded bitmap through a filter on a GL surface. Bitmap uploads and texture deletion
 * are queued from any thread and run at the start of the next onDrawFrame. That frame then hands
 * outputTexture to the filter and finally drains a second queue of after-draw tasks. Each size
 * change rebuilds an offscreen framebuffer with an RGBA texture of the surface size and leaves it
 * bound.
 */
package com.garteto.camera.camera.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class FilterRenderer implements  GLSurfaceView.Renderer{

    private int width;
    private int height;

    /**
     * Vertices -1 to 1. x, y.
     */
    private static final float[] vertexCoords = new float[]{
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    private  float[] textureCoords = TextureRotationUtil.TEXTURE_NO_ROTATION;
    private final FloatBuffer vertexBuffer; // Buffers to be passed to gl*Pointer() functions
    private final FloatBuffer textureBuffer; // must be direct java.nio.Buffers of floats

    /**
     * Id of the uploaded bitmap texture; -1 before any upload or after deleteOutputTexture.
     */
    int outputTexture = -1;
    private int[] framebufferIds = new int[1];
    /**
     * Texture attached to framebufferIds[0]; -1 means there is nothing from the current context to
     * delete.
     */
    private int renderTexture = -1;

    private c filter;

    private final Queue<Runnable> runOnDrawQueue;

    /**
     * Drained at the end of each onDrawFrame, after the filter has drawn.
     */
    private final Queue<Runnable> runAfterDrawQueue;

    public FilterRenderer(c filter){
        this.filter = filter;
        this.runOnDrawQueue = new LinkedList<>();
        this.runAfterDrawQueue = new LinkedList<>();


        vertexBuffer =
                ByteBuffer.allocateDirect(vertexCoords.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();

        vertexBuffer.put(vertexCoords).position(0);


        textureBuffer =
                ByteBuffer.allocateDirect(textureCoords.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();

        textureBuffer.put(textureCoords).position(0);



    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);


        // Disable depth test for 2D filters
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // A new surface context holds none of the earlier framebuffer objects.
        renderTexture = -1;

        filter.ifNeedInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;

        this.filter.onOutputSizeChanged(width, height);

        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());

        // Leaves the new framebuffer bound, so later draws that do not bind another framebuffer
        // render into renderTexture.
        initFramebuffer(width, height);

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued uploads and deletions run first so the filter gets the current outputTexture.
        runAll(runOnDrawQueue);

        filter.onDraw(outputTexture, vertexBuffer, textureBuffer);




        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        //in the end of the draw we run all request that should be done after
        runAll(runAfterDrawQueue);
    }

    /**
     * Builds one framebuffer whose colour attachment is a width x height RGBA texture with linear
     * filtering and edge clamping.
     */
    private void initFramebuffer(int width, int height) {
        int[] textureRedner = new int[1];
        // On a resize in the same context, the previous framebuffer and texture are deleted before
        // new ids overwrite framebufferIds and renderTexture.
        if (renderTexture != -1) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            GLES20.glDeleteTextures(1, new int[]{renderTexture}, 0);
        }
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        GLES20.glGenTextures(1, textureRedner, 0);




        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureRedner[0]);
        // A null pixel pointer allocates storage without uploading data; 1080x1920 RGBA takes
        // 1080*1920*4 = 8,294,400 bytes.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                width,
                height,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                null);

        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);

        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);

        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);



        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);

        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                textureRedner[0],
                0);


        // The unbind and rebind around storing renderTexture leave framebufferIds[0] bound, and
        // the clear then blanks the new texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        renderTexture = textureRedner[0];

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


    }

    /**
     * Tasks run while the queue lock is held, so runOnDraw callers on other threads wait until it
     * empties.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }


    /**
     * Deferred to the GL thread; resetting to -1 means the next upload passes -1 to
     * OpenGlUtils.loadTexture.
     */
    public void deleteOutputTexture(){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
                outputTexture = -1;
            }
        });
    }

    /**
     * A null bitmap is ignored; otherwise the upload runs at the next draw, passing the current id
     * to OpenGlUtils.loadTexture and keeping the id it returns, with recycled handed on unchanged.
     */
    public void loadBitmap(final Bitmap bitmap, final boolean recycled){
        if(bitmap == null){
            return;
        }

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                outputTexture = OpenGlUtils.loadTexture(bitmap, outputTexture, recycled);
            }
        });

    }




    /**
     * Nothing here requests a render, so the task runs at the next frame drawn.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawQueue) {
            runOnDrawQueue.add(runnable);
        }
    }


}
