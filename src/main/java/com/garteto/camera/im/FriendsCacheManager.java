package com.garteto.camera.im;

import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The address-book entries of the app users the signed-in user chats with, by oper id, so that a
 * new message can be shown under the sender's name and portrait without a database look-up.
 */
public class FriendsCacheManager {

    public static final Map<String, MergedTelNumber> sCachedFriends = new ConcurrentHashMap<String, MergedTelNumber>();

    private FriendsCacheManager() {
    }

    /**
     * Reloads the cache on the app's executor, then runs the callback there (if any). An empty or
     * null oper id reloads every app user of the address book, another only that user.
     */
    public static void refresh(final String operId, final Runnable callback) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ContactChatStore friendService =
                        (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
                if (operId == null || operId.length() == 0) {
                    List<MergedTelNumber> contacts = friendService.getMergedContacts();
                    for (MergedTelNumber contact : contacts) {
                        if (contact.getOperId() != null && contact.getOperId().length() > 0) {
                            sCachedFriends.put(contact.getOperId(), contact);
                        }
                    }
                } else {
                    MergedTelNumber contact = friendService.getMergedTelNumber(operId);
                    if (contact != null) {
                        sCachedFriends.put(operId, contact);
                    }
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
