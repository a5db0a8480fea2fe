package com.garteto.camera.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.camera.GeoLocation;
import com.garteto.camera.camera.ImageProcessor;
import com.garteto.camera.camera.gl.CameraGLSurfaceView;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.telroto.cloudcamera.china.R;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The camera screen of a signed-in user: the shutter's picture (the bytes the camera hands over)
 * is kept as a file of the user's; a drag on the exposure bar is kept in the camera preferences
 * and taken by the next shot, a change made by code is not, and "restore" brings back the
 * camera's own value on the bar, in the camera and in the preferences; in video mode the shutter
 * starts a recording (its time shows) and stops it, and the video is saved as the photo is.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = {CameraScreens.JpegCamera.class, CameraScreens.FileRecorder.class})
public class CameraShotTest {

    @After
    public void leave() {
        CameraScreens.close();
    }

    /** A picture taken; the save goes on in the background. */
    static void shoot(CameraActivity camera) {
        camera.findViewById(R.id.shutter_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void a_theShutterHandsThePictureToBeSavedForTheUser() throws Exception {
        Album trip = CameraScreens.ready();
        CameraActivity camera = CameraScreens.open(16, trip);
        // the GL host sizes the preview surface, which hands its texture to the camera
        ((CameraGLSurfaceView) camera.findViewById(R.id.preview_content)).onSurfaceChanged(null, 480, 640);
        camera.findViewById(R.id.shutter_button).performClick();

        // the picture's bytes are kept as a file of the user's, named by its media id
        File[] kept = new File[1];
        AccountScreens.waitFor(() -> {
            File[] files = ImageProcessor.getTempDir().listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.length() == CameraScreens.picture.length)
                    kept[0] = file;
            }
            return kept[0] != null;
        });
        assertArrayEquals(CameraScreens.picture, Files.readAllBytes(kept[0].toPath()));
        // and the photo is a media of the user's in the local database, named by that id
        saved(media -> kept[0].getName().contains(media.getId()));
    }

    /** Waits for a media of the user's in the local database that the condition takes, and hands it back. */
    static Media saved(Predicate<Media> condition) throws Exception {
        Media[] found = new Media[1];
        AccountScreens.waitFor(() -> {
            try {
                for (Media media : CameraScreens.data().getAllCameraMedias())
                    if (condition.test(media))
                        found[0] = media;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void b_aDraggedExposureIsKeptAndShotUntilRestored() throws Exception {
        Album trip = CameraScreens.ready();
        CameraActivity camera = CameraScreens.open(16, trip);
        ((CameraGLSurfaceView) camera.findViewById(R.id.preview_content)).onSurfaceChanged(null, 480, 640);
        SeekBar exposure = (SeekBar) camera.findViewById(R.id.exposure_compensation_sb);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(exposure).getOnSeekBarChangeListener();
        CameraPreferences preferences = new CameraPreferences(camera);
        preferences.init(camera, 0);
        // the bar runs over the camera's -6..6 with its 0 in the middle
        assertEquals(12, exposure.getMax());
        assertEquals(6, exposure.getProgress());

        // moved by code, not by the user: the camera keeps its value
        exposure.setProgress(0);
        shoot(camera);
        assertEquals(0, CameraScreens.shotExposure);

        drag.onStartTrackingTouch(exposure);
        exposure.setProgress(7);
        drag.onProgressChanged(exposure, 7, true);
        drag.onStopTrackingTouch(exposure);
        assertEquals(1, preferences.getInt("pref_camera_exposure_key", -9));
        shoot(camera);
        assertEquals(1, CameraScreens.shotExposure);

        camera.findViewById(R.id.restore_settings).performClick();
        assertEquals(6, exposure.getProgress());
        assertEquals(0, preferences.getInt("pref_camera_exposure_key", -9));
        shoot(camera);
        assertEquals(0, CameraScreens.shotExposure);
    }

    @Test
    public void c_theVideoShutterStartsAndStopsARecording() throws Exception {
        CameraActivity camera = videoScreen();
        View time = camera.findViewById(R.id.recording_time);

        camera.findViewById(R.id.shutter_button).performClick();
        assertEquals(View.VISIBLE, time.getVisibility());
        camera.findViewById(R.id.shutter_button).performClick();
        assertEquals(View.GONE, time.getVisibility());

        // the recorded file is saved and is a video media of the user's in the local database
        Media video = saved(media -> media.getType() == MediaType.VIDEO);
        assertArrayEquals(CameraScreens.FileRecorder.VIDEO, Files.readAllBytes(new File(video.getUri()).toPath()));
    }

    @Test
    public void d_aPictureWithoutAFixIsSavedWhenAPlaceWasResolvedBefore() throws Exception {
        Album trip = CameraScreens.ready();
        CameraActivity camera = CameraScreens.open(16, trip);
        ((CameraGLSurfaceView) camera.findViewById(R.id.preview_content)).onSurfaceChanged(null, 480, 640);
        // an earlier fix was resolved to a place; this shot comes with no location
        camera.setSaveCallback(new GeoLocation(31.23, 121.47, new Location()));
        Set<String> before = new HashSet<>();
        for (Media media : CameraScreens.data().getAllCameraMedias())
            before.add(media.getId());
        shoot(camera);

        // the picture is still a new media of the user's
        saved(media -> !before.contains(media.getId()));
    }

    @Test
    public void e_aTapFocusesTheVideoPreviewOnASecondVisitToVideo() throws Exception {
        Album trip = CameraScreens.ready();
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
        CameraActivity camera = CameraScreens.open(16, trip);
        camera.findViewById(R.id.tv_videodot).performClick();
        camera.findViewById(R.id.tv_photodot).performClick();
        camera.findViewById(R.id.tv_videodot).performClick();
        TextureView preview = textureIn(camera.findViewById(R.id.camera_app_roots));
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        ShadowLooper.idleMainLooper();

        View overlay = camera.findViewById(R.id.render_overlay);
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.focus_view).getVisibility());
    }

    /** A device whose microphone is taken: the recorder refuses the audio source, as MediaRecorder does. */
    @Implements(MediaRecorder.class)
    public static class MutedRecorder extends CameraScreens.FileRecorder {
        @Implementation
        @Override
        protected void setAudioSource(int source) {
            throw new RuntimeException("setAudioSource failed.");
        }
    }

    @Test
    @Config(shadows = MutedRecorder.class)
    public void f_aRecordingTheDeviceRefusesLeavesTheVideoScreenAsItWas() throws Exception {
        CameraActivity camera = videoScreen();

        // the shutter starts no recording: the screen goes on, its album picker still there
        camera.findViewById(R.id.shutter_button).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_album_group).getVisibility());
    }

    /** The camera on video, its preview ready. */
    static CameraActivity videoScreen() throws Exception {
        Album trip = CameraScreens.ready();
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
        CameraActivity camera = CameraScreens.open(16, trip);
        camera.findViewById(R.id.tv_videodot).performClick();
        TextureView preview = textureIn(camera.findViewById(R.id.camera_app_roots));
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        return camera;
    }

    static TextureView textureIn(View view) {
        if (view instanceof TextureView)
            return (TextureView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = textureIn(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
