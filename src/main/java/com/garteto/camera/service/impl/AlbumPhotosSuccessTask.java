/*
 * Runnable posted on success that passes the photo list, with phone numbers and sort strings
 * filled in where found, to the caller's callback. A null list is passed as is, and the call is
 * skipped without a callback.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.TogetherPhoto;

import java.util.List;

class AlbumPhotosSuccessTask implements Runnable {
    final AlbumPhotosCallback parent;
    final List<TogetherPhoto> list;

    AlbumPhotosSuccessTask(AlbumPhotosCallback parent, List<TogetherPhoto> list) {
        this.parent = parent;
        this.list = list;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(list);
        }
    }
}
