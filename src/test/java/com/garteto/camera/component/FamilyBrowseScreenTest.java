/*
 * Seeds family albums through the family service and then drives the screens:
 * CameraEntranceActivity's family page, FamilyGalleryActivity and FamilyMediaViewPagerActivity.
 * Setup runs through FamilyJoinTest.await and FamilyManageTest.as and family(). The helpers
 * galleryFromFamilyPage and viewerOfItsPhoto are called in that order, and each waits on an
 * adapter before clicking. A third test opens the gallery with the id "no-such-album" and checks
 * the result code that the notice's button leaves.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.FamilyJoinTest.await;
import static com.garteto.camera.component.FamilyManageTest.as;
import static com.garteto.camera.component.FamilyManageTest.family;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.component.fragment.FamilyAlbumMainFragment;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.service.ResultCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Browsing a family album from the main screen's family page as a member who joined it: the album
 * list opens the album's gallery with the owner's photo, the photo opens the viewer, and the
 * viewer saves it into the member's own photos.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class FamilyBrowseScreenTest {

    @Test
    public void aMemberOpensTheAlbumFromTheFamilyPageAndSavesItsPhoto() throws Exception {
        as(null);
        FamilyAlbum album = FamilyScreens.createdAlbum("Cousins");
        Media photo = FamilyPhotosTest.backedUp("IMG_COUSINS.jpg");
        // await collects what the callback passes on. The raw ResultCallback cast is why the class
        // suppresses unchecked and rawtypes warnings.
        await(cb -> family().convertMediaToFamily(album.getRemoteId(), Collections.singletonList(photo), (ResultCallback) cb));
        // [0] is the first value the callback passed on, here the WatchWord for the album at these
        // coordinates.
        WatchWord word = (WatchWord) await(cb -> family().requestWatchWordByLocation(album.getRemoteId(), 2.35, 48.85, (ResultCallback) cb))[0];
        as(null);
        // The album is requested by that word at the same coordinates it was made for.
        await(cb -> family().requestAlbumByLocation(word.getWatchWord(), 2.35, 48.85, (ResultCallback) cb));

        FamilyGalleryActivity gallery = galleryFromFamilyPage();
        // The gallery's title shows the name the album was created with.
        assertEquals("Cousins", gallery.titleView.getText().toString());
        FamilyMediaViewPagerActivity viewer = viewerOfItsPhoto(gallery);
        viewer.findViewById(R.id.buttonSave).performClick();
        // Saving reports through a toast, so the test polls until the latest toast is the success
        // string.
        AccountScreens.waitFor(() -> viewer.getString(R.string.family_save_picture_successed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theViewerShowsTheAlbumsPhotoAgainAfterAnEdit() throws Exception {
        as(null);
        FamilyAlbum album = FamilyScreens.createdAlbum("Nephews");
        Media photo = FamilyPhotosTest.backedUp("IMG_NEPHEWS.jpg");
        await(cb -> family().convertMediaToFamily(album.getRemoteId(), Collections.singletonList(photo), (ResultCallback) cb));

        FamilyMediaViewPagerActivity viewer = viewerOfItsPhoto(galleryFromFamilyPage());

        // back from the editor with a saved edit: the viewer reloads from the first page
        viewer.onActivityResult(5, Activity.RESULT_OK, null);
        // After the reload mediaList must again hold exactly the album's one photo.
        AccountScreens.waitFor(() -> viewer.mediaList.size() == 1);
    }

    @Test
    public void anAlbumIdThatIsNotFoundShowsTheNoticeWhichClosesTheGallery() throws Exception {
        as(null);
        // With an id that no album has, the gallery shows a notice dialog, and the next line
        // clicks its first action button.
        FamilyGalleryActivity gallery = open(FamilyGalleryActivity.class, new Intent().putExtra("EXTRAS_ALBUM_ID", "no-such-album"));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layoutActionButtons)).getChildAt(0).performClick();
        // That button leaves result code 2503 on the gallery.
        assertEquals(2503, shadowOf(gallery).getResultCode());
    }

    /** The main screen's family page, its one album tapped: the album's gallery. */
    static FamilyGalleryActivity galleryFromFamilyPage() throws Exception {
        Intent start = new Intent().putExtra("CURRENTPAGE", CameraEntranceActivity.PAGE_FAMILY);
        CameraEntranceActivity main = open(CameraEntranceActivity.class, start);
        FamilyAlbumMainFragment page = (FamilyAlbumMainFragment) main.getPage();
        ListView albums = (ListView) page.getView().findViewById(R.id.togetherList);
        // The album list fills asynchronously; exactly one album is expected before tapping.
        AccountScreens.waitFor(() -> albums.getAdapter().getCount() == 1);
        // The click passes a real row view, position 0 and the adapter's id for that row, as a
        // user's tap would.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, albums.getAdapter().getItemId(0));
        Intent galleryIntent = next(main);
        // The started intent must target the gallery before it is opened from it.
        assertEquals(FamilyGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        return open(FamilyGalleryActivity.class, galleryIntent);
    }

    /** The gallery's one photo tapped: the viewer, once it shows the photo. */
    static FamilyMediaViewPagerActivity viewerOfItsPhoto(FamilyGalleryActivity gallery) throws Exception {
        GridView grid = gallery.gridView;
        AccountScreens.waitFor(() -> gallery.adapter.getCount() == 1);
        // Cells before the first FamilyMediaItem are skipped; gallery.adapter counting one item
        // does not mean cell 0 of the grid holds the photo.
        int cell = 0;
        while (!(grid.getAdapter().getItem(cell) instanceof FamilyMediaItem))
            cell++;
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
        FamilyMediaViewPagerActivity viewer = open(FamilyMediaViewPagerActivity.class, next(gallery));
        // Returns only once the viewer has a current item, so callers never act on an empty
        // viewer.
        AccountScreens.waitFor(() -> viewer.currentItem != null);
        return viewer;
    }
}
