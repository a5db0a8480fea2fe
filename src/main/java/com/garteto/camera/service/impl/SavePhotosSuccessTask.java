/*
 * Runnable posted on success that passes the photo-id list captured from the response, unchanged
 * and with no null check, to the caller's callback when one exists.
 */
package com.garteto.camera.service.impl;

import java.util.List;

class SavePhotosSuccessTask implements Runnable {
    final SavePhotosCallback parent;
    final List<String> list;

    SavePhotosSuccessTask(SavePhotosCallback parent, List<String> list) {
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
