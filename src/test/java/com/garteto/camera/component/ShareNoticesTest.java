package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;

import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.testing.XmppServer;
import com.telroto.cloudcamera.china.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a shared album's owner hears of others' doings, from the notices the server sends over chat
 * while the owner is away: a member who joined by the watchword (notified, and a system row on the
 * message tab), and a member's praise and comment of the owner's photo (notified; the notification
 * opens the social feed, which lists them).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareNoticesTest {

    @After
    public void chatStopped() {
        ChatScreens.chatStopped();
    }

    private String owner;
    private String member;

    /** The owner's shared album with a photo, joined by the watchword by a member who stays signed in. */
    private ShareMedia joinedAlbum(String name) throws Exception {
        XmppServer.ensureRunning();
        owner = MainScreens.loggedIn();
        ShareAlbum album = SharePhotosTest.album(name);
        WatchWord word = SocialFeedTest.withPhoto(album);
        member = MainScreens.loggedIn();
        return SocialFeedTest.joined(album, word);
    }

    @Test
    public void theOwnerIsToldOfAMemberWhoJoinedByTheWatchWord() throws Exception {
        joinedAlbum("Lake");

        MainScreens.login(owner);
        ChatScreens.chatStarted();
        Notification notice = ChatScreens.notified(100303);
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.msg_share_new_member), member, "Lake"),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MessageActivity tab = AccountScreens.open(MessageActivity.class, new Intent());
        AccountScreens.waitFor(() -> tab.findViewById(R.id.messageList) != null);
        ListView list = (ListView) tab.findViewById(R.id.messageList);
        AccountScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("SYSTEM", ((ChatLog) list.getAdapter().getItem(0)).getFriendId());
    }

    @Test
    public void aMembersPraiseAndCommentNotifyTheOwnerAndOpenTheFeed() throws Exception {
        ShareMedia photo = joinedAlbum("Hills");
        SharePhotosTest.<SharePraise>await(cb -> SharePhotosTest.shares().praiseMedia(photo, cb));
        SharePhotosTest.<ShareComment>await(cb -> SharePhotosTest.shares().commentMedia(photo, "Lovely", null, cb));

        MainScreens.login(owner);
        ChatScreens.chatStarted();
        ChatScreens.notified(100701);
        Intent open = shadowOf(ChatScreens.notified(100703).contentIntent).getSavedIntent();
        assertEquals(SocialContactDynamicActivity.class.getName(), open.getComponent().getClassName());
        // the sync the notices started brings the praise and the comment into the feed
        SocialContactDynamicActivity feed = AccountScreens.open(SocialContactDynamicActivity.class, open);
        ListView list = (ListView) feed.findViewById(R.id.lv_dynamic);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 2);
    }
}
