/*
 * Receives the result of the add-to-album request that AddToAlbumTask starts, and reports it
 * through the fragment two owner links up. On completion it clears the selection, shows a success
 * toast and asks the together listener to refresh; on error it shows a failure toast and asks that
 * listener to dismiss.
 */
package com.garteto.camera.component.fragment;

import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.StorageResultCallback;

import java.util.List;

/**
 * Maps StorageResultCallback events to start, success and failure. Success and failure both use
 * togetherCallback, so it must be set before adding.
 */
class AddToAlbumCallback implements StorageResultCallback<List<Media>> {

    AddToAlbumCallback(AddToAlbumTask paramAddToAlbumTask) {
        owner = paramAddToAlbumTask;
    }

    @Override
    public void onError(List<Media> paramT) {
        onFailure(paramT);
    }

    @Override
    public void onCancel(List<Media> paramT) {
        // Cancel goes to the empty onStart, so a cancelled request leaves the selection and the
        // screen unchanged.
        onStart(paramT);
    }

    public void onComplete(List<Media> paramT) {
        onSuccess(paramT);
    }

    public void onStart(List<Media> paramT) {
    }

    public void onSuccess(List<Media> resultData) {
        // Clears both the adapter selection and the checkmarks on visible cells before the refresh
        // is requested.
        this.owner.owner.clearSelection();

        String msg = this.owner.owner.getResources().getString(R.string.common_operating_successed);
        Toast.makeText(this.owner.owner.getActivity(), msg, Toast.LENGTH_SHORT).show();
        this.owner.owner.togetherCallback.onRefresh();
    }

    public void onFailure(List<Media> paramT) {
        String msg = this.owner.owner.getResources().getString(R.string.gallery_addto_failed);
        Toast.makeText(this.owner.owner.getActivity(), msg, Toast.LENGTH_SHORT).show();
        this.owner.owner.togetherCallback.onDismiss();
    }

    final AddToAlbumTask owner;
}
