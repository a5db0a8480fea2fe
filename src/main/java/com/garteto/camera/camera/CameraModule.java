package com.garteto.camera.camera;

import android.graphics.SurfaceTexture;
import android.view.View;

import com.garteto.camera.camera.ui.ShutterListener;

import java.util.List;

/**
 * The photo module as its screen (CameraUiController) drives it: the shutter (ShutterListener: a click
 * and a half press), the camera's settings, the tapped focus or metering point,
 * the self-timer, the camera facing and the preview texture and frame.
 */
public interface CameraModule extends ShutterListener {
	public int getCameraFacing();

	public void initiateSwitchCamera(int cameraFacing);

	public void onPreviewTextureReady(SurfaceTexture texture);

	public void setPreviewRect(int left, int top, int width, int height);

	public void onPreviewTap(View view, int x, int y);

	public boolean supportsMetering();

	public void enableMetering(boolean enabled);

	public void setMeteringPoint(int x, int y);

	public void setTimerDelay(int seconds);

	public void setFlashMode(String flashMode, boolean save);

	public LocationTracker getLocationTracker();

	public String getPendingAlbumId();

	/** Re-reads the camera's parameters, so the value lists describe the open camera. */
	public void refreshSettings();

	public String getWhiteBalance();

	public List<String> getWhiteBalanceValues();

	public void setWhiteBalance(String value);

	public String getFocusMode();

	public List<String> getFocusModeValues();

	public void setFocusMode(String value);

	public String getColorEffect();

	public List<String> getColorEffectValues();

	public void setColorEffect(String value);

	public String getSceneMode();

	public List<String> getSceneModeValues();

	public void setSceneMode(String value);

	public int getExposure();

	public int getMinExposure();

	public int getMaxExposure();

	public void setExposure(int value);

	/** A vendor parameter (iso, contrast, sharpness, saturation...) by its key. */
	public String getParamValue(String key);

	public void setParamValue(String key, String value);

	public List<String> getSupportedValues(String key);

	public int getMinValue(String key);

	public int getMaxValue(String key);

	public int getStepValue(String key);
}
