package com.garteto.camera.component;

import static com.garteto.camera.component.FamilyJoinTest.await;
import static com.garteto.camera.component.FamilyManageTest.as;
import static com.garteto.camera.component.FamilyManageTest.family;
import static com.garteto.camera.component.FamilyManageTest.operId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inviting a contact who uses the app into a family album, as the guide and the invite screen
 * send it: the owner's device lists the invited member at once; the invited user joins with the
 * album's code, and a second join is refused as already a member (707, on which the home screen
 * opens the album anyway).
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class FamilyInviteTest {

    @Test
    public void anInvitedContactIsListedAndJoinsWithTheAlbumCode() throws Exception {
        String member = as(null);
        String memberId = operId();

        as(null);
        FamilyAlbum album = FamilyScreens.createdAlbum("Cousins");
        String albumId = album.getRemoteId();
        InviteContact contact = new InviteContact();
        contact.id = memberId;
        await(cb -> family().uploadMediaItems(albumId, Collections.singletonList(contact), new ArrayList<String>(), (ResultCallback) cb));
        boolean listed = false;
        for (FamilyMember m : family().listMembers(albumId))
            listed |= memberId.equals(m.getOper_id());
        assertTrue(listed);

        as(member);
        assertEquals(albumId, await(cb -> family().fetchInviteCode(albumId, (ResultCallback) cb))[0]);
        List<FamilyAlbum> albums = family().listAlbums();
        assertEquals(1, albums.size());
        assertEquals("Cousins", albums.get(0).getTitle());
        Object[] again = await(cb -> family().fetchInviteCode(albumId, (ResultCallback) cb));
        assertEquals(707, ((BaseNetError) again[1]).getErrorCode());
    }
}
