/*
 * Puts one backed-up photo into an album, then uses the gallery's choose, choose-all and delete
 * buttons and confirms the dialog. The test waits until both the grid and the stored album are
 * empty, and checks that the latest toast is not the delete failure text.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.GridView;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.CloudMediaService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Removing chosen photos from an album in the gallery: choose, choose-all, remove and confirm
 * take the photo off the grid and out of the album, with no failure shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumRemoveTest {

    @Test
    public void chosenPhotosLeaveTheAlbum() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("leave-album.jpg", 32, 24);
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        Album album = GalleryChooseForTogetherTest.album(storage, "Garden", 2);
        // This call puts the photo into the album; its callback is ignored.
        storage.fetchFamilyMediaByIds(album.getId(), new ArrayList<>(Collections.singletonList(photo.getId())),
                GalleryChooseForTogetherTest.ignored());

        GalleryActivity gallery = AccountScreens.open(GalleryActivity.class, new Intent().putExtra("BUNDLEKEY_ALBUM", album));
        GridView grid = gallery.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        AccountScreens.click(gallery, R.id.buttonChoose);
        AccountScreens.click(gallery, R.id.buttonChooseAll);
        AccountScreens.click(gallery, R.id.buttonDelete);
        // Delete asks for confirmation first, so OK in the latest dialog is what starts the
        // removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        // The grid and storage are both checked, because the screen and the store update
        // separately. A storage query that throws counts as not yet.
        AccountScreens.waitFor(() -> {
            try {
                return grid.getAdapter().getCount() == 0 && storage.listMediaOfAlbum(album.getId()).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertNotEquals(gallery.getString(R.string.gallery_delete_failed), ShadowToast.getTextOfLatestToast());
    }
}
