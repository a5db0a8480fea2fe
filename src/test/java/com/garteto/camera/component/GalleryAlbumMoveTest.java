/*
 * Puts one backed-up photo into a "Roses" album, then uses the gallery's choose, choose-all and
 * add-to buttons to send it to "Tulips" through the album chooser. Album creation and the chooser
 * row lookup come from other gallery tests' helpers. The outcome is read from storage for the
 * target album, and the latest toast must not be the add-to failure text.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Putting chosen photos of a gallery album into another album through the album chooser: the
 * chooser lists the other album, and a tap on it puts the photo there, with no failure shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumMoveTest {

    @Test
    public void chosenPhotosGoIntoTheAlbumPickedInTheChooser() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("to-other-album.jpg", 32, 24);
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        Album from = GalleryChooseForTogetherTest.album(storage, "Roses", 2);
        Album to = GalleryChooseForTogetherTest.album(storage, "Tulips", 2);
        // This call puts the photo into the source album, and the callback's result is not needed.
        storage.fetchFamilyMediaByIds(from.getId(), new ArrayList<>(Collections.singletonList(photo.getId())),
                GalleryChooseForTogetherTest.ignored());

        GalleryActivity gallery = AccountScreens.open(GalleryActivity.class, new Intent().putExtra("BUNDLEKEY_ALBUM", from));
        GridView grid = gallery.findViewById(R.id.asset_grid);
        // The grid fills asynchronously, so the buttons are used only after it shows the one
        // photo.
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        AccountScreens.click(gallery, R.id.buttonChoose);
        AccountScreens.click(gallery, R.id.buttonChooseAll);
        AccountScreens.click(gallery, R.id.buttonAddTo);
        android.support.v4.app.FragmentManager fragments = gallery.getSupportFragmentManager();
        // The chooser fills its rows asynchronously, so the test waits until a "Tulips" row exists
        // before clicking it.
        AccountScreens.waitFor(() -> GalleryMoveToAlbumTest.row(fragments, "Tulips") != null);
        GalleryMoveToAlbumTest.row(fragments, "Tulips").findViewById(R.id.layoutItem).performClick();
        // A query that throws counts as not yet, so the wait keeps going instead of failing.
        AccountScreens.waitFor(() -> {
            try {
                return storage.listMediaOfAlbum(to.getId()).size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(photo.getId(), storage.listMediaOfAlbum(to.getId()).get(0).getId());
        // Only the latest toast is compared, so the check rules out the failure message without
        // requiring any toast.
        assertNotEquals(gallery.getString(R.string.gallery_addto_failed), ShadowToast.getTextOfLatestToast());
    }
}
