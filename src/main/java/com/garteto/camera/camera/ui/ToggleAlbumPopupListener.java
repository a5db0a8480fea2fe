/*
 * Click listener that only forwards to the controller's album popup toggle.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

class ToggleAlbumPopupListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    ToggleAlbumPopupListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.toggleAlbumPopup();
    }
}
