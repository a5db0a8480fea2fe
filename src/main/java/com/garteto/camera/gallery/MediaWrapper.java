package com.garteto.camera.gallery;

import com.garteto.camera.domain.FriendMedia;

import java.io.Serializable;

/**
 * One photo of a friend album as the album's grid and viewer hold it.
 */
public class MediaWrapper implements Serializable {

    private final FriendMedia media;

    public MediaWrapper(FriendMedia media) {
        this.media = media;
    }

    public FriendMedia getMedia() {
        return media;
    }
}
