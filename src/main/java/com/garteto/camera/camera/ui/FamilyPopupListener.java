/*
 * Click listener that only forwards to the controller's family popup toggle, with no state of its
 * own.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

class FamilyPopupListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    FamilyPopupListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.toggleFamilyPopup();
    }
}
