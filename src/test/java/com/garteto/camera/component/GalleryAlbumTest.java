package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageResultCallback;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An album of a signed-in user in the gallery: a new album with a backed-up photo put into it
 * shows that photo in its grid, and a tap on it opens the viewer on the album, which pages over
 * the album's one photo; its heart makes it a favourite; removing it there takes it out of the
 * album and closes the viewer. Photos added to the album from its gallery show in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumTest {

    @Test
    public void anAlbumShowsItsPhotoAndATapOpensTheViewerOnIt() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("in-album.jpg", 32, 24);
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        final Album[] made = new Album[1];
        storage.fetchAlbums("Trip", 2, new StorageResultCallback<Album>() {
            public void onSuccess(Album album) { made[0] = album; }
            public void onError(Album album) { }
            public void onCancel(Album album) { }
        });
        AccountScreens.waitFor(() -> made[0] != null);
        final List<String> moved = new ArrayList<>();
        storage.fetchFamilyMediaByIds(made[0].getId(), new ArrayList<>(Collections.singletonList(photo.getId())), new StorageResultCallback<List<Media>>() {
            public void onSuccess(List<Media> result) { moved.add("moved"); }
            public void onError(List<Media> result) { }
            public void onCancel(List<Media> result) { }
        });
        AccountScreens.waitFor(() -> !moved.isEmpty());

        GalleryActivity gallery = AccountScreens.open(GalleryActivity.class, new Intent().putExtra("BUNDLEKEY_ALBUM", made[0]));
        GridView grid = gallery.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.layout(0, 0, 480, 800);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewerIntent = AccountScreens.next(gallery);
        assertEquals(MediaViewPagerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        assertEquals(made[0].getId(), viewerIntent.getStringExtra("BUNDLEKEY_ALBUMID"));

        MediaViewPagerActivity viewer = AccountScreens.open(MediaViewPagerActivity.class, viewerIntent);
        AccountScreens.waitFor(() -> viewer.mediaItems.size() == 1);
        assertEquals(photo.getId(), viewer.mediaItems.get(0).getMedia().getId());
        assertNotNull(viewer.viewPager.getAdapter());

        // the heart makes it a favourite, on the page and in the user's store
        viewer.findViewById(R.id.buttonLike).performClick();
        AccountScreens.waitFor(() -> viewer.currentItem.getMedia().isFavorite());
        assertTrue(GalleryScreens.data().getMediaByPrimaryKey(photo.getId()).isFavorite());

        // removing it from the album in the viewer closes the viewer on its last page
        viewer.findViewById(R.id.buttonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        AccountScreens.waitFor(viewer::isFinishing);
        assertTrue(storage.listMediaOfAlbum(made[0].getId()).isEmpty());
    }

    @Test
    public void photosAddedToTheAlbumShowInItsGrid() throws Exception {
        MainScreens.loggedIn();
        Media first = GalleryScreens.backedUpPhoto("added-1.jpg", 32, 24);
        Media second = GalleryScreens.backedUpPhoto("added-2.jpg", 32, 24);
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        Album album = GalleryChooseForTogetherTest.album(storage, "Lakes", 2);

        GalleryActivity gallery = AccountScreens.open(GalleryActivity.class, new Intent().putExtra("BUNDLEKEY_ALBUM", album));
        AccountScreens.click(gallery, R.id.buttonAddPhoto);
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("list_media", new String[] {first.getId(), second.getId()}));
        GridView grid = gallery.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertNotEquals(gallery.getString(R.string.gallery_addto_failed), ShadowToast.getTextOfLatestToast());
    }
}
