/*
 * Restores each enabled camera setting slider to a default from cameraPreferences and applies that
 * default to the camera module. Disabled sliders are skipped. Each of the nine settings follows
 * the same order: read the default, position the slider, then apply the value to the camera.
 */
package com.garteto.camera.camera.ui;

import android.text.TextUtils;
import android.view.View;

class ResetDefaultsListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    ResetDefaultsListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if(controller.whiteBalanceSeekBar.isEnabled()) {
            // An empty string is the fallback when no default has been stored.
            String defaultWhiteBalance = controller.cameraPreferences.getString("pref_default_camera_whitebalance_key", "");
            // indexOf gives -1 when the default is not in the list, including the empty fallback,
            // and the progress bar clamps that to its lowest position. Because setProgress here is
            // not a user action, WhiteBalanceSeekListener gets fromUser false and changes neither
            // its label nor the camera, which is why the module is set directly below.
            controller.whiteBalanceSeekBar.setProgress(controller.whiteBalanceValues.indexOf(defaultWhiteBalance));
            // An empty default only moves the slider and leaves the camera's current white balance
            // in place.
            if(!TextUtils.isEmpty(defaultWhiteBalance)) {
                controller.cameraModule.setWhiteBalance(defaultWhiteBalance);
            }
        }
        if(controller.focusModeSeekBar.isEnabled()) {
            String defaultFocusMode = controller.cameraPreferences.getString("pref_default_camera_focusmode_key", "");
            controller.focusModeSeekBar.setProgress(controller.focusModeValues.indexOf(defaultFocusMode));
            // The empty-default rule for white balance also applies to focus mode, color effect
            // and scene mode.
            if(!TextUtils.isEmpty(defaultFocusMode)) {
                controller.cameraModule.setFocusMode(defaultFocusMode);
            }
        }
        if(controller.colorEffectSeekBar.isEnabled()) {
            String defaultEffectMode = controller.cameraPreferences.getString("pref_default_effects_mode", "");
            controller.colorEffectSeekBar.setProgress(controller.colorEffectValues.indexOf(defaultEffectMode));
            if(!TextUtils.isEmpty(defaultEffectMode)) {
                controller.cameraModule.setColorEffect(defaultEffectMode);
            }
        }
        if(controller.sceneModeSeekBar.isEnabled()) {
            String defaultSceneMode = controller.cameraPreferences.getString("pref_default_camera_scenemode_key", "");
            controller.sceneModeSeekBar.setProgress(controller.sceneModeValues.indexOf(defaultSceneMode));
            if(!TextUtils.isEmpty(defaultSceneMode)){
                controller.cameraModule.setSceneMode(defaultSceneMode);
            }
        }
        if(controller.exposureSeekBar.isEnabled()) {
            // Exposure falls back to 0 rather than an empty value, so a value is always sent to
            // the camera, even when none was stored.
            int defaultEV = controller.cameraPreferences.getInt("pref_default_exposure_compensation", 0);
            controller.exposureSeekBar.setProgress(controller.exposureValues.indexOf(defaultEV));
            controller.cameraModule.setExposure(defaultEV);

        }
        if(controller.isoSeekBar.isEnabled()) {
            String defaultIso = controller.cameraPreferences.getString("pref_default_iso", "");
            controller.isoSeekBar.setProgress(controller.isoValues.indexOf(defaultIso));
            // Unlike the first four settings, ISO, contrast, sharpness and saturation pass their
            // default to setParamValue even when it is the empty fallback.
            controller.cameraModule.setParamValue("iso", defaultIso);
        }
        if(controller.contrastSeekBar.isEnabled()) {
            String defaultContrast = controller.cameraPreferences.getString("pref_default_contrast", "");
            controller.contrastSeekBar.setProgress(controller.contrastValues.indexOf(defaultContrast));
            controller.cameraModule.setParamValue("contrast", defaultContrast);
        }
        if(controller.sharpnessSeekBar.isEnabled()) {
            String defaultSharpness = controller.cameraPreferences.getString("pref_default_sharpness", "");
            controller.sharpnessSeekBar.setProgress(controller.sharpnessValues.indexOf(defaultSharpness));
            controller.cameraModule.setParamValue("sharpness", defaultSharpness);
        }
        if(controller.saturationSeekBar.isEnabled()) {
            String defaultSaturation = controller.cameraPreferences.getString("pref_default_saturation", "");
            controller.saturationSeekBar.setProgress(controller.saturationValues.indexOf(defaultSaturation));
            controller.cameraModule.setParamValue("saturation", defaultSaturation);
        }
    }
}
