package com.garteto.camera.im;

import com.garteto.camera.service.FamilyAlbumService;
import com.sysalin.core.SysaLinManager;

import java.util.Observable;

/**
 * The app-wide unread counts that screens show as badges. Observers (the camera screen) are told
 * each time a count is refreshed or cleared.
 */
public class UnreadCountManager extends Observable {

    private static final UnreadCountManager INSTANCE = new UnreadCountManager();

    private int familyUnreadCount;

    public static UnreadCountManager getInstance() {
        return INSTANCE;
    }

    public int getFamilyUnreadCount() {
        return familyUnreadCount;
    }

    /** Recounts the new photos of all family albums (capped at 99) and tells the observers. */
    public void refreshFamilyUnread() {
        FamilyAlbumService familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        familyUnreadCount = familyService.countMedia(true);
        changed();
    }

    public void clearFamilyUnread() {
        familyUnreadCount = 0;
        changed();
    }

    /** Chat messages were read: observers re-read the counts they show. */
    public void refreshMessageUnread() {
        changed();
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
