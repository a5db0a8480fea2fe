package com.garteto.camera.im;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;

import java.util.List;
import java.util.Observable;

/**
 * The unread counts the screens show as badges: new items in the family, shared and friend albums
 * (the sum of the albums' unread counts) and incoming chat messages not read yet. Observers hear
 * each change.
 */
public class UnreadCountManager extends Observable {
    private static UnreadCountManager instance;
    private int familyUnreadCount;
    private int messageUnreadCount;
    private int shareUnreadCount;
    private int friendUnreadCount;

    public static synchronized UnreadCountManager getInstance() {
        if (instance == null) {
            instance = new UnreadCountManager();
        }
        return instance;
    }

    public int getFamilyUnreadCount() {
        return familyUnreadCount;
    }

    public void refreshFamilyUnread() {
        FamilyAlbumService familyService =
                (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        int count = 0;
        List<FamilyAlbum> albums = familyService.listAlbums();
        if (albums != null) {
            for (FamilyAlbum album : albums) {
                count += album.getUnReadCount();
            }
        }
        update(count, messageUnreadCount);
    }

    public void clearFamilyUnread() {
        update(0, messageUnreadCount);
    }

    public void refreshMessageUnread() {
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        update(familyUnreadCount, chats.countUnreadMessages(true));
    }

    public int getMessageUnReadCount() {
        return messageUnreadCount;
    }

    public void refreshShareUnRead() {
        ShareAlbumService shareService =
                (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        int count = 0;
        List<ShareAlbum> albums = shareService.getShareAlbums();
        if (albums != null) {
            for (ShareAlbum album : albums) {
                count += album.getUnReadCount();
            }
        }
        if (count != shareUnreadCount) {
            shareUnreadCount = count;
            setChanged();
            notifyObservers();
        }
    }

    public void refreshFriendUnRead() {
        FriendAlbumService friendService =
                (FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
        int count = 0;
        List<FriendAlbum> albums = friendService.getAlbums();
        if (albums != null) {
            for (FriendAlbum album : albums) {
                count += album.getUnReadCount();
            }
        }
        if (count != friendUnreadCount) {
            friendUnreadCount = count;
            setChanged();
            notifyObservers();
        }
    }

    private void update(int family, int messages) {
        if (family == familyUnreadCount && messages == messageUnreadCount) {
            return;
        }
        familyUnreadCount = family;
        messageUnreadCount = messages;
        setChanged();
        notifyObservers();
    }
}
