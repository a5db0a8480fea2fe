/*
 * Receives the preview dialog's result: a cropped-file path, or an empty string.
 */
package com.garteto.camera.component.fragment;

public interface PreviewCallback {
    public void onPathSelected(String croppedPath);
}
