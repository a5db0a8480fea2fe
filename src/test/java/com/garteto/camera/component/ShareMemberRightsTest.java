/*
 * An owner creates an album, registers a second phone and invites it by number. The owner then
 * opens the rights screen and toggles the "all" button twice, reading the album back from the
 * server after each change. The fetched helper pulls every shared album and picks one by remote
 * id.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.garteto.camera.domain.ShareAlbum;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The owner of a shared album lets every member add photos, then only the members chosen: the
 * rights screen lists the invited member while the rights are partial, and the cloud keeps the
 * album's rights.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMemberRightsTest {

    /**
     * Throws AssertionError when the id is absent; if the fetch fails, await returns the error and
     * the cast to a list throws instead.
     */
    static ShareAlbum fetched(String remoteId) throws Exception {
        @SuppressWarnings("unchecked")
        List<ShareAlbum> albums = (List<ShareAlbum>) SharePhotosTest.<List<ShareAlbum>>await(
                cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        for (ShareAlbum album : albums)
            if (album.getRemoteId().equals(remoteId))
                return album;
        throw new AssertionError("album not fetched");
    }

    @Test
    public void theOwnerSwitchesTheAlbumBetweenAllAndChosenMembersAdding() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = SharePhotosTest.album("Wedding");
        String friend = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + friend, "secret123");
        // This invitation goes by phone number, so the friend list is null; success returns the
        // album's remote id.
        Object invited = SharePhotosTest.<String>await(cb -> SharePhotosTest.shares().inviteMembers(
                album.getRemoteId(), 0, null, Collections.singletonList("+1|" + friend), cb));
        assertEquals(album.getRemoteId(), invited);
        fetched(album.getRemoteId());

        MemberRightsActivity screen = AccountScreens.open(MemberRightsActivity.class,
                new Intent().putExtra("EXTRA_KEY_ALBUM", album));
        ToggleButton all = (ToggleButton) screen.findViewById(R.id.album_rights);
        ListView members = (ListView) screen.findViewById(R.id.lv_memger_rights);
        assertFalse(all.isChecked());
        // the owner and the invited member, between the header and the footer
        AccountScreens.waitFor(() -> members.getAdapter().getCount() == 4);

        all.performClick();
        // The state is read only once the toggle is enabled again after the click.
        AccountScreens.waitFor(all::isEnabled);
        assertTrue(all.isChecked());
        // With "all" checked the server holds rights 1; unchecked it holds 3, as the second toggle
        // shows.
        assertEquals(1, fetched(album.getRemoteId()).getRights());

        all.performClick();
        AccountScreens.waitFor(all::isEnabled);
        assertFalse(all.isChecked());
        assertEquals(3, fetched(album.getRemoteId()).getRights());
    }
}
