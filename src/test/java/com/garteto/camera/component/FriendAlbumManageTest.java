/*
 * Drives the friend album service through shared static helpers that the other friend album tests
 * also call. Each asynchronous service call goes through await, which puts a success in slot 0 and
 * a failure in slot 1 of a two-slot array; refusal turns slot 1 into the server's error code.
 * createdAlbum makes the album through the cloud protocol service and then reloads, and actAs
 * changes the acting user by rewriting the stored current user id. Member lists and titles are
 * read from the local copy, so most checks come after a reload that fetches the albums again.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.friendalbum.ReqCreateFriendAlbum;
import com.garteto.camera.domain.dto.friendalbum.ResCreateFriendAlbum;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Friend albums as the album info screen manages them through the friend album service: the
 * creator invites a friend, renames the album and removes the friend; the server's refusals come
 * back in the friend album codes the screen tells apart (803 not the creator, 806 friends still in,
 * 804 gone), and a friend who quits loses the album locally and leaves the creator's member list;
 * phone numbers invited join at once when their owner uses the app, else once the owner registers.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAlbumManageTest {

    /**
     * The service is looked up by name and cast on every call, so each helper and test sees
     * whichever instance the manager holds at that moment.
     */
    static FriendAlbumService friends() {
        return (FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
    }

    /**
     * Generic enough for any ResultCallback-based call: the request lambda gets the callback, and
     * the caller picks the slot it needs from the returned array. For example, exit leaves the
     * album id in slot 0, and disband's refusal leaves a BaseNetError in slot 1.
     */
    static Object[] await(Consumer<ResultCallback<Object>> request) throws Exception {
        final Object[] result = new Object[2];
        request.accept(new ResultCallback<Object>() {
            @Override
            public void onResult(Object data) {
                // A success that carries no data is stored as "done" so that the slot is still
                // non-null and the wait below ends.
                result[0] = data == null ? "done" : data;
            }

            @Override
            public void onFailure(Object data, Throwable throwable) {
                result[1] = throwable;
            }

            // Partial results are ignored, so only a final success or failure ends the wait.
            @Override
            public void onPartial(Object data) {
            }
        });
        // The condition checks both slots, so a failure ends the wait as well as a success.
        AccountScreens.waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    static int refusal(Object[] result) {
        // The message is the slot's text, so a success (slot 1 null) or a non-network throwable
        // shows up in the failure report.
        assertTrue(String.valueOf(result[1]), result[1] instanceof BaseNetError);
        return ((BaseNetError) result[1]).getErrorCode();
    }

    /** A friend album of the signed-in user at the server, and the local copy reloaded. */
    static FriendAlbum createdAlbum(String name) throws Exception {
        // The album is made through the protocol API rather than the friend album service, and the
        // new id is read back from the response object passed in with the request.
        ReqCreateFriendAlbum req = new ReqCreateFriendAlbum();
        req.setAlbum_name(name);
        req.setAlbum_desc("");
        NetProtocol<ReqCreateFriendAlbum, ResCreateFriendAlbum> protocol = new NetProtocol<>(req, new ResCreateFriendAlbum());
        final Object[] done = new Object[1];
        ((ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE")).createFriendAlbum(protocol,
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        done[0] = "ok";
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        done[0] = throwable;
                    }
                });
        // Either callback fills the single slot, so the wait ends on an error too; the equality
        // check then fails and shows the throwable.
        AccountScreens.waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        // The local copy is filled only by fetching, so getAlbum would not find the new album
        // without this reload.
        reload();
        return friends().getAlbum(protocol.getResponse().getAlbum_id());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void reload() throws Exception {
        // A failed fetch leaves slot 0 null, which fails the instanceof check; a success always
        // yields the album list.
        assertTrue(await(cb -> friends().fetchAlbums((ResultCallback) cb))[0] instanceof List);
    }

    /**
     * The user id has to be written before initCurrentUser runs, because the re-initialisation
     * takes the current user from that stored key.
     */
    static void actAs(User user) {
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .putString("KEY_CURRENT_USER", user.getUserId());
        AccountScreens.users().initCurrentUser();
    }

    /**
     * Type 1 with an oper id marks an invitation to an existing account; phone numbers are passed
     * to inviteMembers as a separate string list.
     */
    static InviteContactItem friend(User user) {
        InviteContactItem item = new InviteContactItem();
        item.setType(1);
        item.setOperId(user.getUserInfo().getOper_id());
        return item;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void theCreatorInvitesAFriendRenamesTheAlbumAndRemovesTheFriend() throws Exception {
        User bob = FamilyScreens.signedIn();
        // The later sign-in stays current and creates the album, so it is the creator and bob is
        // the friend.
        FamilyScreens.signedIn();
        String id = createdAlbum("Hiking").getRemoteId();

        // No contacts are passed as numbers, only bob as a contact item.
        await(cb -> friends().inviteMembers(id, Collections.singletonList(friend(bob)),
                Collections.<String>emptyList(), false, (ResultCallback) cb));
        reload();
        // The two members are the creator and bob, seen only after the reload.
        assertEquals(2, friends().getMembers(id).size());

        FriendAlbum album = friends().getAlbum(id);
        // The title is changed on the local object and sent with updateAlbum; the reload and fresh
        // read confirm the server kept it.
        album.setTitle("Hiking 2026");
        await(cb -> friends().updateAlbum(album, (ResultCallback) cb));
        reload();
        assertEquals("Hiking 2026", friends().getAlbum(id).getTitle());

        await(cb -> friends().removeMember(id, bob.getUserInfo().getOper_id(), (ResultCallback) cb));
        // removeMember already updates the local list, before any reload, and the reload
        // afterwards still shows only the creator.
        assertEquals(1, friends().getMembers(id).size());
        reload();
        assertEquals(1, friends().getMembers(id).size());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void onlyTheCreatorDisbandsAndOnlyOnceTheFriendsHaveQuit() throws Exception {
        User bob = FamilyScreens.signedIn();
        User ann = FamilyScreens.signedIn();
        String id = createdAlbum("Cousins").getRemoteId();
        await(cb -> friends().inviteMembers(id, Collections.singletonList(friend(bob)),
                Collections.<String>emptyList(), false, (ResultCallback) cb));
        reload();

        actAs(bob);
        // Bob reloads as himself so that the album is in his local copy before he tries to disband
        // it.
        reload();
        assertEquals(803, refusal(await(cb -> friends().disband(id, (ResultCallback) cb))));
        actAs(ann);
        // The creator is refused with 806 while bob is still a member.
        assertEquals(806, refusal(await(cb -> friends().disband(id, (ResultCallback) cb))));

        actAs(bob);
        // A successful exit returns the album id, and the album then disappears from the friend's
        // local copy.
        assertEquals(id, await(cb -> friends().exit(id, (ResultCallback) cb))[0]);
        assertNull(friends().getAlbum(id));

        // the creator's member list loses the friend who quit
        actAs(ann);
        // The creator's local list still holds bob until the next reload fetches the new member
        // list.
        assertEquals(2, friends().getMembers(id).size());
        reload();
        assertEquals(1, friends().getMembers(id).size());
        assertEquals(id, await(cb -> friends().disband(id, (ResultCallback) cb))[0]);
        // Disbanding an album that is already gone is refused with 804.
        assertEquals(804, refusal(await(cb -> friends().disband(id, (ResultCallback) cb))));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aNumberInvitedJoinsAtOnceOrWhenItsOwnerRegisters() throws Exception {
        User bob = FamilyScreens.signedIn();
        // The stored phone has a prefix before '|'; the bare number is the text after it. For
        // example, "+1|5550100" gives "5550100". If there is no '|', indexOf gives -1, so
        // substring(0) keeps the whole string.
        String bobNumber = bob.getUserInfo().getPhone().substring(bob.getUserInfo().getPhone().indexOf('|') + 1);
        FamilyScreens.signedIn();
        String id = createdAlbum("Neighbours").getRemoteId();
        // A fresh number that no account uses yet, so its owner cannot join until registering.
        String carolNumber = AccountScreens.newPhone();

        await(cb -> friends().inviteMembers(id, Collections.<InviteContactItem>emptyList(),
                java.util.Arrays.asList(bobNumber, carolNumber), false, (ResultCallback) cb));
        reload();
        // Two members: the creator and bob, who joined at once. Carol's number is still pending.
        assertEquals(2, friends().getMembers(id).size());

        // Registering with the prefixed form of carol's number turns her pending invitation into a
        // membership, counted after the reload.
        AccountScreens.registered("+1|" + carolNumber, "secret123");
        reload();
        assertEquals(3, friends().getMembers(id).size());
    }
}
