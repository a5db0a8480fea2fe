/*
 * When the popup closes, removes any pending code 10 message, which stops the together-state poll
 * that UiHandler keeps reposting every 3 seconds.
 */
package com.garteto.camera.camera.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CameraUiController controller;

    PopupDismissListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {
        controller.uiHandler.removeMessages(10);
    }
}
