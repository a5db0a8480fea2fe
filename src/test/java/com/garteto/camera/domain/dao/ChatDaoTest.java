/*
 * Writes twelve messages for one friend and chat logs for two friends into "chat.db" through
 * MessageDao. It then checks offset paging in query, queryUnReadCount under both flags, the order
 * and message lists of queryAllChatLog, and what updateReadedByFriendId changes.
 */
package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.service.db.ChatDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Chat on the chat database: message pages newest first and the chat logs' unread counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

    private static ChatLog log(String friendId, int unread, long time) {
        ChatLog log = new ChatLog();
        log.setFriendId(friendId);
        log.setUnreadCount(unread);
        log.setLastUpdateTime(time);
        return log;
    }

    @Test
    public void messagesPageByTenNewestFirstAndReadingAFriendClearsItsUnreadCount() throws Exception {
        MessageDao dao = new MessageDao(new ChatDbHelper(RuntimeEnvironment.getApplication(), "chat.db"));
        // Send times rise with i, so "hello 12" is newest and leads the first page.
        for (int i = 1; i <= 12; i++) {
            ChatMessage m = new ChatMessage();
            m.setFriendId("f1");
            m.setContent("hello " + i);
            m.setTimeSend(i * 1000L);
            dao.insert(m);
        }
        dao.insertChatLog(log("f1", 12, 100));
        dao.insertChatLog(log("f2", 90, 200));

        // Offset 0 gives a full page of 10, newest first: "hello 12" down to "hello 3".
        List<ChatMessage> first = dao.query("f1", 0);
        assertEquals(10, first.size());
        assertEquals("hello 12", first.get(0).getContent());
        // Offset 10 leaves "hello 2" and "hello 1", so index 1 is the oldest message.
        assertEquals("hello 1", dao.query("f1", 10).get(1).getContent());

        // With true the count comes to 99; with false it is the full sum of 12 + 90 = 102.
        assertEquals(99, dao.queryUnReadCount(true));
        assertEquals(102, dao.queryUnReadCount(false));
        // With argument 1, f2 (last update 200) comes before f1 (100), and f1's log carries 3 of
        // its 12 messages.
        List<ChatLog> logs = dao.queryAllChatLog(1);
        assertEquals("f2", logs.get(0).getFriendId());
        assertEquals(3, logs.get(1).getMessages().size());

        // Marking f1 read takes its 12 out of the unread total, leaving f2's 90, and sets the read
        // flag on f1's messages.
        dao.updateReadedByFriendId("f1");
        assertEquals(90, dao.queryUnReadCount(false));
        // After the update, queryAllChatLog(0) lists f1 first.
        assertEquals("f1", dao.queryAllChatLog(0).get(0).getFriendId());
        assertTrue(dao.query("f1", 0).get(0).isRead());
    }
}
