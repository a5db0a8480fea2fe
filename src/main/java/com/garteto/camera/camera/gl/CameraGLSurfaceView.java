/*
 * Shows camera frames through a filter. Each size change builds an external (OES) texture with a
 * surface texture on it, hands that to the observer, and frames arriving on it trigger a redraw.
 * In onDrawFrame, queued tasks run first; then, if a new frame arrived, it is latched and drawn
 * with the orientation and transform matrices into filterFramebuffer's texture. That texture is
 * passed to the filter on every frame, even when no new frame came. frameAvailable is shared with
 * the frame callback under this object's lock, and filter changes go through the draw queue.
 */
package com.garteto.camera.camera.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.garteto.camera.ListenerSurfaceTexture;
import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class CameraGLSurfaceView extends GLSurfaceView
        implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {


    /**
     * Last surface size from onSurfaceChanged; setFilter reuses it when sizing a new filter.
     */
    int width, height;

    private SurfaceTexture surfaceTexture;
    private FrameObserver observer;

    /**
     * Vertices -1 to 1. x, y.
     */
    private static final float[] vertexCoords = new float[]{
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    private float[] textureCoords = TextureRotationUtil.TEXTURE_NO_ROTATION;
    private final FloatBuffer vertexBuffer; // Buffers to be passed to gl*Pointer() functions
    private final FloatBuffer textureBuffer; // must be direct java.nio.Buffers of floats
    private final FloatBuffer textureBufferCopy;

    private Context context;

    private TextureFramebuffer oesFramebuffer = new TextureFramebuffer();
    private TextureFramebuffer filterFramebuffer = new TextureFramebuffer();

    /**
     * Set by onFrameAvailable and cleared once onDrawFrame latches the frame; both methods lock
     * this object.
     */
    private boolean frameAvailable;
    jp.co.cyberagent.android.gpuimage.c filter;

    private int pendingTexture = -1;

    public final float[] orientationMatrix = new float[16];
    private float[] transformMatrix = new float[16];

    /**
     * Both stay -1 until initProgram runs in onSurfaceCreated.
     */
    protected int programId = -1;
    protected int positionHandle = -1;

    /**
     * Tasks for the GL thread, drained at the start of each onDrawFrame under the queue's own
     * lock.
     */
    private final Queue<Runnable> runOnDrawQueue;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Nothing is drawn until requestRender, which onSurfaceChanged and onFrameAvailable call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);


        // Create filter
        filter = new c();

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

        textureBufferCopy =
                ByteBuffer.allocateDirect(textureCoords.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();

        textureBuffer.put(textureCoords).position(0);


        // A zero-degree rotation leaves the identity, and the scale then flips y, so the copy pass
        // mirrors the image vertically.
        Matrix.setRotateM(orientationMatrix, 0, 0f, 0, 0, 1);
        Matrix.scaleM(orientationMatrix, 0, 1, -1, 1);

        runOnDrawQueue = new LinkedList<Runnable>();

    }


    /**
     * Builds the program that copies the external camera texture and caches its position attribute
     * handle; it needs a current GL context.
     */
    public void initProgram() {
        String fragmentShader = GPUImageFilter
                .loadShader("filter/oes_fshader.fsh", context);

        String vertexShader = GPUImageFilter
                .loadShader("filter/vshader.vsh", context);

        programId = OpenGlUtils
                .loadProgram(vertexShader, fragmentShader);

        positionHandle = GLES20.glGetAttribLocation(programId, "position");

    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);


        // Disable depth test for 2D filters
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // release zeroes each stored size, so onSurfaceChanged rebuilds both framebuffers in this
        // new context even when the size has not changed.
        oesFramebuffer.release();
        filterFramebuffer.release();


        initProgram();

        // Set up the filter on the GL thread
        filter.ifNeedInit();
    }


    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        this.width = width;
        this.height = height;
        this.filter.onOutputSizeChanged(width, height);


        // Rebuilt only when the size differs; create releases the old objects first.
        if (oesFramebuffer.getWidth() != this.width || oesFramebuffer.getHeight() != this.height) {
            oesFramebuffer.create(this.width, this.height, 1, true);
        }

        if (filterFramebuffer.getWidth() != this.width || filterFramebuffer.getHeight() != this.height) {
            filterFramebuffer.create(this.width, this.height, 1, false);
        }


        // A new surface texture wraps the fresh OES texture, and the observer is given it before
        // the old one is released.
        SurfaceTexture oldSurface = surfaceTexture;
        surfaceTexture = new ListenerSurfaceTexture(oesFramebuffer.getTexture(0));
        surfaceTexture.setOnFrameAvailableListener(this);

        if (observer != null) {
            observer.onTextureUpdate(surfaceTexture);
        }

        if (oldSurface != null) {
            oldSurface.release();
        }

        requestRender();
    }

    /**
     * Queued because the swap needs the GL thread; at the next onDrawFrame the old filter is
     * destroyed and the new one is initialized and sized to the last surface size.
     */
    public void setFilter(final c newFilter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final c oldFilter = filter;
                filter = newFilter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                filter.ifNeedInit();
                filter.onOutputSizeChanged(width, height);
                GLES20.glUseProgram(filter.getProgram());
            }
        });
    }

    @Override
    public synchronized void onDrawFrame(GL10 glUnused) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        runAll(runOnDrawQueue);

        // Without a new frame this copy is skipped and the filter is handed the texture from the
        // previous copy again.
        if (frameAvailable) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            frameAvailable = false;


            // Binds the framebuffer and attaches its texture 0, so the draw below lands in that 2D
            // texture rather than on screen.
            filterFramebuffer.attachToFramebuffer();
            {
                GLES20.glUseProgram(programId);


                // Bind vertices
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(positionHandle);


                final int orientationUniform = GLES20.glGetUniformLocation(programId, "uOrientationM");
                final int transformUniform = GLES20.glGetUniformLocation(programId, "uTransformM");

                // The fixed flip and the transform read after updateTexImage both go to the
                // shader.
                GLES20.glUniformMatrix4fv(orientationUniform, 1, false, orientationMatrix, 0);
                GLES20.glUniformMatrix4fv(transformUniform, 1, false, transformMatrix, 0);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesFramebuffer.getTexture(0));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }

            // Back to the default framebuffer so the following filter draw targets the window
            // surface.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        filter.onDraw(filterFramebuffer.getTexture(0), vertexBuffer, textureBuffer);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    public void setObserver(FrameObserver observer) {
        this.observer = observer;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }


    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May be called off the GL thread; the shared lock keeps the flag consistent with
        // onDrawFrame, and requestRender wakes the render thread.
        frameAvailable = true;
        requestRender();
    }

    /**
     * Tasks run while the queue lock is held, so runOnDraw callers on other threads wait until the
     * queue is empty.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawQueue) {
            runOnDrawQueue.add(runnable);
        }
    }



}
