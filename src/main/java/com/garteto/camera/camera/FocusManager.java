/*
 * Runs tap-to-focus and half-press focus for an android.hardware.Camera preview as a state machine
 * in focusState. The states are: 0 idle, 1 touch autofocus running, 2 half-press arriving while in
 * 1, 3 after a successful result and 4 after a failed one. Touch points are mapped into camera
 * areas through an inverted matrix that becomes ready only once the focus bounds have a nonzero
 * size; until then most entry points return early. State changes call updateFocus, which pushes
 * the matching command to FocusControl. A delayed message 0 on FocusHandler ends a touch focus
 * after 3 seconds.
 */
package com.garteto.camera.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garteto.camera.camera.filter.CameraUtils;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {
	private Handler handler;
	FocusCallback callback;
	private boolean continuousSupported;
	private boolean continuousActive;
	private int focusState = 0;
	private int displayOrientation;
	private boolean lastRequest;
	private boolean mirror;
	/**
	 * Each list holds one Camera.Area, created on the first touch and reused. Null means no area
	 * is set, which getFocusMode treats as continuous focus and updateFocus treats as cancel.
	 */
	private List<Object> focusAreas;
    private List<Object> meteringAreas;
	private boolean supportsMetering;
	private boolean supportsAutoFocus;
	/**
	 * Maps view coordinates to camera area coordinates; it is the inverse of the matrix
	 * CameraUtils.prepareMatrix builds from the bounds, mirror flag and orientation.
	 */
	private Matrix previewMatrix;
	private boolean matrixReady;
	private final Rect focusBounds = new Rect(0, 0, 0, 0);
	private String focusMode;
	private String focusModeOverride;
	private FocusControl cameraControl;
	private Camera.Parameters parameters;
	private String[] focusModes;
	
	public FocusManager(String[] focusModes, Camera.Parameters parameters, FocusCallback callback, boolean mirror, Looper looper, FocusControl cameraControl) {
		handler = new FocusHandler(this, looper);
		previewMatrix = new Matrix();
		this.focusModes = focusModes;
		// Neither updateParameters nor setMirror uses the callback or cameraControl, so setting
		// them afterwards is harmless. The matrix stays unready until setFocusBounds supplies a
		// nonzero size.
		updateParameters(parameters);
		this.callback = callback;
		setMirror(mirror);
		this.cameraControl = cameraControl;
	}
	
	public void updateParameters(Camera.Parameters params) {
		if(params != null){
			this.parameters = params;
			// supportsMetering comes from the focus-area check and gates focus areas in
			// onTouchFocus. supportsAutoFocus comes from the metering-area check and gates
			// metering areas.
			supportsMetering = CameraUtils.isFocusAreaSupported(params);
			supportsAutoFocus = CameraUtils.isMeteringAreaSupported(params);
			continuousSupported = CameraUtils.isContinuousPictureSupported(parameters) || CameraUtils.isContinuousVideoSupported(parameters);
		}
	}
	
	public void setFocusBounds(int left, int top, int width, int height) {
		// Only a size change triggers an update. For example, moving 1080x1440 bounds from top 0
		// to top 100 is ignored here, although setFocusRect would accept the move.
		if(focusBounds.width() != width || focusBounds.height() != height) {
			Rect rect = new Rect(left, top, left + width, top + height);
			setFocusRect(rect);
		}
	}
	
	public void setFocusRect(Rect rect) {
		if (!focusBounds.equals(rect)) {
            focusBounds.set(rect);
            updateMatrix();
        }
	}
	
	public Rect getFocusRect() {
		return new Rect(focusBounds);
	}
	
	public void setMirror(boolean mirror) {
		this.mirror = mirror;
		updateMatrix();
	}
	
	public void setOrientation(int displayOrientation) {
		this.displayOrientation = displayOrientation;
		updateMatrix();
	}
	
	private void updateMatrix() {
		// A zero-sized rect leaves matrixReady false, so callers keep returning early until real
		// bounds arrive.
		if(focusBounds.width() != 0 && focusBounds.height() != 0) {
			Matrix matrix = new Matrix();
			CameraUtils.prepareMatrix(matrix, mirror, displayOrientation, getFocusRect());
			matrix.invert(previewMatrix);
			matrixReady = true;
		}
	}
	
	private void startContinuous() {
		if(continuousSupported && !continuousActive){
			continuousActive = true;
			callback.onFocusUpdate();
		}
	}
	
	private void stopContinuous() {
		// Continuous focus is not stopped while a half-press holds state 2.
		if(continuousSupported && continuousActive && focusState != 2){
			continuousActive = false;
			callback.onFocusUpdate();
		}
	}
	
	public void onIdle() {
		if(!matrixReady) return;
	}
	
	public void onHalfPressRelease() {
		if(!matrixReady) return;
		// Releasing the half-press cancels a touch focus that is running or already finished.
		if(isAutoFocusable() && (focusState == 1 || focusState == 3 || focusState == 4)) cancelAutoFocus();
		stopContinuous();
	}
	
	public void onHalfPress() {
		if(!matrixReady) return;
		// A half-press in a fixed-focus mode, or after a finished focus, only clears the state if
		// the callback allows it.
		if(!isAutoFocusable() || focusState == 3 || focusState == 4) {
			clearIfDone();
			return;
		}
		if(focusState == 1) {
			// A running touch focus becomes half-press-held, so its result is handled by the first
			// branch of onAutoFocusResult.
			focusState = 2;
			return;
		}
		if(focusState == 0){
			clearIfDone();
			return;
		}
	}
	
	public void onAutoFocusResult(boolean success, boolean focusComplete) {
		boolean continuous = false;
		// In the half-press case the result is shown and then cleared if allowed, with no timeout
		// and no restart of continuous focus.
		if(focusState == 2) {
			if(success) {
				focusState = 3;
			} else {
				focusState = 4;
			}
			updateFocus();
			clearIfDone();
		} else if(focusState == 1) {
			if(success) {
				focusState = 3;
			} else {
				focusState = 4;
			}
			updateFocus();
			// Only a touch that set focus areas gets the 3 second timeout, after which
			// FocusHandler cancels and reports onFocusTimeout.
			if(focusAreas != null){
				handler.sendEmptyMessageDelayed(0, 3000L);
			}
			// When focusComplete is true, continuous focus restarts after the touch result.
			if(focusComplete){
				continuous = true;
			}
			if(continuous){
				startContinuous();
			}	
		} else if(focusState == 0){
			
		}
		
		return;
	}
	
	public void onSceneChanged(boolean sceneChanged) {
		if(!matrixReady) return;
		// An active autofocus is cancelled, and nothing else happens on this call.
		if(cameraControl.isAutoFocusing()){
			cameraControl.cancelFocus();
			return;
		}
		if(focusState == 0){
			// lastRequest keeps the previous sceneChanged value, so a change starts one capture
			// and repeated change reports do not restart it. A steady scene returns to continuous
			// focus and drops the touch areas.
			if(sceneChanged && !lastRequest){
				cameraControl.prepareCapture();
				cameraControl.startCapture();
			} else if((!sceneChanged)){
				cameraControl.setContinuous(true);
				clearAreas();
			}
			
			lastRequest = sceneChanged;
		}
	}
	
	private void addFocusArea(int x, int y) {
		if(focusAreas == null){
			focusAreas = new ArrayList<Object>();
			focusAreas.add(new Camera.Area(new Rect(), 1));
		}
		// Focus areas use the base size; metering areas use 1.5 times that.
		computeFocusArea(x, y, 1, ((Camera.Area)focusAreas.get(0)).rect);
	}
	
	public void addMeteringArea(int x, int y) {
		if(meteringAreas == null){
			meteringAreas = new ArrayList<Object>();
			meteringAreas.add(new Camera.Area(new Rect(), 1));
		}
		cameraControl.setMeteringPoint(x, y);
		computeFocusArea(x, y, 1.5f, ((Camera.Area)meteringAreas.get(0)).rect);
	}
	
	public void onTouchFocus(int x, int y) {
		if(!matrixReady) return;
		if(focusState == 2) return;
		if(focusAreas != null && (focusState == 1 || focusState == 3 || focusState == 4)) {
			cancelAutoFocus();
		}
		// Taps outside the vertical range of the bounds are ignored; x is not checked here but is
		// clamped later in computeFocusArea.
		if(focusBounds.width() != 0 && focusBounds.height() != 0 && y >= focusBounds.top && y <= focusBounds.bottom) {
			if(supportsMetering){
				addFocusArea(x, y);
			} 
			if(supportsAutoFocus){
				addMeteringArea(x, y);
			}
			cameraControl.setFocusPoint(x, y);
			callback.onFocusMoved();
			callback.onFocusUpdate();
			// Without focus-area support, no autofocus run starts. The point is applied and a
			// single 3 second timeout is armed instead, with removeMessages first so only one is
			// pending.
			if(supportsMetering) {
				startTouchFocus();
			} else {
				updateFocus();
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 3000L);
			}
			
		}
	}
	
	public void clearFocusState() {
		focusState = 0;
	}
	
	public void resetFocus() {
		focusState = 0;
		clearAreas();
		updateFocus();
	}
	
	public void reset() {
		resetFocus();
	}
	
	/**
	 * The state is stored before beginAutoFocus so that updateFocus sees it; any pending timeout
	 * is dropped because a new run is starting.
	 */
	public void startAutoFocus(int focusState) {
		Log.v("CAM_FocusManager", "Start autofocus.");
		callback.onFocusStart();
		this.focusState = focusState;
		cameraControl.beginAutoFocus();
		updateFocus();
		handler.removeMessages(0);
	}
	
	private void startTouchFocus() {
		startAutoFocus(1);
	}
	
	final void cancelAutoFocus() {
		Log.v("CAM_FocusManager", "Cancel autofocus.");
		clearAreas();
		callback.onFocusCancel();
		cameraControl.endAutoFocus();
		// The state becomes 0 before updateFocus, which, with the areas just cleared, tells the
		// camera to cancel focus.
		focusState = 0;
		updateFocus();
		handler.removeMessages(0);
	}
	
	private void clearIfDone() {
		// If the callback refuses, the finished state 3 or 4 is kept along with any pending
		// timeout.
		if(callback.canClearFocus()){
			focusState = 0;
			handler.removeMessages(0);
		}
	}
	
	public String getFocusMode() {
		String focusModeStr = null;
		// An override wins even when no parameters are known.
		if(focusModeOverride != null) {
			return focusModeOverride;
		}
		if(parameters == null) {
			return Camera.Parameters.FOCUS_MODE_AUTO;
		}
		List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		if(supportsMetering && focusAreas != null){
			focusModeStr = Camera.Parameters.FOCUS_MODE_AUTO;
		} else {
			focusModeStr = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ;
			if(focusModeStr == null){
				for (int i = 0; i < focusModes.length; i++) {
					String modeItem = focusModes[i];
					if(CameraUtils.isSupported(modeItem, supportedFocusModes)){
						focusModeStr = modeItem;
						break;
					}
				}
			}
		}
		// Final check against the supported modes: fall back to auto, or else to the mode the
		// parameters already hold.
		if(!CameraUtils.isSupported(focusModeStr, supportedFocusModes)){
			if(CameraUtils.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes())){
				focusModeStr = Camera.Parameters.FOCUS_MODE_AUTO;
			} else {
				focusModeStr = parameters.getFocusMode();
			}
		}
		// Cached in focusMode for updateFocus. isAutoFocusable refreshes the cache on each
		// half-press.
		focusMode = focusModeStr;
		return focusModeStr;
	}
	
	public List getFocusAreas() {
		return focusAreas;
	}
	
	public List getMeteringAreas() {
		return meteringAreas;
	}
	
	public void updateFocus() {
		if(!matrixReady) return;
		// In state 0 the camera cancels focus unless areas remain, and state 1 starts a capture.
		// From state 2 up, continuous picture mode turns continuous off before states 3 and 4 are
		// checked. Outside that mode, state 3 turns continuous off, state 4 unlocks, and state 2
		// sends nothing.
		if(focusState == 0) {
			if(focusAreas == null) {
				cameraControl.cancelFocus();
			} else {
				cameraControl.startCapture();
			}
		} else if(focusState == 1) {
			cameraControl.startCapture();
		} else if(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
			cameraControl.setContinuous(false);
		} else if(focusState == 3) {
			cameraControl.setContinuous(false);
		} else if(focusState == 4) {
			cameraControl.setLocked(false);
		}
	}
	
	public void clearAreas() {
		// Before the matrix is ready, the areas are left as they are.
		if(!matrixReady) return;
		cameraControl.cancelFocus();
		focusAreas = null;
		meteringAreas = null;
	}
	
	public boolean isIdle() {
		// States 3 and 4 count as idle, so a finished focus does not block new actions.
		return focusState == 3 || focusState == 4 || focusState == 0;
	}
	
	public boolean isLocked() {
		return focusState == 2;
	}
	
	public void cancelDelayed() {
		this.handler.removeMessages(0);
	}
	
	public void setFocusModeOverride(String focusModeOverride) {
		this.focusModeOverride = focusModeOverride;
	}
	
	public void setContinuousActive(boolean active) {
		this.continuousActive = active;
	}
	
	public boolean isContinuousActive() {
		return continuousActive;
	}
	
	/*Focus/Metering area size parameter is adjusted with the preview screen size*/
	private void computeFocusArea(int x,int y, float size, Rect rect){
		// Example with bounds (0,0,1080,1440): the base size is 180. A tap at (1000,50) clamps to
		// left 900 and top 0, giving (900,0,1080,180) before the matrix maps it to camera
		// coordinates.
		int tmp = (int)(getFocusAreaSize() * size);
		int left = CameraUtils.clamp(x - tmp / 2, focusBounds.left, focusBounds.right - tmp);
		int top = CameraUtils.clamp(y - tmp / 2, focusBounds.top, focusBounds.bottom - tmp);
		RectF rectf = new RectF(left, top, left + tmp, top +tmp);
		previewMatrix.mapRect(rectf);
		CameraUtils.rectFToRect(rectf, rect);
	}
	
	/*the focus area is adjusted with the preview screen size*/
	private int getFocusAreaSize() {
		// One eighth of the longer side of the focus bounds.
		return Math.max(focusBounds.width(), focusBounds.height()) / 8;
	}
	
	private boolean isAutoFocusable() {
		String fcs = getFocusMode();
		// Infinity, fixed and EDOF modes cannot run an autofocus pass.
		return !fcs.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
				&& !fcs.equals(Camera.Parameters.FOCUS_MODE_FIXED)&& !fcs.equals(Camera.Parameters.FOCUS_MODE_EDOF);
	}
}
