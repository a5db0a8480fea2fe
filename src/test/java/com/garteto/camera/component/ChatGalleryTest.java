/*
 * Saves messages of two friends through the chat store and opens the chat gallery screen twice for
 * one of them: once over the whole chat, once previewing a chosen message. Both openings read
 * their result from the pager inside the screen's first fragment. MainScreens.loggedIn runs before
 * anything is saved.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.garteto.camera.component.fragment.ChatGalleryFragment;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photos of a chat, oldest first: the gallery opens at the newest for the whole chat, at the
 * chosen photo when one is previewed; texts and other chats' photos stay out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGalleryTest {

    /**
     * Send and receive times are set equal. Type 6 gets content of the form res-<id>,bucket and
     * every other type the word text. The file name is a path under /nowhere.
     */
    static ChatMessage message(String friendId, String id, int type, long time) {
        ChatMessage message = new ChatMessage();
        message.setMessageId(id);
        message.setFriendId(friendId);
        message.setType(type);
        message.setContent(type == 6 ? "res-" + id + ",bucket" : "text");
        message.setFileName("/nowhere/" + id + ".png");
        message.setTimeSend(time);
        message.setTimeReceive(time);
        return message;
    }

    @Test
    public void theGalleryOpensAtTheNewestOrTheChosenPhoto() throws Exception {
        MainScreens.loggedIn();
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        // Bob's messages by time are p1 (type 2) at 1000, t1 (type 1) at 2000, p2 (type 6) at 3000
        // and p3 (type 2) at 4000; p4 at 5000 is Ann's. The test expects the gallery to keep types
        // 2 and 6, so Bob's pages are p1, p2 and p3 at indexes 0, 1 and 2.
        chats.saveChatMessage(message("bob", "p1", 2, 1000));
        chats.saveChatMessage(message("bob", "t1", 1, 2000));
        chats.saveChatMessage(message("bob", "p2", 6, 3000));
        chats.saveChatMessage(message("bob", "p3", 2, 4000));
        chats.saveChatMessage(message("ann", "p4", 2, 5000));
        PhoneNumber bob = new PhoneNumber();
        bob.setUserId("bob");

        ChatGalleryActivity whole = AccountScreens.open(ChatGalleryActivity.class, new Intent()
                .putExtra("BUNDLEKEY_CONTACT_PHONE", bob).putExtra("BUNDLEKEY_CHAT_GALLERY_TYPE", 0));
        ViewPager pager = pager(whole);
        // Type 0 is the whole chat: three pages, with the current one, 2, being p3, the newest.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        ChatGalleryActivity preview = AccountScreens.open(ChatGalleryActivity.class, new Intent()
                .putExtra("BUNDLEKEY_CONTACT_PHONE", bob).putExtra("BUNDLEKEY_CHAT_GALLERY_TYPE", 1)
                .putExtra("BUNDLEKEY_CHAT_GALLERY_PREVIEW_ID", "p2"));
        // Type 1 with a preview id starts on that message's page: p2 is at index 1, between p1 and
        // p3.
        assertEquals(1, pager(preview).getCurrentItem());
    }

    /**
     * Relies on the gallery fragment being the first the screen added and on its root view being
     * the pager itself; otherwise the index or the cast throws.
     */
    static ViewPager pager(ChatGalleryActivity screen) {
        ChatGalleryFragment fragment = (ChatGalleryFragment) screen.getSupportFragmentManager().getFragments().get(0);
        return (ViewPager) fragment.getView();
    }
}
