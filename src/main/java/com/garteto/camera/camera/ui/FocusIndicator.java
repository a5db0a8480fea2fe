package com.garteto.camera.camera.ui;

/**
 * A focus indicator (the focus ring or the face frames) showing how the last focus ended.
 */
public interface FocusIndicator {
	public void showSuccess(boolean timeout);

	public void showFailure(boolean timeout);
}
