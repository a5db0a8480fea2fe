/*
 * The owner creates an album and asks for its watch word at a place. A second user located there
 * types a wrong six-character word and waits for the invalid dialog. Then the real word is typed,
 * and the test expects the gallery for that album while the join screen finishes.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.share.InvalidPasswordDialog;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining a shared album by its watch word: six characters typed at the owner's place join the
 * album and open its photos; a word the server does not know shows the invalid-word message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJoinByWatchWordTest {

    @Test
    public void sixCharactersJoinTheAlbumAndAnUnknownWordIsRefused() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = SharePhotosTest.album("Concert");
        // getWatchWord takes 121.47 before 31.23, while locatedAt takes them the other way round;
        // both name the same place.
        WatchWord word = (WatchWord) SharePhotosTest.<WatchWord>await(
                cb -> SharePhotosTest.shares().getWatchWord(album.getRemoteId(), 121.47, 31.23, cb));

        FamilyScreens.signedIn();
        FamilyScreens.locatedAt(31.23, 121.47);
        ShareJoinByWatchWordActivity screen = AccountScreens.open(ShareJoinByWatchWordActivity.class, new Intent());
        EditText input = (EditText) screen.findViewById(R.id.hiddenEdit);
        // The wrong word differs from the real one in its first character: a real word starting
        // with "0" gets "111111", any other gets "000000".
        String wrong = word.getWatchWord().startsWith("0") ? "111111" : "000000";
        input.setText(wrong);
        AccountScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InvalidPasswordDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // No button is pressed; setting the real text alone must lead to the gallery.
        input.setText(word.getWatchWord());
        Intent next = AccountScreens.next(screen);
        assertEquals(ShareGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(album.getRemoteId(), next.getStringExtra("EXTRAS_ALBUM_ID"));
        assertTrue(screen.isFinishing());
    }
}
