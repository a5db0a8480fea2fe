package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.im.MXmppManager;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.testing.XmppServer;
import com.garteto.camera.widget.MenuItemClickListener;
import com.garteto.camera.widget.SwipeMenuListView;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The message tab lists one row per chat (its chat log); deleting a row with its swipe menu
 * removes the chat's log and its messages, and the emptied list is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Test
    public void aChatIsListedOnceAndDeletedWithItsMessages() throws Exception {
        XmppServer.ensureRunning();
        MainScreens.loggedIn();
        // the chat service as the app starts it for a signed-in user
        Robolectric.buildService(MXmppManager.class).create().startCommand(0, 1);
        AccountScreens.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null);
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        for (int n = 0; n < 2; n++) {
            ChatMessage message = new ChatMessage();
            message.setMessageId("m" + n);
            message.setFriendId("1001");
            message.setType(1);
            message.setContent("hello " + n);
            message.setTimeSend(1000 + n);
            chats.saveChatMessage(message);
        }

        MessageActivity screen = AccountScreens.open(MessageActivity.class, new Intent());
        SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.messageList);
        AccountScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(2, chats.listChatMessages("1001").size());

        MenuItemClickListener delete = ReflectionHelpers.getField(list, "mMenuItemClickListener");
        delete.onMenuItemClick(0, null, 0);
        // the last row gone, the list is hidden
        assertEquals(View.GONE, screen.findViewById(R.id.messageListContainer).getVisibility());
        assertTrue(chats.listChatMessages("1001").isEmpty());
        assertTrue(chats.listChatLogs(0).isEmpty());
        XmppConnectionManager.getInstance().disconnect();
    }
}
