package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.ETC1;
import android.opengl.GLES20;
import android.view.ViewGroup;

import com.garteto.camera.camera.gl.CameraGLSurfaceView;
import com.garteto.camera.camera.ui.CameraActivity;
import com.telroto.cloudcamera.china.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The camera's filters, chosen one by one in the filter panel: the preview's program and each
 * filter's program get shaders that declare every uniform and attribute the code looks up, and
 * every map image a filter's shader declares is loaded and bound (ETC1 ones as PKM files).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraScreens.JpegCamera.class, CameraFilterTest.RecordingGL.class, CameraFilterTest.Pkm.class})
public class CameraFilterTest {

    /** GL as the host has it, plus what the code hands it: shader sources and the names it looks up. */
    @Implements(GLES20.class)
    public static class RecordingGL extends ShadowGLES20 {
        static final StringBuffer sources = new StringBuffer();
        static final Set<String> asked = new ConcurrentSkipListSet<>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            sources.append(source).append('\n');
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            asked.add(name);
            return 1;
        }

        @Implementation
        protected static int glGetAttribLocation(int program, String name) {
            asked.add(name);
            return 1;
        }
    }

    /** ETC1's header reading (native on a device): "PKM 10", format, then big-endian sizes. */
    @Implements(ETC1.class)
    public static class Pkm {
        @Implementation
        protected static boolean isValid(Buffer header) {
            ByteBuffer b = (ByteBuffer) header;
            return b.get(0) == 'P' && b.get(1) == 'K' && b.get(2) == 'M' && b.get(3) == ' ' && b.get(4) == '1' && b.get(5) == '0';
        }

        @Implementation
        protected static int getWidth(Buffer header) {
            return ((((ByteBuffer) header).get(12) & 0xff) << 8) | (((ByteBuffer) header).get(13) & 0xff);
        }

        @Implementation
        protected static int getHeight(Buffer header) {
            return ((((ByteBuffer) header).get(14) & 0xff) << 8) | (((ByteBuffer) header).get(15) & 0xff);
        }

        @Implementation
        protected static int getEncodedDataSize(int width, int height) {
            return (width + 3) / 4 * ((height + 3) / 4) * 8;
        }
    }

    @After
    public void leave() {
        CameraScreens.close();
    }

    @Test
    public void eachFilterChosenGetsItsShaderAndItsMapImages() throws Exception {
        CameraActivity camera = CameraScreens.open(16, CameraScreens.ready());
        CameraGLSurfaceView preview = camera.findViewById(R.id.preview_content);
        ViewGroup filters = camera.findViewById(R.id.ll_filter);
        assertEquals(18, filters.getChildCount());

        // the preview's own program, drawing a camera frame through the filter it starts with
        drawn(() -> {
            preview.onSurfaceCreated(null, null);
            preview.onSurfaceChanged(null, 480, 640);
            preview.onFrameAvailable(null);
        }, preview);
        assertTrue(RecordingGL.asked.contains("uTransformM"));

        for (int n = 1; n <= filters.getChildCount(); n++) {
            ViewGroup item = (ViewGroup) filters.getChildAt(n % filters.getChildCount());
            drawn(() -> item.getChildAt(0).performClick(), preview);
            assertTrue("filter " + n, RecordingGL.asked.contains("inputImageTexture"));
        }
    }

    /** Does the step and draws a frame; every name looked up is declared, every declared map image bound. */
    static void drawn(Runnable step, CameraGLSurfaceView preview) {
        RecordingGL.sources.setLength(0);
        RecordingGL.asked.clear();
        step.run();
        preview.onDrawFrame(null);
        String sources = RecordingGL.sources.toString();
        Set<String> declared = new TreeSet<>();
        Matcher m = Pattern.compile("(?:uniform|attribute)\\s+(?:\\w+\\s+)?\\w+\\s+(\\w+)\\s*;").matcher(sources);
        while (m.find())
            declared.add(m.group(1));
        assertTrue(declared + " lacks some of " + RecordingGL.asked, declared.containsAll(RecordingGL.asked));
        for (String name : declared)
            if (name.matches("inputImageTexture\\d+"))
                assertTrue(name + " is not bound", RecordingGL.asked.contains(name));
    }
}
