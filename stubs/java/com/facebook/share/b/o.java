/*
 * Stand-in for SharePhotoContent.Builder under this short name: b(photos), a() builds an n.
 * Hands on to the SharePhotoContent stand-in.
 */
package com.facebook.share.b;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;

public class o extends SharePhotoContent.Builder {
    @Override
    public o b(List<? extends SharePhoto> photos) {
        addPhotos(photos);
        return this;
    }

    @Override
    public n a() {
        return new n(this);
    }
}
