/*
 * Handles the result of a still snapshot taken by the video module. It clears the in-progress
 * flag, works out the saved image's width and height from the picture size and rotation, builds a
 * file path and hands the JPEG bytes to the activity's save service. A failed capture only clears
 * the flag.
 */
package com.garteto.camera.camera.ui;

import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

import com.garteto.camera.camera.ExifReader;
import com.garteto.camera.camera.CameraProxy;
import com.garteto.camera.camera.SnapshotName;
import com.garteto.camera.camera.PictureTakenCallback;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.domain.Album;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

final class PictureSaveCallback implements PictureTakenCallback {

    final VideoModule module;
    Location location;

    public PictureSaveCallback(VideoModule videoModule, Location location) {
        this.module = videoModule;
        this.location = location;
    }

    @Override
    public void onPictureTaken(byte[] data, CameraProxy camera) {
        Log.v("CAM_VideoModule", "onPictureTaken");
        // Cleared first here and in onPictureFailed, so a new snapshot can start whichever way the
        // capture ends.
        this.module.snapshotInProgress = false;
        ExifReader exifReader = new ExifReader(data);
        int orientation = exifReader.getOrientation();
        int rotation = CameraUtils.getPictureRotation(this.module.cameraId, this.module.orientation);
        Camera.Size pictureSize = this.module.parameters.getPictureSize();
        int width;
        int height;
        // swap the picture size when the picture ends up rotated by 90 or 270 degrees
        if ((rotation + orientation) % 180 == 0) {
            width = pictureSize.width;
            height = pictureSize.height;
        } else {
            width = pictureSize.height;
            height = pictureSize.width;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // A fresh random id is kept on the module and also forms the file name, so the path is a
        // yyyyMMdd date folder, then android, the id and .jpg.
        this.module.photoId = UUID.randomUUID().toString();
        String str = simpleDateFormat.format(new Date()) + "/android" + this.module.photoId + ".jpg";
        SnapshotName snapshotName = this.module.snapshotNames.nextName();
        // With no snapshot name, name is null and id is -1. With no current album, albumId is null.
        String name = snapshotName == null ? null : snapshotName.name;
        long id = snapshotName == null ? -1L : snapshotName.dateTaken;
        Album album = this.module.activity.getAlbum();
        String albumId = album == null ? null : album.getId();
        this.module.activity.getSaveService().addImage(null, data, name, id, this.location, width, height, orientation, exifReader, this.module.saveCallback, this.module.photoId, str, this.module.activity, 0, false, albumId, null);
    }

    @Override
    public void onPictureFailed() {
        this.module.snapshotInProgress = false;
    }
}
