/*
 * Stores system messages through the contact chat service, opens the record screen, and checks the
 * list, the unread preference and the formatted text. A new message is saved and then announced
 * with sendSystemMessage, and the list must grow to two, so the screen reloads on the
 * announcement. The last checks call the screen's category and title methods directly with a type
 * it does not handle.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.util.ReceiverUtils;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * System messages of the signed-in user: the screen lists the stored ones with their category and
 * text, clears the unread flag, and reloads when a new one is announced; an unknown message type
 * keeps the general category and has no text.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {

    /**
     * Builds a message from the "SYSTEM" friend id with both times set to now. The message id
     * includes nanoTime, so messages built in one test do not share an id.
     */
    static ChatMessage systemMessage(int type, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setContent(content);
        message.setFriendId("SYSTEM");
        message.setDirection(0);
        message.setTimeSend(System.currentTimeMillis());
        message.setTimeReceive(System.currentTimeMillis());
        message.setMessageId("m" + System.nanoTime());
        return message;
    }

    @Test
    public void theScreenListsSystemMessagesAndFollowsNewOnes() throws Exception {
        User user = ChatScreens.signedIn("op" + System.nanoTime(), "secret123");
        PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        String unreadKey = "KEY_UNREAD_SYSMSG" + user.getUserInfo().getOper_id();
        // The unread flag is stored per user under the prefix joined to the operator id. It is set
        // to true first, and the read below uses true as its default, so only the screen clearing
        // it can yield false.
        preferences.putBoolean(unreadKey, true);
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        chats.saveChatMessage(systemMessage(100103, "{\"album_name\":\"Home\",\"oper_name\":\"Ann\"}"));

        SystemMsgRecordActivity screen = AccountScreens.open(SystemMsgRecordActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.msgContainer);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(preferences.getBooleanOr(unreadKey, true));
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content);
        assertEquals(screen.getString(R.string.msg_type_family), title.getText().toString());
        // The invited text is the format string filled with the operator name and then the album
        // name, both taken from the message's JSON content.
        assertEquals(String.format(screen.getString(R.string.msg_family_invited), "Ann", "Home"),
                content.getText().toString());

        ChatMessage login = systemMessage(100002, "{}");
        // Saving comes before the broadcast, so the reload it triggers finds the new row.
        chats.saveChatMessage(login);
        ReceiverUtils.sendSystemMessage(login);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals(screen.getString(R.string.user_system_notification), screen.getMessageCategory(999));
        assertNull(screen.getMessageTitle(999, "{}"));
    }
}
