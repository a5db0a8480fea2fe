/*
 * Sets up a friend album with one uploaded photo, then drives the gallery grid and the viewer it
 * starts. The helpers from FriendAlbumManageTest and FriendAlbumPhotosTest create, upload and read
 * the local media, and AccountScreens opens screens and catches the next intent. The browse count
 * is checked in the local store and on the viewer's button.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.gallery.MediaWrapper;
import com.garteto.camera.service.ResultCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * A friend album's photo from the album grid into the viewer: the grid lists the photo, a tap opens
 * the viewer on it (its page, "1/1"), and the look is counted as a browse of the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAlbumViewerTest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aTapInTheAlbumGridOpensThePhotoInTheViewer() throws Exception {
        FamilyScreens.signedIn();
        String id = FriendAlbumManageTest.createdAlbum("Lake").getRemoteId();
        Media photo = FriendAlbumPhotosTest.libraryPhoto();
        List<FriendMedia> added = (List<FriendMedia>) FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends()
                .uploadMedias(id, Collections.singletonList(photo), (ResultCallback) cb))[0];
        assertEquals(1, added.size());
        // The reload puts the album into the local copy before the gallery screen reads it by id.
        FriendAlbumManageTest.reload();

        FriendGalleryActivity gallery = AccountScreens.open(FriendGalleryActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", id));
        // The gallery loads its data asynchronously, so the grid is only used after its adapter
        // holds the one photo.
        AccountScreens.waitFor(() -> gallery.adapter.getData().size() == 1);
        GridView grid = (GridView) gallery.findViewById(R.id.asset_grid);
        int position = 0;
        // The grid may hold items that are not photos, so the loop moves to the first position
        // whose item is a MediaWrapper.
        while (!(grid.getAdapter().getItem(position) instanceof MediaWrapper))
            position++;
        // The view comes straight from the adapter because the grid has not been laid out, so
        // there is no child view to click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        Intent next = AccountScreens.next(gallery);
        assertEquals(FriendMediaViewPagerActivity.class.getName(), next.getComponent().getClassName());

        FriendMediaViewPagerActivity viewer = AccountScreens.open(FriendMediaViewPagerActivity.class, next);
        // The viewer sets up its pager and current photo asynchronously, so both must be present
        // before they are read.
        AccountScreens.waitFor(() -> viewer.pagerAdapter != null && viewer.currentMedia != null);
        assertEquals(added.get(0).getRemoteId(), viewer.currentMedia.getRemoteId());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.textViewTitle)).getText().toString());
        assertNotNull(viewer.pagerAdapter.getFragment(0));
        // Opening the photo counts a browse in the store first, and the viewer's browse button
        // then shows "1".
        AccountScreens.waitFor(() -> FriendAlbumPhotosTest.only(id).getBrowseCount() == 1);
        AccountScreens.waitFor(() -> "1".equals(((TextView) viewer.findViewById(R.id.btn_browse)).getText().toString()));
    }
}
