/*
 * Drives the family invite flow through FamilyAlbumService across two accounts in one process,
 * switching users with as and reading each call's outcome through await. The first test has the
 * owner invite the member's oper id and checks the member list, then signs in as the member and
 * fetches the album code twice. The second starts the XMPP side as the invited member and follows
 * the invitation into a posted notification and then into the message list row.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.FamilyJoinTest.await;
import static com.garteto.camera.component.FamilyManageTest.as;
import static com.garteto.camera.component.FamilyManageTest.family;
import static com.garteto.camera.component.FamilyManageTest.operId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.im.MXmppManager;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.im.XmppHandlerThread;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.testing.XmppServer;
import com.garteto.camera.widget.SwipeMenuListView;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inviting a contact who uses the app into a family album, as the guide and the invite screen
 * send it: the owner's device lists the invited member at once; the invited user joins with the
 * album's code, and a second join is refused as already a member (707, on which the home screen
 * opens the album anyway). The server tells the invited user, who finds the invitation in the
 * message tab and as a notification on signing in.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class FamilyInviteTest {

    @Test
    public void anInvitedContactIsListedAndJoinsWithTheAlbumCode() throws Exception {
        // The member's account is signed in first so operId can read its oper id before the owner
        // takes over. The returned account lets the test sign back in as that member later.
        String member = as(null);
        String memberId = operId();

        as(null);
        FamilyAlbum album = FamilyScreens.createdAlbum("Cousins");
        String albumId = album.getRemoteId();
        InviteContact contact = new InviteContact();
        contact.id = memberId;
        // The invite goes out through uploadMediaItems with the one contact and an empty list of
        // strings. The raw cast lets the Object-typed callback from await stand for whatever
        // callback type the service method declares.
        await(cb -> family().uploadMediaItems(albumId, Collections.singletonList(contact), new ArrayList<String>(), (ResultCallback) cb));
        // listed is combined with |=, so one matching row anywhere among the members is enough and
        // the order of listMembers does not matter.
        boolean listed = false;
        for (FamilyMember m : family().listMembers(albumId))
            listed |= memberId.equals(m.getOper_id());
        assertTrue(listed);

        as(member);
        // Called as the invited member, fetchInviteCode succeeds and hands back the album id in
        // slot 0 of the await result.
        assertEquals(albumId, await(cb -> family().fetchInviteCode(albumId, (ResultCallback) cb))[0]);
        List<FamilyAlbum> albums = family().listAlbums();
        assertEquals(1, albums.size());
        assertEquals("Cousins", albums.get(0).getTitle());
        // Repeating the same call now fails, so the result sits in slot 1 as a BaseNetError
        // carrying code 707.
        Object[] again = await(cb -> family().fetchInviteCode(albumId, (ResultCallback) cb));
        assertEquals(707, ((BaseNetError) again[1]).getErrorCode());
    }

    @Test
    public void theInvitedUserIsToldOnSigningIn() throws Exception {
        // The XMPP server must be running before the member's service connects. The member again
        // signs in first so the contact carries the member's oper id.
        XmppServer.ensureRunning();
        String member = as(null);
        InviteContact contact = new InviteContact();
        contact.id = operId();
        // The owner's account string is kept because the expected message text is built from it
        // and the album title.
        String owner = as(null);
        String albumId = FamilyScreens.createdAlbum("Cousins").getRemoteId();
        await(cb -> family().uploadMediaItems(albumId, Collections.singletonList(contact), new ArrayList<String>(), (ResultCallback) cb));

        as(member);
        // Building and starting MXmppManager as the member opens its connection. The test then
        // polls the shadow NotificationManager until at least one notification has been posted.
        Robolectric.buildService(MXmppManager.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AccountScreens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        MessageActivity screen = AccountScreens.open(MessageActivity.class, new Intent());
        AccountScreens.waitFor(() -> screen.findViewById(R.id.messageList) != null);
        SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.messageList);
        // The list must hold exactly one row, the invitation. Calling getView with a null convert
        // view inflates that row so its text can be read.
        AccountScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lastMsgContent);
        assertEquals(screen.getString(R.string.msg_family_invited, owner, "Cousins"), text.getText().toString());
        // Both objects are reached through getInstance and so stay in the process after the test.
        // The connection is closed and the presence callback cleared so neither is left as this
        // test set it.
        XmppConnectionManager.getInstance().disconnect();
        XmppHandlerThread.getInstance().setPresenceCallback(null);
    }
}
