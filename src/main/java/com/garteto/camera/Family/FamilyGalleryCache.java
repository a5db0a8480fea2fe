/*
 * Process-wide store for family gallery data, shared by every caller of getInstance: a list of
 * FamilyMediaItem groups and a list of Media. After a clear, getGroups creates and keeps a new
 * empty list, while getMedias returns null until setMedias runs again.
 */
package com.garteto.camera.Family;

import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.domain.Media;

import java.util.ArrayList;
import java.util.List;

public class FamilyGalleryCache {
    List<FamilyMediaItem> groups;

    private List<Media> mediaList;

    /**
     * Package-private, so only code in this package, such as the holder class, creates the
     * instance.
     */
    FamilyGalleryCache() {

    }


    public static FamilyGalleryCache getInstance() {
        return FamilyGalleryCacheHolder.instance;
    }

    public List<FamilyMediaItem> getGroups() {
        if (groups == null) {
            groups = new ArrayList<FamilyMediaItem>();
        }
        return groups;
    }

    public void clearGroups() {
        this.groups = null;

    }

    public void setGroups(List<FamilyMediaItem> groups) {
        this.groups = groups;
    }

    public void setMedias(List<Media> medias) {
        mediaList = medias;
    }

    public List<Media> getMedias() {
        return mediaList;
    }

    public void clearMedias() {
        mediaList = null;
    }
}
