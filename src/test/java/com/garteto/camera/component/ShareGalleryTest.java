package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.garteto.camera.album.AlbumItem2;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * A shared album's photos: the grid lists the photo added to the album, and a tap opens the viewer
 * on it; a chosen photo goes to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGalleryTest {

    static int photoPosition(GridView grid) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) instanceof AlbumItem2)
                return i;
        return -1;
    }

    @Test
    public void theGridShowsTheAlbumsPhotoAndATapOpensTheViewer() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = SharePhotosTest.album("Beach");
        Media photo = SharePhotosTest.cloudPhoto();
        @SuppressWarnings("unchecked")
        List<ShareMedia> added = (List<ShareMedia>) SharePhotosTest.<List<ShareMedia>>await(
                cb -> SharePhotosTest.shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(photo), cb));
        assertEquals(1, added.size());

        ShareGalleryActivity gallery = AccountScreens.open(ShareGalleryActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", album.getRemoteId()));
        GridView grid = (GridView) gallery.findViewById(R.id.asset_grid);
        // the grid's rows hold a date header before the photo
        AccountScreens.waitFor(() -> photoPosition(grid) >= 0);
        int position = photoPosition(grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent next = AccountScreens.next(gallery);
        assertEquals(ShareMediaViewPagerActivity.class.getName(), next.getComponent().getClassName());

        ShareMediaViewPagerActivity viewer = AccountScreens.open(ShareMediaViewPagerActivity.class, next);
        AccountScreens.waitFor(() -> "1/1".contentEquals(((TextView) viewer.findViewById(R.id.textViewTitle)).getText()));

        // a long press chooses the photo; Share opens the share screen with it
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, position);
        AccountScreens.click(gallery, R.id.buttonShare);
        Intent share = AccountScreens.next(gallery);
        assertEquals(ShareMediaActivity.class.getName(), share.getComponent().getClassName());
        ShareMediaActivity sheet = AccountScreens.open(ShareMediaActivity.class, share);
        RecyclerView photos = (RecyclerView) sheet.findViewById(R.id.recyclerViewMedia);
        AccountScreens.waitFor(() -> photos.getAdapter().getItemCount() == 1);
    }
}
