/*
 * Sets up two accounts and keeps the first one's oper_id as the asker. With the second account
 * logged in, it creates a shared album through "SHARE_ALBUM_SERVICE" and saves a type 100314
 * verify message naming the asker and that album into the "FRIEND_SERVICE" chat store. The verify
 * screen lists that message. Clicking agree on its row must rewrite the stored content with
 * deal_type 1 and change the row's result text to the agreed string. Each step is awaited with
 * AccountScreens.waitFor instead of being checked at once.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request to join the signed-in user's shared album, shown on the verify screen and agreed to:
 * the stand-in server takes the answer, and the request is kept and shown as agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyMessagesScreenTest {

    @Test
    public void theOwnerAgreesToAJoinRequest() throws Exception {
        MainScreens.loggedIn();
        // The asker's id has to be read now, before the next login makes another account the
        // current user.
        String asker = AccountScreens.users().getCurrentUser().getUserInfo().getOper_id();
        MainScreens.loggedIn();
        ShareAlbumService shares = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        // A one-element array lets the anonymous callback hand the album out, since it can only
        // capture effectively final locals.
        final ShareAlbum[] album = new ShareAlbum[1];
        shares.createShareAlbum("Trip", "", 10, 1, new ShareAlbumService.ShareAlbumCallback<ShareAlbum>() {
            @Override
            public void onSuccess(ShareAlbum result) {
                album[0] = result;
            }

            @Override
            public void onFailure(ShareAlbum result, Throwable error) {
                // A failed create is turned into an AssertionError so the test cannot go on with a
                // missing album.
                throw new AssertionError(error);
            }
        });
        // Waiting for onSuccess keeps album[0] from being null when its remote id is read below.
        AccountScreens.waitFor(() -> album[0] != null);
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        // The JSON carries the asker, the album and a display name; "Bea" is the value the row's
        // title is checked against.
        ChatMessage ask = VerifyMessagesStoreTest.request(100314, new JSONObject().put("oper_id", asker)
                .put("album_id", album[0].getRemoteId()).put("oper_name", "Bea").put("album_name", "Trip").toString());
        chats.saveChatMessage(ask);

        VerifyMsgRecordActivity screen = AccountScreens.open(VerifyMsgRecordActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.msgContainer);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter build a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bea", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.btn_agree).performClick();
        // The wait is on the stored message, not the view, so it checks that agreeing persisted
        // deal_type 1 into the content.
        AccountScreens.waitFor(() -> chats.getMessagesByType(100314).get(0).getContent().contains("\"deal_type\":1"));
        String agreed = screen.getString(R.string.sendphoto_agreed);
        // The row is rebuilt on each poll so its result text follows the updated stored message.
        AccountScreens.waitFor(() -> agreed.equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_result)).getText().toString()));
    }
}
