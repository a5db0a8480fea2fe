/*
 * Runnable posted on success that passes the caller the album list as captured after phone-number
 * enrichment. A null or empty list is passed as well, and the call is skipped without a callback.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.TogetherAlbum;

import java.util.List;

class AlbumListSuccessTask implements Runnable {
    final AlbumListCallback parent;
    final List<TogetherAlbum> list;

    AlbumListSuccessTask(AlbumListCallback parent, List<TogetherAlbum> list) {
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
