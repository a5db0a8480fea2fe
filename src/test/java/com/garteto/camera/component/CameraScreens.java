package com.garteto.camera.component;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.garteto.camera.camera.CameraHolder;
import com.garteto.camera.camera.MediaSaveService;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.domain.Album;
import com.garteto.camera.service.UserDataService;
import com.sysalin.core.SysaLinManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * What the camera tests share: a signed-in user with an album of their own, a back camera that
 * hands the shutter the bytes a test gives it, a recorder that leaves a video file, and the camera
 * screen opened on a mode with its save service bound.
 */
final class CameraScreens {
    static byte[] picture;
    /** The exposure compensation the camera was set to when it last took a picture. */
    static int shotExposure;

    private CameraScreens() {
    }

    /** The camera hands the shutter the test's bytes as its JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shotExposure = getParameters().getExposureCompensation();
            if (shutter != null)
                shutter.onShutter();
            if (jpeg != null)
                jpeg.onPictureTaken(picture, camera);
        }
    }

    /** The recorder, stopped, leaves the test's bytes as its video file, whose frame a retriever finds. */
    @Implements(MediaRecorder.class)
    public static class FileRecorder extends ShadowMediaRecorder {
        static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), VIDEO);
                ShadowMediaMetadataRetriever.addFrame(getOutputPath(), -1, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static UserDataService data() {
        return (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
    }

    /** A signed-in user's new album, the back camera with a 640x480 picture and the bound save service. */
    static Album ready() throws Exception {
        MainScreens.loggedIn();
        // one camera holder per process: its camera thread went with the last test
        ReflectionHelpers.setStaticField(CameraHolder.class, "instance", null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        picture = jpeg.toByteArray();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        MediaSaveService saver = Robolectric.setupService(MediaSaveService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaSaveService.class), saver.onBind(null));
        Album album = data().createAlbum(RuntimeEnvironment.getApplication(), "Trip");
        data().insertAlbum(album);
        return album;
    }

    private static ActivityController<CameraActivity> screen;

    /** The camera screen on a mode (16 photo, 17 video), capturing into the album. */
    static CameraActivity open(int mode, Album album) {
        Intent intent = new Intent().putExtra("INTENT_KEY_START_MODULE", mode).putExtra("INTENT_KEY_ALBUM", album);
        screen = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        return screen.get();
    }

    /** Leaves the camera screen, which lets the camera go. */
    static void close() {
        if (screen != null)
            screen.pause().stop().destroy();
        screen = null;
    }
}
