package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen as the splash opens it for a saved user: the session, the page CURRENTPAGE
 * names, the account check's dot and the unread messages on the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStartTest {

    @Test
    public void aSavedUsersMainScreenOpensOnItsPage() throws Exception {
        MainScreens.loggedIn();
        Intent intent = new Intent().setClassName("com.telroto.cloudcamera.china", CameraEntranceActivity.class.getName());
        intent.putExtra("CURRENTPAGE", 1);
        CameraEntranceActivity screen = open(CameraEntranceActivity.class, intent);
        assertNotNull(screen.currentUser);
        View bar = screen.findViewById(R.id.container_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // a new account has confirmed no e-mail: the account tab gets its dot
        AccountScreens.waitFor(() -> screen.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE);

        // an unread chat message in the message store shows its count on the messages tab
        TextView count = (TextView) screen.findViewById(R.id.MsgUnReadCount);
        assertEquals(View.GONE, count.getVisibility());
        ChatMessage message = new ChatMessage();
        message.setMessageId("m1");
        message.setFriendId("friend-1");
        message.setContent("hello");
        message.setRead(false);
        ((ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE")).saveChatMessage(message);
        UnreadCountManager.getInstance().refreshMessageUnread();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }
}
