/*
 * Callbacks for one updated Media and for a changed start-to-end range.
 */
package com.garteto.camera.album;

import com.garteto.camera.domain.Media;

public interface MediaChangeListener {
    void onMediaUpdated(Media media);
    void onRangeChanged(int start,int end);
}
