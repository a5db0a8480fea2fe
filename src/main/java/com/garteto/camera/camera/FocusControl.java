/*
 * Camera-side operations driven by FocusManager: setting focus and metering points, continuous or
 * locked focus, cancelling, and starting autofocus or capture.
 */
package com.garteto.camera.camera;

public interface FocusControl {
	public void setFocusPoint(int x, int y);
	public void setContinuous(boolean continuous);
	public boolean isAutoFocusing();
	public void cancelFocus();
	public void setLocked(boolean locked);
	public void setMeteringPoint(int x, int y);
	public void prepareCapture();
	public void startCapture();
	public void beginAutoFocus();
	public void endAutoFocus();
	
}
