/*
 * Click listener that only asks the controller to show the together popup.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

class ShowTogetherPopupListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    ShowTogetherPopupListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.showTogetherPopup();
    }
}
