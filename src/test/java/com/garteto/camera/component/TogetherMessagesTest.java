/*
 * Covers an invitation to a together album, once through direct service calls and once through the
 * messages screen. Each test creates the invitee's account first and then the owner's. It records
 * each operator id while that account is current. The owner then creates an album and invites the
 * invitee, and logging back in as the invitee shows the invitation. Acceptance is checked through
 * memberAlbums, which counts the album in the current account's album list.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.TogetherInfoTest.call;
import static com.garteto.camera.component.TogetherInfoTest.together;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherMessage;
import com.garteto.camera.service.ServiceCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * A friend invited to a together album, through the app's together service against the stand-in
 * server (the calls of the invite and messages screens): the invitation is in the invitee's
 * messages, accepting it makes a member, and a deleted message leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherMessagesTest {

    static List<TogetherMessage> messages() throws Exception {
        // Fetched anew on each call for the current account, so state changes made since the last
        // call show up.
        return call((ServiceCallback<List<TogetherMessage>> c) -> together().getMessageList(c));
    }

    @Test
    public void anInvitationIsAcceptedFromTheMessagesAndThenDeleted() throws Exception {
        String guest = MainScreens.loggedIn();
        // operId reads the current user, so it must be captured before the next loggedIn switches
        // account.
        String guestId = TogetherNearbyTest.operId();
        MainScreens.loggedIn();
        String ownerId = TogetherNearbyTest.operId();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Trip", "", 3, c)).getRemoteId();
        List<String> invited = call((ServiceCallback<List<String>> c) -> together().inviteFriends(albumId, Collections.singletonList(guestId), c));
        // The invite answers with the ids actually invited, here exactly the one guest.
        assertEquals(Collections.singletonList(guestId), invited);

        MainScreens.login(guest);
        List<TogetherMessage> list = messages();
        assertEquals(1, list.size());
        TogetherMessage invitation = list.get(0);
        assertEquals(albumId, invitation.getAlbumId());
        assertEquals(ownerId, invitation.getProposerId());
        // An unanswered invitation has ask state 0; accepting below moves it to 1.
        assertEquals(0, invitation.getAskState());
        // The argument 1 accepts the invitation; the owner's id names who proposed it.
        call((ServiceCallback<Boolean> c) -> together().processInvite(albumId, "", ownerId, 1, c));
        assertEquals(1, TogetherNearbyTest.memberAlbums(albumId));
        assertEquals(1, messages().get(0).getAskState());

        // Messages are deleted by flow id, not by album id.
        call((ServiceCallback<Boolean> c) -> together().deleteMessage(Collections.singletonList(invitation.getFlowId()), c));
        assertEquals(0, messages().size());
    }

    @Test
    public void anInvitationShowsInTheMessagesScreenAndIsAccepted() throws Exception {
        String guest = MainScreens.loggedIn();
        String guestId = TogetherNearbyTest.operId();
        MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Dune Walk", "", 3, c)).getRemoteId();
        call((ServiceCallback<List<String>> c) -> together().inviteFriends(albumId, Collections.singletonList(guestId), c));

        MainScreens.login(guest);
        TogetherMessageActivity screen = AccountScreens.open(TogetherMessageActivity.class, new Intent());
        // what the screen's automatic pull-down starts (its header's scroll runs without end on the test's looper)
        screen.loadMessages();
        ListView list = (ListView) screen.findViewById(R.id.msg_list);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        // The join button is clicked on a row built by getView, which is assumed to bind its click
        // to that message.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_join).performClick();
        // The adapter's own item is polled, so the screen must update its list and not only the
        // server's state.
        AccountScreens.waitFor(() -> ((TogetherMessage) list.getAdapter().getItem(0)).getAskState() == 1);
        assertEquals(1, TogetherNearbyTest.memberAlbums(albumId));
    }
}
