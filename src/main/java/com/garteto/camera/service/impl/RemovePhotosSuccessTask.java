/*
 * Runnable posted on success that passes the photo list captured from the response after removal
 * to the caller's callback unchanged. A null list is passed as is, and the call is skipped without
 * a callback.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.TogetherPhoto;

import java.util.List;

class RemovePhotosSuccessTask implements Runnable {
    final RemovePhotosCallback parent;
    final List<TogetherPhoto> list;

    RemovePhotosSuccessTask(RemovePhotosCallback parent, List<TogetherPhoto> list) {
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
