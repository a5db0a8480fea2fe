/*
 * Drives one camera through the activity's lifecycle: preResume opens it and puts the stored user
 * settings onto its parameters, postResume starts location tracking, prePause cancels pending
 * handler posts and stops tracking, and postPause releases the camera. A single Camera.Parameters
 * object is the shared state; the settings setters, the focus callbacks and capture all edit it
 * and push it with applyParameters, and most setters also persist the choice in CameraPreferences.
 * The preview needs both an open camera and the GL texture, so whichever of the two arrives last
 * starts it. A shutter click sets capturing, counts timerDelay seconds down on the main-thread
 * handler, then captures, and onPictureTaken or onPictureFailed clears capturing again.
 */
package com.garteto.camera.camera;

import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;

import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.camera.ui.CameraUiController;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.TogetherAlbum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The photo mode (modes 16 photo, 32 shared album, 64 family): opens the camera with the settings
 * kept in CameraPreferences, runs the preview on the screen's GL texture, focuses where tapped,
 * and on the shutter (after the self-timer) takes a picture that the save service stores as a
 * media of the chosen album, with the chosen filter and frame.
 */
public class PhotoModeController implements CameraModule, CameraModeController, FocusCallback, FocusListener,
		PictureTakenCallback, SaveCallback {
	/**
	 * The focus modes handed to each FocusManager that openCamera creates.
	 */
	private static final String[] FOCUS_MODES = { Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
			Camera.Parameters.FOCUS_MODE_AUTO };

	/**
	 * Main-looper handler for camera callbacks, self-timer ticks and the deferred preview start;
	 * prePause clears every pending post on it, which also stops a running countdown.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraActivity activity;
	private CameraUiController ui;
	private CameraPreferences preferences;
	private LocationTracker locationRequest;
	private MediaSaveService saveService;
	private CameraProxy camera;
	private Camera.Parameters parameters;
	private FocusManager focusManager;
	private SurfaceTexture previewTexture;
	/**
	 * Also returned as the camera facing by getCameraFacing; it starts at 0 and only
	 * initiateSwitchCamera changes it.
	 */
	private int cameraId = 0;
	private int state;
	private int rotation;
	/**
	 * Last device angle, rounded to a quarter turn, used for the picture rotation in capture; it
	 * stays unknown until updateOrientation receives a known angle.
	 */
	private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	/**
	 * Self-timer length in seconds; 0 or less captures at once.
	 */
	private int timerDelay;
	private int countdown;
	/**
	 * True until preResume and again after prePause; while set, shutter clicks and focus results
	 * are ignored and onPictureTaken does not restart the preview.
	 */
	private boolean paused = true;
	/**
	 * Set from a shutter click until the picture arrives, fails, is abandoned or the mode pauses;
	 * it drops further clicks and takes the back key.
	 */
	private boolean capturing;
	/**
	 * When true, a preview tap moves the metering area instead of starting a touch focus.
	 */
	private boolean meteringEnabled;

	@Override
	public void attachTo(CameraActivity activity, View root) {
		this.activity = activity;
		preferences = new CameraPreferences(activity);
		// Preferences are initialised for the current camera here and again in openCamera, because
		// initiateSwitchCamera can change cameraId in between.
		preferences.init(activity, cameraId);
		ui = new CameraUiController(activity, this, root);
		// The UI controller doubles as the callback for location updates.
		locationRequest = new LocationTracker(activity, ui);
		// A new photo mode starts in the screen's current mode; -1 marks the call as coming from
		// outside a transition.
		ui.switchMode(-1, activity.getCurrentMode());
	}

	@Override
	public void preResume() {
		paused = false;
		openCamera();
	}

	@Override
	public void postResume() {
		ui.onResume();
		locationRequest.setEnabled(true);
	}

	@Override
	public void prePause() {
		paused = true;
		// Removing every pending post cancels a self-timer tick and a deferred preview start;
		// capturing is reset by hand because the tick that would have led to clearing it is gone.
		handler.removeCallbacksAndMessages(null);
		capturing = false;
		ui.onPause();
		locationRequest.setEnabled(false);
	}

	@Override
	public void postPause() {
		closeCamera();
	}

	@Override
	public void destroy() {
		ui.refreshRootView();
	}

	private void openCamera() {
		// CameraHolder owns the device; on a null return the mode stays without a camera and the
		// later calls that check camera do nothing.
		camera = CameraHolder.getInstance().open(handler, cameraId, activity.getCameraListener());
		if (camera == null) {
			return;
		}
		preferences.init(activity, cameraId);
		parameters = camera.getParameters();
		// Defaults are recorded before the stored settings overwrite the parameters, so they hold
		// the camera's own values.
		recordDefaults();
		applyStoredSettings();
		chooseSizes();
		// Everything set above reaches the camera in one setParameters call, before FocusManager
		// is built on the same parameters object.
		camera.setParameters(parameters);
		boolean mirror = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
		// mirror is true only for the front camera.
		focusManager = new FocusManager(FOCUS_MODES, parameters, this, mirror, Looper.getMainLooper(), ui);
		int displayOrientation = getDisplayOrientation();
		camera.setDisplayOrientation(displayOrientation);
		focusManager.setOrientation(displayOrientation);
		ui.setDisplayOrientation(displayOrientation);
		ui.initShutter();
		ui.applyZoom(parameters);
		// Does nothing yet when the texture has not arrived; onPreviewTextureReady starts the
		// preview later.
		startPreview();
	}

	private void closeCamera() {
		if (focusManager != null) {
			// Stops FocusManager's delayed work before the camera is released.
			focusManager.cancelDelayed();
		}
		CameraHolder.getInstance().release();
		// With camera null, shutter, tap and focus calls do nothing until it is reopened;
		// parameters and focusManager remain for the getters.
		camera = null;
	}

	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = CameraUtils.getDisplayRotation(activity);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front camera is mirrored, so its angle is negated: orientation 270 with display
			// rotation 90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0. For a back camera
			// with orientation 90 and rotation 270: (90 - 270 + 360) % 360 = 180.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * The screen shows the preview in a frame 4:3 as tall as it is wide, so the largest 4:3 picture
	 * is taken and the 4:3 preview closest to the screen's width is shown; without a 4:3 size the
	 * camera's own stays.
	 */
	private void chooseSizes() {
		// Integer.MAX_VALUE puts no cap on the picture size.
		Camera.Size picture = largest43(parameters.getSupportedPictureSizes(), Integer.MAX_VALUE);
		if (picture != null) {
			parameters.setPictureSize(picture.width, picture.height);
		}
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Sizes are landscape, so width is the long side; a screen 1080 pixels wide caps it at
		// 1440, which allows 1440x1080 but not 1920x1440.
		Camera.Size preview = largest43(parameters.getSupportedPreviewSizes(), screenWidth * 4 / 3);
		// When every 4:3 preview is wider than that cap, the largest 4:3 one is used anyway.
		if (preview == null) {
			preview = largest43(parameters.getSupportedPreviewSizes(), Integer.MAX_VALUE);
		}
		if (preview != null) {
			parameters.setPreviewSize(preview.width, preview.height);
		}
	}

	/** The largest size of ratio 4:3 (in landscape, as cameras give them) no longer than maxLong. */
	private static Camera.Size largest43(List<Camera.Size> sizes, int maxLong) {
		Camera.Size best = null;
		if (sizes == null) {
			return null;
		}
		for (Camera.Size size : sizes) {
			// Exact ratio test in integers: 640x480 passes (1920 == 1920) while 1280x720 fails
			// (3840 != 2880).
			if (size.width * 3 != size.height * 4 || size.width > maxLong) {
				continue;
			}
			// Among sizes of equal width the first one listed is kept.
			if (best == null || size.width > best.width) {
				best = size;
			}
		}
		return best;
	}

	/** The camera's own values are kept once as the defaults that "reset" brings back. */
	private void recordDefaults() {
		SharedPreferences.Editor editor = preferences.edit();
		putDefault(editor, "pref_default_camera_whitebalance_key", parameters.getWhiteBalance());
		putDefault(editor, "pref_default_camera_focusmode_key", parameters.getFocusMode());
		putDefault(editor, "pref_default_effects_mode", parameters.getColorEffect());
		putDefault(editor, "pref_default_camera_scenemode_key", parameters.getSceneMode());
		// These vendor keys are read by name; a camera that lacks one returns null and putDefault
		// stores nothing for it.
		putDefault(editor, "pref_default_iso", parameters.get("iso"));
		putDefault(editor, "pref_default_contrast", parameters.get("contrast"));
		putDefault(editor, "pref_default_sharpness", parameters.get("sharpness"));
		putDefault(editor, "pref_default_saturation", parameters.get("saturation"));
		// Exposure is an int, so it is handled outside putDefault and stored even when the
		// camera's value is 0.
		if (!preferences.contains("pref_default_exposure_compensation")) {
			editor.putInt("pref_default_exposure_compensation", parameters.getExposureCompensation());
		}
		editor.apply();
	}

	private void putDefault(SharedPreferences.Editor editor, String key, String value) {
		// A key that already exists is never overwritten, so the defaults keep the values seen
		// first.
		if (value != null && !preferences.contains(key)) {
			editor.putString(key, value);
		}
	}

	/** What the user chose for this camera goes back onto its parameters. */
	private void applyStoredSettings() {
		String flash = preferences.getString("pref_camera_flashmode_key", null);
		// Each stored choice is applied only if this camera lists it as supported; otherwise the
		// camera's current value stays.
		if (flash != null && CameraUtils.isSupported(flash, parameters.getSupportedFlashModes())) {
			parameters.setFlashMode(flash);
		}
		String value = preferences.getString("pref_camera_whitebalance_key", null);
		if (value != null && CameraUtils.isSupported(value, parameters.getSupportedWhiteBalance())) {
			parameters.setWhiteBalance(value);
		}
		value = preferences.getString("pref_camera_coloreffect_key", null);
		if (value != null && CameraUtils.isSupported(value, parameters.getSupportedColorEffects())) {
			parameters.setColorEffect(value);
		}
		value = preferences.getString("pref_camera_scenemode_key", null);
		if (value != null && CameraUtils.isSupported(value, parameters.getSupportedSceneModes())) {
			parameters.setSceneMode(value);
		}
		value = preferences.getString("pref_camera_focusmode_key", null);
		if (value != null && CameraUtils.isSupported(value, parameters.getSupportedFocusModes())) {
			parameters.setFocusMode(value);
		}
		if (preferences.contains("pref_camera_exposure_key")) {
			// The stored exposure goes through clampExposure with this camera's minimum and
			// maximum before it is set.
			parameters.setExposureCompensation(clampExposure(preferences.getInt("pref_camera_exposure_key", 0)));
		}
		// These vendor keys are set without a support check, from the pref_camera_<key>_key
		// entries that setParamValue writes.
		for (String key : new String[] { "iso", "contrast", "sharpness", "saturation" }) {
			value = preferences.getString("pref_camera_" + key + "_key", null);
			if (value != null) {
				parameters.set(key, value);
			}
		}
	}

	private int clampExposure(int value) {
		return CameraUtils.clamp(value, parameters.getMinExposureCompensation(), parameters.getMaxExposureCompensation());
	}

	private void startPreview() {
		// Called from openCamera and from onPreviewTextureReady; whichever comes second finds both
		// values set and starts the preview.
		if (camera == null || previewTexture == null) {
			return;
		}
		camera.setPreviewTexture(previewTexture);
		camera.startPreview();
		ui.onPreviewStarted();
	}

	private void applyParameters() {
		// Edits made while no camera is open remain only in the parameters object.
		if (camera != null && parameters != null) {
			camera.setParameters(parameters);
		}
	}

	private void save(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	// ---- the shutter ----

	/** A shutter click: counts the self-timer down, then captures. */
	@Override
	public void onShutterClick() {
		if (camera == null || paused || capturing) {
			return;
		}
		capturing = true;
		// countdown is reloaded on each click, so a change of timerDelay applies to the next shot.
		countdown = timerDelay;
		if (countdown > 0) {
			tick();
		} else {
			capture();
		}
	}

	private void tick() {
		// With timerDelay 3 the UI shows 3, 2 and 1 one second apart, and the fourth call
		// captures, about three seconds after the click.
		if (countdown <= 0) {
			capture();
			return;
		}
		ui.setCaptureState(countdown);
		countdown--;
		// Posted on the shared handler, so prePause's removeCallbacksAndMessages cancels the rest
		// of the countdown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		}, 1000);
	}

	/** A half press of the shutter holds the focus until it is let go. */
	@Override
	public void onShutterPressed(boolean pressed) {
		// focusManager is null until a camera has opened once.
		if (focusManager == null) {
			return;
		}
		if (pressed) {
			focusManager.onHalfPress();
		} else {
			focusManager.onHalfPressRelease();
		}
	}

	private void capture() {
		// Without a camera, without an attached save service, or with its queue full, the shot is
		// abandoned and the shutter state reset so that another click works.
		if (camera == null || saveService == null || saveService.isQueueFull()) {
			capturing = false;
			ui.setCaptureState(0);
			return;
		}
		// The rotation comes from the last rounded device angle.
		parameters.setRotation(CameraUtils.getPictureRotation(cameraId, orientation));
		Location location = locationRequest.getLocation();
		// Earlier GPS tags are cleared first, so a shot without a fix carries none from a previous
		// shot.
		parameters.removeGpsData();
		if (location != null) {
			parameters.setGpsLatitude(location.getLatitude());
			parameters.setGpsLongitude(location.getLongitude());
			parameters.setGpsAltitude(location.getAltitude());
			// Location time is in milliseconds while the GPS timestamp takes seconds, hence the
			// division by 1000.
			parameters.setGpsTimestamp(location.getTime() / 1000);
			parameters.setGpsProcessingMethod(location.getProvider());
		}
		// Rotation and GPS data have to reach the camera before takePicture.
		applyParameters();
		ui.hideFlashOverlay();
		// The outcome comes back through this handler to onPictureTaken or onPictureFailed.
		camera.takePicture(handler, this);
	}

	/**
	 * The JPEG goes to the save service under a new media id, as a resource named after the day
	 * ("yyyyMMdd/android<id>.jpg"), into the album of the mode: the chosen album (photo), the
	 * shared album (32) or the family album (64).
	 */
	@Override
	public void onPictureTaken(byte[] data, CameraProxy camera) {
		capturing = false;
		ui.setCaptureState(0);
		// The preview is restarted only if the mode has not paused in the meantime.
		if (!paused) {
			camera.startPreview();
		}
		if (data == null) {
			return;
		}
		ExifReader exif = new ExifReader(data);
		int exifOrientation = exif.getOrientation();
		Camera.Size size = parameters.getPictureSize();
		int width = size.width;
		int height = size.height;
		// A 90 or 270 EXIF orientation swaps the sides: a 4000x3000 picture at 90 is recorded as
		// 3000x4000.
		if (exifOrientation % 180 != 0) {
			width = size.height;
			height = size.width;
		}
		long dateTaken = System.currentTimeMillis();
		// One random UUID serves as the media id and as part of the resource name.
		String mediaId = UUID.randomUUID().toString();
		// Locale.US keeps the date digits in ASCII whatever the device locale.
		String resourceId = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(dateTaken))
				+ "/android" + mediaId + ".jpg";
		String title = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date(dateTaken));
		// Exactly one of the three album ids can be set, picked by the current mode; any mode
		// other than 32 or 64 uses the plain album, and a missing album leaves its id null.
		int mode = activity.getCurrentMode();
		String togetherAlbumId = null;
		String albumId = null;
		String familyAlbumId = null;
		if (mode == 32) {
			TogetherAlbum together = activity.getTogetherAlbum();
			togetherAlbumId = together == null ? null : together.getRemoteId();
		} else if (mode == 64) {
			FamilyAlbum family = activity.getFamilyAlbum();
			familyAlbumId = family == null ? null : family.getId();
		} else {
			Album album = activity.getAlbum();
			albumId = album == null ? null : album.getId();
		}
		// The filter index and whether grid mode is 1 go along with the picture; this controller
		// receives the save service's onThumbnail and onSaved callbacks.
		saveService.addImage(togetherAlbumId, data, title, dateTaken, locationRequest.getLocation(), width, height,
				exifOrientation, exif, this, mediaId, resourceId, activity, ui.getFilterIndex(), ui.getGridMode() == 1,
				albumId, familyAlbumId);
	}

	@Override
	public void onPictureFailed() {
		capturing = false;
		ui.setCaptureState(0);
	}

	@Override
	public void onThumbnail(Bitmap bitmap) {
		ui.setThumbnail(bitmap);
	}

	@Override
	public void onSaved(Uri uri) {
		// A null uri is not passed on to the activity.
		if (uri != null) {
			activity.onNewMedia(uri);
		}
	}

	// ---- focus ----

	@Override
	public void onPreviewTextureReady(SurfaceTexture texture) {
		// The texture is stored at once, but the preview start is posted, so it runs on the main
		// thread after this call returns.
		previewTexture = texture;
		handler.post(new Runnable() {
			@Override
			public void run() {
				startPreview();
			}
		});
	}

	@Override
	public void setPreviewRect(int left, int top, int width, int height) {
		if (focusManager != null) {
			focusManager.setFocusBounds(left, top, width, height);
		}
	}

	@Override
	public void onPreviewTap(View view, int x, int y) {
		if (focusManager == null || camera == null) {
			return;
		}
		// When metering is on, a tap only moves the metering area and starts no autofocus.
		if (meteringEnabled) {
			setMeteringPoint(x, y);
		} else {
			focusManager.onTouchFocus(x, y);
		}
	}

	@Override
	public boolean supportsMetering() {
		return parameters != null && CameraUtils.isMeteringAreaSupported(parameters);
	}

	@Override
	public void enableMetering(boolean enabled) {
		// Metering turns on only when this camera supports metering areas, so the request has no
		// effect on other cameras and taps keep focusing.
		meteringEnabled = enabled && supportsMetering();
	}

	@Override
	public void setMeteringPoint(int x, int y) {
		if (focusManager == null || !supportsMetering()) {
			return;
		}
		// The point is added in FocusManager first, then its whole metering list is copied onto
		// the parameters and pushed to the camera.
		focusManager.addMeteringArea(x, y);
		parameters.setMeteringAreas(toAreas(focusManager.getMeteringAreas()));
		applyParameters();
	}

	/**
	 * Each element is cast to Camera.Area, so any other element type throws ClassCastException; a
	 * null list stays null.
	 */
	private static List<Camera.Area> toAreas(List list) {
		if (list == null) {
			return null;
		}
		List<Camera.Area> areas = new ArrayList<Camera.Area>();
		for (Object area : list) {
			areas.add((Camera.Area) area);
		}
		return areas;
	}

	@Override
	public void onFocusStart() {
		if (camera != null) {
			// The autofocus result returns to onFocusResult through the main handler.
			camera.autoFocus(handler, this);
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
		// Focus may be cleared only while no capture or countdown is running.
		return !capturing;
	}

	@Override
	public void onFocusTimeout() {
		// A timeout applies the focus mode the same way as a focus update.
		onFocusUpdate();
	}

	@Override
	public void onFocusMoved() {
		if (parameters == null) {
			return;
		}
		// Areas are only written into the parameters here; they reach the camera on the next
		// applyParameters, for example in onFocusUpdate.
		if (CameraUtils.isFocusAreaSupported(parameters)) {
			parameters.setFocusAreas(toAreas(focusManager.getFocusAreas()));
		}
		if (CameraUtils.isMeteringAreaSupported(parameters)) {
			parameters.setMeteringAreas(toAreas(focusManager.getMeteringAreas()));
		}
	}

	@Override
	public void onFocusUpdate() {
		if (parameters == null) {
			return;
		}
		String mode = focusManager.getFocusMode();
		// FocusManager's mode is set only if this camera supports it, but the parameters are
		// pushed in either case.
		if (CameraUtils.isSupported(mode, parameters.getSupportedFocusModes())) {
			parameters.setFocusMode(mode);
		}
		applyParameters();
	}

	@Override
	public void onFocusResult(boolean success, CameraProxy camera) {
		// Results that arrive after prePause are ignored.
		if (!paused && focusManager != null) {
			focusManager.onAutoFocusResult(success, false);
		}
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
		this.rotation = rotation;
		// The stored rotation is also passed through updateOrientation.
		updateOrientation(rotation);
	}

	/** The device angle, rounded to the nearest quarter turn. */
	@Override
	public void updateOrientation(int orientation) {
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		// Rounds to the nearest quarter turn: 44 gives 0, 100 gives 145 / 90 * 90 = 90, and 320
		// gives 365 / 90 * 90 = 360, which % 360 turns into 0.
		this.orientation = ((orientation + 45) / 90 * 90) % 360;
	}

	/** The back key is taken (ignored) while a capture or its countdown runs. */
	@Override
	public boolean handleBackPressed() {
		return capturing;
	}

	/** No screen is started for a result from the photo mode. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Moves between the photo, shared-album and family modes without reopening the camera. */
	public void transition(int oldMode, int newMode) {
		// Only the UI changes; the open camera and its preview stay as they are.
		ui.switchMode(oldMode, newMode);
	}

	public void setUnreadCount(int unreadCount) {
		ui.setFamilyUnreadCount(unreadCount);
	}

	// ---- settings ----

	@Override
	public int getCameraFacing() {
		return cameraId;
	}

	@Override
	public void initiateSwitchCamera(int cameraFacing) {
		// A request for the current id, or for an id at or beyond the device's camera count, is
		// ignored.
		if (cameraFacing == cameraId || cameraFacing >= Camera.getNumberOfCameras()) {
			return;
		}
		// The old camera is released before cameraId changes; while paused only the id changes,
		// and the next preResume opens the new camera.
		closeCamera();
		cameraId = cameraFacing;
		if (!paused) {
			openCamera();
		}
	}

	@Override
	public void setTimerDelay(int seconds) {
		timerDelay = seconds;
	}

	@Override
	public void setFlashMode(String flashMode, boolean save) {
		// A flash mode the camera does not support is not applied, yet with save it is still
		// stored; applyStoredSettings applies it later only if supported.
		if (parameters != null && CameraUtils.isSupported(flashMode, parameters.getSupportedFlashModes())) {
			parameters.setFlashMode(flashMode);
			applyParameters();
		}
		if (save) {
			save("pref_camera_flashmode_key", flashMode);
		}
	}

	@Override
	public LocationTracker getLocationTracker() {
		return locationRequest;
	}

	@Override
	public String getPendingAlbumId() {
		return ui.getTogetherAlbumRemoteId();
	}

	@Override
	public void refreshSettings() {
		if (camera != null) {
			// Re-reads the parameters from the camera, dropping any edits that were never pushed.
			parameters = camera.getParameters();
		}
	}

	@Override
	public String getWhiteBalance() {
		return parameters == null ? null : parameters.getWhiteBalance();
	}

	@Override
	public List<String> getWhiteBalanceValues() {
		return valuesOrEmpty(parameters == null ? null : parameters.getSupportedWhiteBalance());
	}

	@Override
	public void setWhiteBalance(String value) {
		if (parameters == null || !CameraUtils.isSupported(value, parameters.getSupportedWhiteBalance())) return;
		parameters.setWhiteBalance(value);
		applyParameters();
		save("pref_camera_whitebalance_key", value);
	}

	@Override
	public String getFocusMode() {
		return parameters == null ? null : parameters.getFocusMode();
	}

	@Override
	public List<String> getFocusModeValues() {
		return valuesOrEmpty(parameters == null ? null : parameters.getSupportedFocusModes());
	}

	@Override
	public void setFocusMode(String value) {
		if (parameters == null || !CameraUtils.isSupported(value, parameters.getSupportedFocusModes())) return;
		// FocusManager is told of the override before the parameters change; this call relies on
		// focusManager having been created in openCamera.
		focusManager.setFocusModeOverride(value);
		parameters.setFocusMode(value);
		applyParameters();
		save("pref_camera_focusmode_key", value);
	}

	@Override
	public String getColorEffect() {
		return parameters == null ? null : parameters.getColorEffect();
	}

	@Override
	public List<String> getColorEffectValues() {
		return valuesOrEmpty(parameters == null ? null : parameters.getSupportedColorEffects());
	}

	@Override
	public void setColorEffect(String value) {
		if (parameters == null || !CameraUtils.isSupported(value, parameters.getSupportedColorEffects())) return;
		parameters.setColorEffect(value);
		applyParameters();
		save("pref_camera_coloreffect_key", value);
	}

	@Override
	public String getSceneMode() {
		return parameters == null ? null : parameters.getSceneMode();
	}

	@Override
	public List<String> getSceneModeValues() {
		return valuesOrEmpty(parameters == null ? null : parameters.getSupportedSceneModes());
	}

	@Override
	public void setSceneMode(String value) {
		if (parameters == null || !CameraUtils.isSupported(value, parameters.getSupportedSceneModes())) return;
		parameters.setSceneMode(value);
		applyParameters();
		save("pref_camera_scenemode_key", value);
	}

	@Override
	public int getExposure() {
		return parameters == null ? 0 : parameters.getExposureCompensation();
	}

	@Override
	public int getMinExposure() {
		return parameters == null ? 0 : parameters.getMinExposureCompensation();
	}

	@Override
	public int getMaxExposure() {
		return parameters == null ? 0 : parameters.getMaxExposureCompensation();
	}

	@Override
	public void setExposure(int value) {
		if (parameters == null) return;
		parameters.setExposureCompensation(clampExposure(value));
		applyParameters();
		// The value read back from the parameters after clamping is stored, not the one that was
		// requested.
		preferences.edit().putInt("pref_camera_exposure_key", parameters.getExposureCompensation()).apply();
	}

	@Override
	public String getParamValue(String key) {
		return parameters == null ? null : parameters.get(key);
	}

	@Override
	public void setParamValue(String key, String value) {
		// Null or empty values are ignored; zoom is applied but never stored, so it is not
		// restored when the camera is opened again.
		if (parameters == null || TextUtils.isEmpty(value)) return;
		parameters.set(key, value);
		applyParameters();
		if (!"zoom".equals(key)) {
			save("pref_camera_" + key + "_key", value);
		}
	}

	@Override
	public List<String> getSupportedValues(String key) {
		// The values come from the parameter named by key and are split on commas, so
		// "auto,100,200" gives three entries; a missing or empty value gives an empty list.
		String values = parameters == null ? null : parameters.get(key);
		if (TextUtils.isEmpty(values)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(values.split(",")));
	}

	/**
	 * Minimum, maximum and step all parse the parameter named by key through intParameter, so the
	 * key alone decides which number is read.
	 */
	@Override
	public int getMinValue(String key) {
		return intParameter(key);
	}

	@Override
	public int getMaxValue(String key) {
		return intParameter(key);
	}

	@Override
	public int getStepValue(String key) {
		return intParameter(key);
	}

	private int intParameter(String key) {
		String value = parameters == null ? null : parameters.get(key);
		// A missing, empty or non-numeric value gives 0; surrounding spaces are trimmed, so " 12 "
		// gives 12.
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<String> valuesOrEmpty(List<String> values) {
		// A null list becomes a new empty list; a non-null list is returned as it is, without a
		// copy.
		return values == null ? new ArrayList<String>() : values;
	}
}
