/*
 * Hooks through which FocusManager tells the UI about focus start, cancel, timeout, moves and
 * redraws, and asks whether a finished focus may be cleared.
 */
package com.garteto.camera.camera;

public interface FocusCallback {
	public void onFocusStart();
	public void onFocusCancel();
	public boolean canClearFocus();
	public void onFocusTimeout();
	public void onFocusMoved();
	public void onFocusUpdate();
}
