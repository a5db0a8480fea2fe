/*
 * Applies a flash mode chosen from the popup menu and closes the menu.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

import com.garteto.camera.camera.filter.Label;

class PopupItemClickListener implements OnSettingClickListener {
    final CameraUiController controller;
    final CameraPopupMenu popupMenu;

    PopupItemClickListener(CameraUiController controller, CameraPopupMenu popupMenu) {
        this.controller = controller;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onSettingClick(Label label, int position, View v) {
        // The label is ignored. The item's position is the flash mode, so menu order must match
        // the mode numbers setFlashMode expects.
        controller.flashMode = position;
        controller.setFlashMode(position);
        popupMenu.dismiss();
    }
}
