package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.im.MXmppManager;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.im.XmppHandlerThread;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.testing.XmppServer;
import com.garteto.camera.widget.MenuItemClickListener;
import com.garteto.camera.widget.SwipeMenuListView;
import com.garteto.camera.testing.HeldPool;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.jivesoftware.smack.f;
import org.jivesoftware.smack.chat.ChatManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

/**
 * The message tab lists one row per chat (its chat log); deleting a row with its swipe menu
 * removes the chat's log and its messages, and the emptied list is hidden. Chat messages that
 * arrive while the main screen is open count on its messages tab. A tap on the title before the
 * tab has read the chat logs leaves the tab to come up.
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
        // the tab adds its list once it has read the chat logs on the app's pool
        AccountScreens.waitFor(() -> screen.findViewById(R.id.messageList) != null);
        SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.messageList);
        AccountScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(2, chats.listChatMessages("1001").size());

        MenuItemClickListener delete = ReflectionHelpers.getField(list, "mMenuItemClickListener");
        delete.onMenuItemClick(0, null, 0);
        // the last row gone, the list is hidden
        assertEquals(View.GONE, screen.findViewById(R.id.messageListContainer).getVisibility());
        assertTrue(chats.listChatMessages("1001").isEmpty());
        assertTrue(chats.listChatLogs(0).isEmpty());
        // as signed out: the chat connection closed and presence changes going nowhere
        XmppConnectionManager.getInstance().disconnect();
        XmppHandlerThread.getInstance().setPresenceCallback(null);
    }

    @Test
    public void aTapOnTheTitleBeforeTheChatLogsAreReadChangesNothing() throws Exception {
        MainScreens.loggedIn();
        // the app's pool busy, so the tab's read of the chat logs waits
        CountDownLatch release = HeldPool.hold();
        MessageActivity screen;
        try {
            screen = AccountScreens.open(MessageActivity.class, new Intent());
            AccountScreens.click(screen, R.id.title);
        } finally {
            release.countDown();
        }
        // no chats: the contacts tab comes up
        AccountScreens.waitFor(() -> screen.findViewById(R.id.friendList) != null);
    }

    @Test
    public void chatsArrivingWhileTheMainScreenIsOpenCountOnTheMessageTab() throws Exception {
        XmppServer.ensureRunning();
        MainScreens.loggedIn();
        UserBaseInfo friend = AccountScreens.users().getCurrentUser().getUserInfo();
        MainScreens.loggedIn();
        UserBaseInfo me = AccountScreens.users().getCurrentUser().getUserInfo();
        f friendConnection = ChatTest.whenSignedIn(friend.getOper_id(), friend.getOper_passwd());
        ChatTest.whenSignedIn(me.getOper_id(), me.getOper_passwd()).disconnect();
        Robolectric.buildService(MXmppManager.class).create().startCommand(0, 1);
        AccountScreens.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
                && XmppConnectionManager.getInstance().getConnection().isAuthenticated());
        CameraEntranceActivity screen = AccountScreens.open(CameraEntranceActivity.class, new Intent());
        TextView count = (TextView) screen.findViewById(R.id.MsgUnReadCount);

        for (int n = 0; n < 2; n++) {
            JSONObject message = new JSONObject().put("content", "hi " + n).put("fromUserId", friend.getOper_id())
                    .put("toUserId", me.getOper_id()).put("timeSend", System.currentTimeMillis() / 1000.0)
                    .put("type", 1).put("fileSize", 0);
            ChatManager.getInstanceFor(friendConnection).createChat(me.getOper_id() + "@xmpp.example", null)
                    .sendMessage(message.toString());
        }
        AccountScreens.waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, count.getVisibility());
        friendConnection.disconnect();
        XmppConnectionManager.getInstance().disconnect();
        XmppHandlerThread.getInstance().setPresenceCallback(null);
    }
}
