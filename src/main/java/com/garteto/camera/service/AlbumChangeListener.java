package com.garteto.camera.service;

import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendBrowse;
import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendPraise;

import java.util.List;

/**
 * Told when the local friend albums changed: updated, removed and added albums, with the browses,
 * praises and comments that came with them.
 */
public interface AlbumChangeListener {
    void onAlbumsChanged(List<FriendAlbum> updated, List<FriendAlbum> removed, List<FriendAlbum> added,
                         List<FriendBrowse> browses, List<FriendPraise> praises, List<FriendComment> comments);

    void onError(Throwable error);

    /**
     * A refresh from the cloud ended well (after any onAlbumsChanged it brought).
     */
    void onLoaded();
}
