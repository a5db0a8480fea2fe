/*
 * Tests quitting and disbanding shared albums, building on other tests' helpers. SharePhotosTest
 * creates albums, issues watch words and blocks on service callbacks. FamilyScreens signs a user
 * in, and FriendAlbumManageTest.actAs switches which user acts. The leave overloads open the info
 * screen, wait for the exit button to show the expected label, confirm the dialog and return the
 * finished screen, so its result code can be checked. The last test pauses the manage screen,
 * deletes its only album and resumes it, checking that the list reloads.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.WatchWord;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A shared album's info screen, opened from the list of the user's shared albums: a member quits the album, its creator disbands it; each after
 * confirming, then the screen closes with its result and the album is gone from the user's list; a
 * member who quit leaves the creator's member list at the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAlbumInfoTest {

    /** Opens the info screen, taps the exit button, confirms and waits for the screen to close. */
    static ShareAlbumInfoActivity leave(ShareAlbum album, int label) throws Exception {
        // The album travels to the info screen in the EXTRA_KEY_ALBUM extra; the other overload
        // takes an intent that the manage screen built.
        return leave(new Intent().putExtra("EXTRA_KEY_ALBUM", album), label);
    }

    static ShareAlbumInfoActivity leave(Intent intent, int label) throws Exception {
        ShareAlbumInfoActivity screen = AccountScreens.open(ShareAlbumInfoActivity.class, intent);
        Button exit = (Button) screen.findViewById(R.id.ExitTogether);
        // The button's label shows which action a tap will run. Waiting for the expected string
        // both syncs with the screen's loading and checks the user's role. contentEquals is used
        // because getText returns a CharSequence.
        AccountScreens.waitFor(() -> screen.getString(label).contentEquals(exit.getText()));
        exit.performClick();
        // The dialog shown by the exit tap is the latest one; only its positive button carries out
        // the quit or disband.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountScreens.waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void aMemberWhoQuitsLeavesTheCreatorsMemberList() throws Exception {
        User creator = FamilyScreens.signedIn();
        ShareAlbum album = SharePhotosTest.album("Choir");
        // await returns Object, hence the cast; the same two numbers go to the later
        // joinByWatchWord call.
        WatchWord word = (WatchWord) SharePhotosTest.<WatchWord>await(
                cb -> SharePhotosTest.shares().getWatchWord(album.getRemoteId(), 121.47, 31.23, cb));
        User member = FamilyScreens.signedIn();
        SharePhotosTest.<ShareAlbum>await(cb -> SharePhotosTest.shares().joinByWatchWord(word.getWatchWord(), 121.47, 31.23, cb));
        // Back as the creator, a fetch refreshes the local member list: 2 means the creator plus
        // the member who joined.
        FriendAlbumManageTest.actAs(creator);
        SharePhotosTest.<List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        assertEquals(2, SharePhotosTest.shares().getMembers(album.getRemoteId()).size());

        FriendAlbumManageTest.actAs(member);
        // The member's exit changes the creator's local count only after the creator fetches
        // again, which drops it from 2 to 1.
        SharePhotosTest.<String>await(cb -> SharePhotosTest.shares().exitAlbum(album.getRemoteId(), cb));
        FriendAlbumManageTest.actAs(creator);
        SharePhotosTest.<List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        assertEquals(1, SharePhotosTest.shares().getMembers(album.getRemoteId()).size());
    }

    @Test
    public void aMemberQuitsAndTheCreatorDisbands() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum owned = SharePhotosTest.album("Camp");
        // the manage screen lists the user's shared albums and opens one's info
        ShareManageAlbumActivity manage = AccountScreens.open(ShareManageAlbumActivity.class, new Intent());
        ListView albums = (ListView) manage.findViewById(R.id.family_album_list);
        assertEquals(1, albums.getAdapter().getCount());
        // The list is not laid out, so a row view is built from the adapter for the click.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Intent info = AccountScreens.next(manage);
        assertEquals(ShareAlbumInfoActivity.class.getName(), info.getComponent().getClassName());
        // Disbanding is expected to finish the screen with result code 2502 and remove the album
        // locally.
        assertEquals(2502, shadowOf(leave(info, R.string.album_disband)).getResultCode());
        assertNull(SharePhotosTest.shares().getAlbumByRemoteId(owned.getRemoteId()));

        // Each signedIn call here acts as a new user, so the user who joins at the second call is
        // not the creator of "Lake".
        FamilyScreens.signedIn();
        ShareAlbum other = SharePhotosTest.album("Lake");
        WatchWord otherWord = (WatchWord) SharePhotosTest.<WatchWord>await(
                cb -> SharePhotosTest.shares().getWatchWord(other.getRemoteId(), 121.47, 31.23, cb));
        FamilyScreens.signedIn();
        Object joined = SharePhotosTest.<ShareAlbum>await(
                cb -> SharePhotosTest.shares().joinByWatchWord(otherWord.getWatchWord(), 121.47, 31.23, cb));
        // The message shows what came back if the join did not yield a ShareAlbum.
        assertTrue(String.valueOf(joined), joined instanceof ShareAlbum);
        // Fetching first stores the joined album locally before its info screen opens.
        SharePhotosTest.<java.util.List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        // Quitting as a member is expected to finish with result code 2503.
        assertEquals(2503, shadowOf(leave((ShareAlbum) joined, R.string.album_exit)).getResultCode());
        assertNull(SharePhotosTest.shares().getAlbumByRemoteId(other.getRemoteId()));
    }

    @Test
    public void theLastAlbumDisbandedWhileAwayIsGoneFromTheListOnReturn() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum owned = SharePhotosTest.album("Dunes");
        ActivityController<ShareManageAlbumActivity> manage =
                Robolectric.buildActivity(ShareManageAlbumActivity.class, new Intent()).setup();
        ListView albums = (ListView) manage.get().findViewById(R.id.family_album_list);
        assertEquals(1, albums.getAdapter().getCount());
        // The album is deleted while the screen is paused, so only the resume can bring the list
        // up to date.
        manage.pause();
        SharePhotosTest.<String>await(cb -> SharePhotosTest.shares().deleteAlbum(owned.getRemoteId(), cb));
        assertNull(SharePhotosTest.shares().getAlbumByRemoteId(owned.getRemoteId()));
        manage.resume();
        // The same ListView reference is read after resume, so its adapter must have been reloaded
        // in place to show 0.
        assertEquals(0, albums.getAdapter().getCount());
    }
}
