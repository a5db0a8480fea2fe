/*
 * Runs video capture through a fixed lifecycle. attachTo builds the preferences, location tracker
 * and screen. preResume opens the camera, postResume turns location on, prePause stops any
 * recording, and postPause clears pending handler messages and releases the camera. A shutter
 * click toggles between startRecording, which unlocks the camera to a MediaRecorder, and
 * stopRecording, which stops the recorder, locks the camera again and passes the file to the save
 * service. The fields recording, previewing, camera and parameters are shared by all of these and
 * gate each step.
 */
package com.garteto.camera.camera.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import com.garteto.camera.camera.CameraHolder;
import com.garteto.camera.camera.CameraModeController;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.camera.CameraProxy;
import com.garteto.camera.camera.FocusCallback;
import com.garteto.camera.camera.FocusManager;
import com.garteto.camera.camera.MediaSaveService;
import com.garteto.camera.camera.LocationUpdateListener;
import com.garteto.camera.camera.SaveCallback;
import com.garteto.camera.camera.SnapshotNames;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.domain.Album;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The video mode (17): previews on the screen's TextureView, records with MediaRecorder on a
 * shutter click and stops on the next, then hands the file to the save service, which stores it as
 * a media of the chosen album. A snapshot can be taken while recording when the camera can.
 */
public class VideoModule implements CameraModeController, VideoControls, FocusCallback, SaveCallback,
        LocationUpdateListener {
    private static final String TAG = "CAM_VideoModule";
    /**
     * Focus modes handed to FocusManager, continuous video first and auto second.
     */
    private static final String[] FOCUS_MODES = { Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_AUTO };

    /**
     * Receives the delayed rotation checks (message 3) and is passed to open, autoFocus and
     * takePicture, so their callbacks arrive through it.
     */
    final VideoModuleHandler handler = new VideoModuleHandler(this);
    /**
     * Queues one name per snapshot in shutter order.
     */
    final SnapshotNames snapshotNames = new SnapshotNames();
    final SaveCallback saveCallback = this;
    CameraActivity activity;
    CameraVideoUi ui;
    FocusManager focusManager;
    Camera.Parameters parameters;
    int cameraId = 0;
    /**
     * Last device orientation rounded to a multiple of 90, or UNKNOWN before the first reading;
     * feeds getPictureRotation.
     */
    int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    int displayRotation;
    /**
     * True until preResume; while set, shutter clicks and preview taps are ignored.
     */
    boolean paused = true;
    boolean previewLocked;
    boolean orientationLocked;
    /**
     * Allows only one snapshot at a time.
     */
    boolean snapshotInProgress;
    long rotationCheckStartTime;
    String photoId;

    private CameraProxy camera;
    private LocationTracker locationRequest;
    private CameraPreferences preferences;
    private MediaSaveService saveService;
    /**
     * Non-null only from startRecording until runInBackground takes it.
     */
    private MediaRecorder recorder;
    private String videoPath;
    private String lastMediaId;
    private long recordingStart;
    private boolean recording;
    /**
     * Keeps startPreview from starting twice; cleared by release and closeCamera.
     */
    private boolean previewing;
    private int state;
    private int videoWidth;
    private int videoHeight;

    @Override
    public void attachTo(CameraActivity activity, View root) {
        this.activity = activity;
        preferences = new CameraPreferences(activity);
        locationRequest = new LocationTracker(activity, this);
        ui = new CameraVideoUi(activity, this, root);
    }

    @Override
    public void preResume() {
        // Cleared before opening so the shutter works as soon as the camera is there.
        paused = false;
        openCamera(cameraId);
    }

    @Override
    public void postResume() {
        locationRequest.setEnabled(true);
        ui.attachDisplayListener();
        ui.updateThumbnail();
    }

    @Override
    public void prePause() {
        paused = true;
        // A running recording is finished here, before postPause releases the camera it uses.
        if (recording) {
            stopRecording();
        }
        locationRequest.setEnabled(false);
        ui.resetRootView();
    }

    @Override
    public void postPause() {
        // Drops pending messages such as the rotation re-check, so none of them runs against a
        // closed camera.
        handler.removeCallbacksAndMessages(null);
        closeCamera();
    }

    @Override
    public void destroy() {
        ui.removeVideoModule();
    }

    /** Opens the camera (message 8 re-runs this) and starts the preview once the texture exists. */
    void openCamera(int id) {
        cameraId = id;
        // A null result leaves the mode without a camera; the methods below that use the camera
        // check for null first.
        camera = CameraHolder.getInstance().open(handler, cameraId, activity.getCameraListener());
        if (camera == null) {
            return;
        }
        preferences.init(activity, cameraId);
        parameters = camera.getParameters();
        // The saved flash mode is applied only if this camera lists it as supported.
        String flash = preferences.getString("pref_camera_flashmode_key", null);
        if (flash != null && CameraUtils.isSupported(flash, parameters.getSupportedFlashModes())) {
            parameters.setFlashMode(flash);
        }
        if (CameraUtils.isContinuousVideoSupported(parameters)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        // The front flag compares cameraId with the CAMERA_FACING_FRONT constant, so id 1 counts
        // as front.
        focusManager = new FocusManager(FOCUS_MODES, parameters, this,
                cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT, Looper.getMainLooper(), ui);
        ui.applyCameraParameters(parameters);
        updateDisplayRotation();
        // Does nothing yet if the texture is missing; resume() starts the preview once it arrives.
        startPreview();
    }

    private void closeCamera() {
        if (focusManager != null) {
            focusManager.cancelDelayed();
        }
        previewing = false;
        CameraHolder.getInstance().release();
        camera = null;
    }

    private void startPreview() {
        // Needs both a camera and a texture, and starts the preview at most once until previewing
        // is cleared.
        if (camera == null || ui.getSurfaceTexture() == null || previewing) {
            return;
        }
        camera.setPreviewTexture(ui.getSurfaceTexture());
        camera.startPreview();
        previewing = true;
        Camera.Size size = parameters.getPreviewSize();
        if (size != null) {
            ui.setPreviewSize(size.width, size.height);
        }
    }

    /** Turns the preview to the display's rotation; re-checked for a while (message 3). */
    void updateDisplayRotation() {
        displayRotation = CameraUtils.getDisplayRotation(activity);
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Back camera mounted at 90 with the display at 0: (90 - 0 + 360) % 360 = 90. Front camera
        // at 270 with the display at 90: (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0; the front
        // formula undoes the mirroring.
        int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + displayRotation) % 360) % 360
                : (info.orientation - displayRotation + 360) % 360;
        camera.setDisplayOrientation(degrees);
        if (focusManager != null) {
            focusManager.setOrientation(degrees);
        }
        rotationCheckStartTime = SystemClock.uptimeMillis();
        // Removing the old message first keeps only one re-check pending.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 100);
    }

    /** Applies the parameters changed while recording could not take them. */
    void performDelayedUpdate() {
        // While recording, parameters changed meanwhile stay unapplied.
        if (camera != null && parameters != null && !recording) {
            camera.setParameters(parameters);
        }
    }

    /** Stops the recorder off the main thread (ModuleWorkerThread). */
    void runInBackground() {
        MediaRecorder stopping = recorder;
        // The field is cleared first, so a second call finds null and returns.
        recorder = null;
        if (stopping == null) {
            return;
        }
        try {
            // stop throws when the recorder has no valid data, for example when it is stopped
            // right after starting. The file is then deleted and videoPath set to null, which
            // makes stopRecording skip the handover.
            stopping.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "stop failed", e);
            new File(videoPath).delete();
            videoPath = null;
        }
        // Reached after a successful stop and after a failed one alike.
        stopping.release();
    }

    // ---- recording ----

    /** A shutter click: starts recording, or stops it. */
    @Override
    public void onShutterClick() {
        if (paused || camera == null) {
            return;
        }
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /** A half press does nothing for video. */
    @Override
    public void onShutterPressed(boolean pressed) {
    }

    private void startRecording() {
        // Without a save service there is nowhere to hand the file, so recording does not start.
        if (saveService == null) {
            return;
        }
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        File dir = new File(activity.getExternalFilesDir(null), "video");
        dir.mkdirs();
        // The file is named "VID_" plus the current time as yyyyMMdd_HHmmss with ".mp4", in a
        // "video" folder of the app's external files.
        videoPath = new File(dir, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date()) + ".mp4").getAbsolutePath();
        videoWidth = profile.videoFrameWidth;
        videoHeight = profile.videoFrameHeight;
        recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before the recorder takes it. The setters run in
            // MediaRecorder's required order: sources, then profile and output, then prepare and
            // start.
            camera.unlock();
            recorder.setCamera(camera.getCamera());
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(profile);
            recorder.setOutputFile(videoPath);
            recorder.setOrientationHint(CameraUtils.getPictureRotation(cameraId, orientation));
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "Could not start recording", e);
            recorder.release();
            recorder = null;
            camera.lock();
            return;
        }
        recording = true;
        recordingStart = SystemClock.uptimeMillis();
        ui.setRecording(true);
    }

    /**
     * Stops the recorder and hands the file over as "mediaId|resourceId|path", with its duration,
     * size, place and the album of the screen; the resource is named after the day
     * ("yyyyMMdd/android<id>.mp4").
     */
    private void stopRecording() {
        // Cleared first, so updateOrientation takes readings again and a repeated stop does not
        // rerun this.
        recording = false;
        long duration = SystemClock.uptimeMillis() - recordingStart;
        // Stops and releases the recorder; a failed stop has already cleared videoPath.
        runInBackground();
        if (camera != null) {
            // Takes the camera back from the recorder so preview and parameters work again.
            camera.lock();
        }
        ui.setRecording(false);
        if (videoPath == null || saveService == null) {
            return;
        }
        String mediaId = UUID.randomUUID().toString();
        lastMediaId = mediaId;
        // For example "<yyyyMMdd>/android<uuid>.mp4", with the same uuid as mediaId.
        String resourceId = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                + "/android" + mediaId + ".mp4";
        ContentValues values = new ContentValues();
        // The title is the together album's remote id only in mode 32 with such an album set;
        // otherwise it is null.
        values.put("title", activity.getCurrentMode() == 32 && activity.getTogetherAlbum() != null
                ? activity.getTogetherAlbum().getRemoteId() : null);
        values.put("_data", videoPath);
        values.put("mime_type", "video/mp4");
        Album album = activity.getAlbum();
        // mediaId, resourceId and path travel as one "|"-joined string; this object gets the
        // onThumbnail and onSaved callbacks.
        saveService.addVideoWithResolver(mediaId + "|" + resourceId + "|" + videoPath, duration, videoWidth,
                videoHeight, locationRequest.getLocation(), values, this, activity.getContentResolver(),
                album == null ? null : album.getId());
        // Cleared so a later stop cannot hand over the same file again.
        videoPath = null;
    }

    @Override
    public void onThumbnail(Bitmap bitmap) {
        ui.showCaptureAnimation(bitmap);
    }

    @Override
    public void onSaved(Uri uri) {
        ui.updateThumbnail();
    }

    // ---- VideoControls, as the video screen calls them ----

    /** The camera in use (0 back, 1 front). */
    @Override
    public int getCameraId() {
        return cameraId;
    }

    /** Switches between the back and front camera. */
    @Override
    public void switchCamera() {
        // Refused while recording, since the recorder holds the camera, and on devices with fewer
        // than two cameras.
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        closeCamera();
        openCamera(cameraId == 0 ? 1 : 0);
    }

    /** Takes a snapshot while recording. */
    @Override
    public void takeSnapshot() {
        // A snapshot needs a running recording, no snapshot already in progress, a camera, and
        // parameters that allow video snapshots.
        if (!recording || snapshotInProgress || camera == null
                || !CameraUtils.supportsSnapshot(parameters)) {
            return;
        }
        snapshotInProgress = true;
        // The name is queued before the capture, so the JPEG is matched to this shutter time.
        snapshotNames.nameNewImage(System.currentTimeMillis());
        // The rotation is set before takePicture so the JPEG carries it; orientation stays frozen
        // while recording, so snapshots use the angle from when recording started.
        parameters.setRotation(CameraUtils.getPictureRotation(cameraId, orientation));
        camera.setParameters(parameters);
        camera.takePicture(handler, new PictureSaveCallback(this, locationRequest.getLocation()));
    }

    /** The media id of the last video recorded, which the thumbnail opens in the viewer. */
    @Override
    public String getLastMediaId() {
        return lastMediaId;
    }

    @Override
    public void setFlashMode(String flashMode) {
        // Unsupported modes are ignored. A supported mode is stored, so openCamera applies it
        // again next time.
        if (parameters == null || !CameraUtils.isSupported(flashMode, parameters.getSupportedFlashModes())) {
            return;
        }
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
        preferences.edit().putString("pref_camera_flashmode_key", flashMode).apply();
    }

    @Override
    public void setFocusMode(String focusMode) {
        if (parameters == null || !CameraUtils.isSupported(focusMode, parameters.getSupportedFocusModes())) {
            return;
        }
        parameters.setFocusMode(focusMode);
        camera.setParameters(parameters);
    }

    /** A tap on the preview focuses there. */
    @Override
    public void onPreviewTap(View view, int x, int y) {
        if (focusManager != null && !paused) {
            if (view != null) {
                // Focus bounds are refreshed from the view's current size before each tap.
                focusManager.setFocusBounds(0, 0, view.getWidth(), view.getHeight());
            }
            focusManager.onTouchFocus(x, y);
        }
    }

    @Override
    public void updateFocusBounds(View view) {
        if (focusManager != null && view != null) {
            focusManager.setFocusBounds(0, 0, view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void resetFocus(View view) {
        if (focusManager != null) {
            focusManager.resetFocus();
        }
    }

    /** Video keeps no review step: a recording is saved as soon as it stops. */
    @Override
    public boolean hasReviewStep() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int getModeIndex(int index) {
        return index;
    }

    @Override
    public void onReviewPlayClicked(View view) {
    }

    @Override
    public void onReviewDoneClicked(View view) {
    }

    @Override
    public void onReviewCancelClicked(View view) {
    }

    /** The preview texture is there: the preview starts. */
    @Override
    public void resume() {
        startPreview();
    }

    /** A recording running is stopped. */
    @Override
    public void pause() {
        if (recording) {
            stopRecording();
        }
    }

    /** The preview texture is gone. */
    @Override
    public void release() {
        // stopPreview only runs if the preview was started; clearing previewing lets startPreview
        // run on the next texture.
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    // ---- focus ----

    @Override
    public void onFocusStart() {
        if (camera != null) {
            // FocusManager asks for this; the result comes back through ModuleCallbackAdapter on
            // the handler.
            camera.autoFocus(handler, new ModuleCallbackAdapter(this));
        }
    }

    @Override
    public void onFocusCancel() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    @Override
    public boolean canClearFocus() {
        return true;
    }

    @Override
    public void onFocusTimeout() {
    }

    @Override
    public void onFocusMoved() {
    }

    @Override
    public void onFocusUpdate() {
    }

    // ---- location ----

    @Override
    public void onLocation(Location location) {
    }

    @Override
    public void onGpsAvailable(boolean available) {
    }

    @Override
    public void onLocationStopped() {
    }

    // ---- mode ----

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void attachSaveService(MediaSaveService service) {
        saveService = service;
    }

    @Override
    public void setRotation(int rotation) {
        updateOrientation(rotation);
    }

    @Override
    public void updateOrientation(int orientation) {
        // Ignored while recording, so the orientation hint and snapshot rotation stay fixed for
        // the whole recording.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || recording) {
            return;
        }
        // Rounds to the nearest multiple of 90: 100 becomes 145 / 90 * 90 = 90, and 350 becomes
        // 395 / 90 * 90 = 360, then % 360 gives 0.
        this.orientation = ((orientation + 45) / 90 * 90) % 360;
    }

    /** Back stops a recording instead of leaving. */
    @Override
    public boolean handleBackPressed() {
        // Back ends a recording and is consumed; otherwise the screen decides by closing an open
        // overlay.
        if (recording) {
            stopRecording();
            return true;
        }
        return ui.closeOverlay();
    }

    /** No screen is started for a result from the video mode. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
