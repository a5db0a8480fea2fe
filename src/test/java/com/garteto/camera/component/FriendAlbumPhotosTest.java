/*
 * Walks one photo through a friend album, reusing FriendAlbumManageTest's helpers for service
 * calls, waits, user switching and reloads. only reads the local media page and insists on a
 * single entry, so each call sees the latest local counts and flags. Any change on the server is
 * read only after fetchMedia refreshes the local copy for the acting user. A TransferListener
 * registered before the upload records each state change as "state:count" for comparison.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.FriendPraise;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.TransferListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photos of a friend album as the gallery and viewer show them: the creator puts a photo of her
 * cloud library into the album (the gallery hears of it), a friend loads it, praises it and takes
 * the praise back, and the creator sees the friend's praise, then takes the photo out; someone
 * outside the album is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAlbumPhotosTest {

    /** A photo in the signed-in user's cloud library, as a backup leaves it. */
    static Media libraryPhoto() throws Exception {
        // Delegates to SharePhotosTest so that the photo is set up the same way in every friend
        // album test.
        return SharePhotosTest.cloudPhoto();
    }

    static FriendMedia only(String albumId) {
        // The page is read from the local store, so it reflects only what the last fetch or local
        // action left there.
        List<FriendMedia> page = FriendAlbumManageTest.friends().queryMedias(albumId, 50, null).getData();
        assertEquals(1, page.size());
        return page.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aFriendSeesThePhotoPraisesItAndTakesThePraiseBack() throws Exception {
        User bob = FamilyScreens.signedIn();
        User ann = FamilyScreens.signedIn();
        String id = FriendAlbumManageTest.createdAlbum("Beach").getRemoteId();
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().inviteMembers(id,
                Collections.singletonList(FriendAlbumManageTest.friend(bob)), Collections.<String>emptyList(), false,
                (ResultCallback) cb));
        final List<Object> heard = new ArrayList<>();
        FriendAlbumManageTest.friends().addMediaCallback(new TransferListener<List<FriendMedia>>() {
            @Override
            public void onStateChanged(List<FriendMedia> medias, int state) {
                // Each state change is recorded as "state:size", for example "0:1" for one photo
                // in state 0.
                heard.add(state + ":" + medias.size());
            }

            @Override
            public void onProgress(List<FriendMedia> medias, int current, int total, long progress) {
            }

            @Override
            public void onTransferSuccess(List<FriendMedia> medias, int current, int total, long size) {
            }

            @Override
            public void onTransferError(List<FriendMedia> medias, int current, int total, long size) {
            }
        });
        Media photo = libraryPhoto();
        List<FriendMedia> added = (List<FriendMedia>) FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends()
                .uploadMedias(id, Collections.singletonList(photo), (ResultCallback) cb))[0];
        assertEquals(1, added.size());
        // The new entry is owned by the uploader, who is the creator here.
        assertEquals(ann.getUserInfo().getOper_id(), added.get(0).getPhoto_owner());
        // Exactly one state change was heard, with one photo.
        assertEquals(Collections.<Object>singletonList("0:1"), heard);

        FriendAlbumManageTest.actAs(bob);
        FriendAlbumManageTest.reload();
        // Bob's local copy has no media until fetchMedia loads them for the album.
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().fetchMedia(id, (ResultCallback) cb));
        FriendMedia media = only(id);
        assertFalse(media.isPraised());
        // addBrowse updates the local count at once, which the next only read shows.
        FriendAlbumManageTest.friends().addBrowse(media);
        assertEquals(1, only(id).getBrowseCount());
        // The first toggle adds a praise, which comes back not deleted.
        FriendPraise praise = (FriendPraise) FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends()
                .togglePraise(media, (ResultCallback) cb))[0];
        assertFalse(praise.isDeleted());
        assertTrue(only(id).isPraised());
        assertEquals(1, only(id).getPraiseCount());

        FriendAlbumManageTest.actAs(ann);
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().fetchMedia(id, (ResultCallback) cb));
        assertEquals(1, only(id).getPraiseCount());
        // The count is shared by everyone, but the praised flag is per user: the creator sees
        // bob's praise counted without having praised it herself.
        assertFalse(only(id).isPraised());

        FriendAlbumManageTest.actAs(bob);
        praise = (FriendPraise) FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends()
                .togglePraise(only(id), (ResultCallback) cb))[0];
        assertTrue(praise.isDeleted());
        assertEquals(0, only(id).getPraiseCount());

        FriendAlbumManageTest.actAs(ann);
        // The creator takes the photo out, which empties the local page.
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().deleteMedia(id,
                Collections.singletonList(only(id)), (ResultCallback) cb));
        assertTrue(FriendAlbumManageTest.friends().queryMedias(id, 50, null).getData().isEmpty());

        // A newly signed-in user who is not a member is refused with 803 when fetching the album's
        // media.
        FamilyScreens.signedIn();
        assertEquals(803, FriendAlbumManageTest.refusal(FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends()
                .fetchMedia(id, (ResultCallback) cb))));
    }
}
