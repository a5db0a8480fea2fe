package com.garteto.camera.data;

import com.garteto.camera.domain.Media;
import com.garteto.camera.gallery.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands lists between the friend album screens: the photos the grid shows (to the viewer and back)
 * and the library photos picked to put into an album.
 */
public class MediaHolder {

    private static final MediaHolder INSTANCE = new MediaHolder();

    private List<MediaWrapper> wrappers = new ArrayList<MediaWrapper>();
    private List<Media> selectedMedias = new ArrayList<Media>();

    public static MediaHolder getInstance() {
        return INSTANCE;
    }

    public synchronized List<MediaWrapper> getWrappers() {
        return wrappers;
    }

    public synchronized void setWrappers(List<MediaWrapper> wrappers) {
        this.wrappers = new ArrayList<MediaWrapper>(wrappers);
    }

    public synchronized void clearWrappers() {
        wrappers = new ArrayList<MediaWrapper>();
    }

    public synchronized List<Media> getSelectedMedias() {
        return selectedMedias;
    }

    public synchronized void clearSelectedMedias() {
        selectedMedias = new ArrayList<Media>();
    }
}
