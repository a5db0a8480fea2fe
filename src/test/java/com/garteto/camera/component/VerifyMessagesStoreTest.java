package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Verify (join request) messages in the signed-in user's chat database: requests are found by
 * type, a request agreed to keeps deal_type 1 in its stored content, and an updated request keeps
 * its new content and read flag; content that is not JSON is left as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyMessagesStoreTest {

    static ChatMessage request(int type, String content) {
        ChatMessage message = SystemMessagesTest.systemMessage(type, content);
        message.setFriendId("VERIFY");
        return message;
    }

    @Test
    public void aJoinRequestIsFoundAgreedToAndUpdated() throws Exception {
        ChatScreens.signedIn("op" + System.nanoTime(), "secret123");
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        chats.saveChatMessage(request(100314, "{\"oper_id\":\"a\",\"album_id\":\"s1\"}"));
        chats.saveChatMessage(request(100114, "{\"oper_id\":\"b\",\"album_id\":\"f1\"}"));

        List<ChatMessage> asks = chats.getMessagesByType(100314);
        assertEquals(1, asks.size());
        chats.updateDealType(asks.get(0), 1);
        JSONObject stored = new JSONObject(chats.getMessagesByType(100314).get(0).getContent());
        assertEquals(1, stored.getInt("deal_type"));
        assertEquals("s1", stored.getString("album_id"));

        ChatMessage ask = chats.getMessagesByType(100114).get(0);
        ask.setContent("{\"oper_id\":\"b\",\"album_id\":\"f2\"}");
        ask.setRead(true);
        chats.updateMessage(ask);
        ChatMessage again = chats.getMessagesByType(100114).get(0);
        assertEquals("f2", new JSONObject(again.getContent()).getString("album_id"));
        assertEquals(true, again.isRead());

        chats.saveChatMessage(request(100914, "not json"));
        ChatMessage plain = chats.getMessagesByType(100914).get(0);
        chats.updateDealType(plain, 2);
        assertEquals("not json", chats.getMessagesByType(100914).get(0).getContent());
        assertFalse(chats.listChatMessages("VERIFY").isEmpty());
    }
}
