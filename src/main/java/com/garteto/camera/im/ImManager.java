package com.garteto.camera.im;

import com.garteto.camera.util.BroadcastHelper;

/**
 * The chat side's view of album changes: when the family albums change, the screens that list
 * them are told to reload the album list.
 */
public class ImManager {

    private static ImManager instance;

    public static synchronized ImManager getInstance() {
        if (instance == null)
            instance = new ImManager();
        return instance;
    }

    public void onFamilyAlbumsChanged() {
        BroadcastHelper.sendFamilyAlbumRefresh(true);
    }
}
