/*
 * Builds a friend album with one photo, lets the invited friend comment through the comment
 * dialog, and then checks what the owner receives. The dialog is hosted in a bare FragmentActivity
 * and gets the photo through its arguments bundle. Blank input is tried before real text, so the
 * list and the no-comment label can be checked in both states. The owner sees the comment only
 * after fetchMedia, through getMessages for the photo's remote id.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.ResultCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/**
 * Commenting on a friend album photo in its comment dialog: blank text is not sent; a comment
 * shows in the dialog and reaches the photo's owner with the writer's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCommentTest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aFriendCommentsOnThePhotoAndBlankTextIsNotSent() throws Exception {
        User bob = FamilyScreens.signedIn();
        User ann = FamilyScreens.signedIn();
        String id = FriendAlbumManageTest.createdAlbum("Garden").getRemoteId();
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().inviteMembers(id,
                Collections.singletonList(FriendAlbumManageTest.friend(bob)), Collections.<String>emptyList(), false,
                (ResultCallback) cb));
        Media library = FriendAlbumPhotosTest.libraryPhoto();
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().uploadMedias(id,
                Collections.singletonList(library), (ResultCallback) cb));

        FriendAlbumManageTest.actAs(bob);
        FriendAlbumManageTest.reload();
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().fetchMedia(id, (ResultCallback) cb));
        // This is bob's local copy of the photo, loaded by the fetch just above, and it is what
        // the dialog receives.
        FriendMedia photo = FriendAlbumPhotosTest.only(id);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFragment dialog = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLEKEY_MEDIA", photo);
        args.putString("frag_tag", "tag_comment");
        // show takes the arguments bundle together with the fragment manager; the looper idle
        // after it lets the dialog create its view.
        dialog.show(host.getSupportFragmentManager(), args);
        ShadowLooper.idleMainLooper();
        View view = dialog.getView();
        ListView list = (ListView) view.findViewById(R.id.listView);
        EditText input = (EditText) view.findViewById(R.id.et_input);
        // With no comments yet, the empty label is visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_no_comment).getVisibility());

        input.setText("   ");
        view.findViewById(R.id.buttonSend).performClick();
        ShadowLooper.idleMainLooper();
        // Whitespace-only text is not sent: the input stays enabled and the list stays empty.
        assertTrue(input.isEnabled());
        assertEquals(0, list.getAdapter().getCount());

        input.setText("Lovely roses");
        view.findViewById(R.id.buttonSend).performClick();
        // The send is asynchronous, so the test waits for the list to show the comment; the input
        // is then cleared and the empty label hidden.
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tv_no_comment).getVisibility());

        FriendAlbumManageTest.actAs(ann);
        // The owner fetches the album's media again so that the new comment reaches her local
        // messages.
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().fetchMedia(id, (ResultCallback) cb));
        List<PraiseAndCommentMessage> messages = FriendAlbumManageTest.friends().getMessages(photo.getRemoteId());
        assertEquals(1, messages.size());
        // The message is cast to FriendComment to read its text, and its oper id names bob as the
        // writer.
        assertEquals("Lovely roses", ((FriendComment) messages.get(0)).getContent());
        assertEquals(bob.getUserInfo().getOper_id(), messages.get(0).getOperId());
    }
}
