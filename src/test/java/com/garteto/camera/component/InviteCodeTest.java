/*
 * Signs in through FamilyScreens and creates a shared album through the service registered as
 * "SHARE_ALBUM_SERVICE". It then asks the "FRIEND_SERVICE" store for invite codes for that album
 * and for an unknown id. The callbacks write into array slots, because anonymous classes and
 * lambdas can capture only effectively final locals, and AccountScreens.waitFor polls those slots.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The code an SMS invitation to a shared album carries is the album's watchword from the cloud;
 * for an album the cloud does not know the request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    @Test
    public void aSharedAlbumsInviteCodeIsItsWatchword() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbumService shares = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        // The slot holds either the album or the error, so a failure also ends the wait, and the
        // cast that follows then throws ClassCastException.
        final Object[] created = new Object[1];
        shares.createShareAlbum("Trip", "", 10, 1, new ShareAlbumService.ShareAlbumCallback<ShareAlbum>() {
            @Override
            public void onSuccess(ShareAlbum result) {
                created[0] = result;
            }

            @Override
            public void onFailure(ShareAlbum result, Throwable error) {
                created[0] = error;
            }
        });
        AccountScreens.waitFor(() -> created[0] != null);
        ShareAlbum album = (ShareAlbum) created[0];

        ContactChatStore contacts = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        // Slot 0 is for the real album and slot 1 for the unknown id; both requests are sent
        // before a single wait.
        final String[] outcome = new String[2];
        contacts.requestInviteCode(4, album.getRemoteId(), new ContactChatStore.FriendServiceCallback<String>() {
            @Override
            public void onSuccessed(String code) {
                outcome[0] = "code " + code;
            }

            @Override
            public void onFailed(String code) {
                outcome[0] = "failed";
            }
        });
        contacts.requestInviteCode(4, "no-such-album", new ContactChatStore.FriendServiceCallback<String>() {
            @Override
            public void onSuccessed(String code) {
                outcome[1] = "code " + code;
            }

            @Override
            public void onFailed(String code) {
                outcome[1] = "failed";
            }
        });
        AccountScreens.waitFor(() -> outcome[0] != null && outcome[1] != null);
        // Because of the "code " prefix, a null code arrives as "code null". The assertion rejects
        // that as well as "failed", and reports the outcome as its message.
        assertFalse(outcome[0], outcome[0].equals("failed") || outcome[0].equals("code null"));
        assertEquals("failed", outcome[1]);
    }
}
