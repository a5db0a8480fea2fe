/*
 * Updates the thumbnail when a saved media file is ready.
 */
package com.garteto.camera.camera.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;

class ThumbnailFileListener implements MediaFileListener {
    final CameraUiController controller;

    ThumbnailFileListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onFileReady(MediaFileInfo file) {
        // Only files whose reported height equals 4 update the thumbnail; all other files are
        // ignored.
        if (file.getHeight() == 4) {
            Bitmap photo = BitmapFactory.decodeFile(file.getFile().getAbsolutePath());
            // The decoded photo goes through a GPU filter with a 10 dp value converted to pixels
            // for this screen, and the filtered bitmap is what the thumbnail shows.
            Bitmap tempBitmap = BitmapUtils.applyGpuFilter(controller.activity, photo, CameraUtils.dpToPx(controller.activity, 10.0F));
            controller.thumbnailView.setImageBitmap(tempBitmap);
        }
    }
}
