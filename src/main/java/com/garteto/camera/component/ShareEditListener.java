/*
 * Receives the confirmed text or a cancel from the share edit dialog.
 */
package com.garteto.camera.component;

public interface ShareEditListener {
	void onConfirm(String content);
	void onCancel();
}
