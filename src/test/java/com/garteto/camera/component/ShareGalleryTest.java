/*
 * Drives the shared-album grid, the photo viewer, the share screen and the device-photo picker
 * through AccountScreens, which opens screens, clicks views and returns the next started intent.
 * Albums and uploads come from SharePhotosTest, and device photos come from GalleryScreens. Result
 * intents are carried between screens by hand with receiveResult. Taps on picker cells are real
 * touch events at cell centres. The last test builds the grid adapter directly to check how its
 * date headers group photos.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.garteto.camera.album.ShareMediaItem;
import com.garteto.camera.component.adapter.ShareGalleryAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * A shared album's photos: the grid lists the photo added to the album, and a tap opens the viewer
 * on it; a chosen photo goes to the share screen. Photos of the device chosen in the picker from
 * the grid's add button are added to the album, and the picker still sends a chosen photo after a
 * rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGalleryTest {

    /**
     * Returns the first row holding a ShareMediaItem, skipping date-header rows. It returns -1
     * while the adapter is unset or no photo has loaded yet, which is what the waits test for.
     */
    static int photoPosition(GridView grid) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) instanceof ShareMediaItem)
                return i;
        return -1;
    }

    @Test
    public void theGridShowsTheAlbumsPhotoAndATapOpensTheViewer() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = SharePhotosTest.album("Beach");
        Media photo = SharePhotosTest.cloudPhoto();
        // await returns Object, so the cast to the list type is unchecked.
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
        // The position is passed as both the position and the id of the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent next = AccountScreens.next(gallery);
        assertEquals(ShareMediaViewPagerActivity.class.getName(), next.getComponent().getClassName());

        ShareMediaViewPagerActivity viewer = AccountScreens.open(ShareMediaViewPagerActivity.class, next);
        // A title of "1/1" means the viewer has loaded the album's single photo and shows the
        // first one.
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

    @Test
    public void twoDevicePhotosChosenInThePickerAreAddedToTheAlbum() throws Exception {
        MainScreens.loggedIn();
        Media first = GalleryScreens.backedUpPhoto("pier.jpg", 32, 24);
        Media second = GalleryScreens.backedUpPhoto("dunes.jpg", 32, 24);
        ShareAlbum album = SharePhotosTest.album("Coast");

        ShareGalleryActivity gallery = AccountScreens.open(ShareGalleryActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", album.getRemoteId()));
        AccountScreens.click(gallery, R.id.add_photo_from_album);
        Intent pick = AccountScreens.next(gallery);
        ChoosePhotoActivity picker = AccountScreens.open(ChoosePhotoActivity.class, pick);
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        // Both cells must be present before the taps, or the cell lookup in tap would find
        // nothing.
        AccountScreens.waitFor(() -> GalleryScreens.position(grid, first.getRemoteId()) >= 0
                && GalleryScreens.position(grid, second.getRemoteId()) >= 0);
        tap(grid, first, second);
        AccountScreens.click(picker, R.id.buttonSend);
        assertTrue(picker.isFinishing());

        // the picked photos come back to the gallery, which adds them to the album
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The album is queried until both photos have been added; adding happens after the result
        // arrives.
        AccountScreens.waitFor(() -> SharePhotosTest.shares().queryAlbumMedias(album.getMode(), album.getRemoteId(), 10, null)
                .getData().size() == 2);
    }

    @Test
    public void afterARotationThePickerStillSendsAChosenPhoto() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("jetty.jpg", 32, 24);
        // request_code 11 is passed to the picker as an extra.
        ActivityController<ChoosePhotoActivity> controller = Robolectric.buildActivity(ChoosePhotoActivity.class,
                new Intent().putExtra("request_code", 11)).setup();
        // recreate destroys the picker and builds a new one, as a rotation does, so the picker
        // must be read again from the controller afterwards.
        controller.recreate();
        ChoosePhotoActivity picker = controller.get();
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        AccountScreens.waitFor(() -> GalleryScreens.position(grid, photo.getRemoteId()) >= 0);
        tap(grid, photo);
        assertTrue(picker.findViewById(R.id.buttonSend).isEnabled());
        AccountScreens.click(picker, R.id.buttonSend);
        assertTrue(picker.isFinishing());
    }

    /** Lays the picker's grid out and taps each photo's cell, which chooses it. */
    static void tap(GridView grid, Media... photos) {
        // Giving the grid a size makes it create cells with real positions, which the touch
        // coordinates depend on.
        grid.layout(0, 0, 480, 1600);
        for (Media photo : photos) {
            // Each cell's centre comes from the GalleryTimelineDeleteTest helpers, looked up by
            // the photo.
            float[] centre = GalleryTimelineDeleteTest.centre(GalleryTimelineDeleteTest.cell(grid, photo));
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point 10 ms apart form a tap, which the grid turns into
            // an item click that chooses the photo.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        }
    }

    /**
     * Builds an item with only an album id and a join time, which is all the header grouping below
     * reads.
     */
    private static ShareMediaItem joinedAt(long time) {
        ShareMedia media = new ShareMedia();
        media.setAlbumId("a1");
        media.setJoinTime(time);
        ShareMediaItem item = new ShareMediaItem();
        item.setMedia(media);
        return item;
    }

    @Test
    public void photosOfOneLocalDayShareOneHeaderInAZoneAheadOfUtc() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 2024-05-02 07:00 and 20:00 in Shanghai, that is 2024-05-01 23:00 and 2024-05-02 12:00 UTC
            ShareGalleryAdapter adapter = new ShareGalleryAdapter(RuntimeEnvironment.getApplication(),
                    Arrays.asList(joinedAt(1714604400000L), joinedAt(1714651200000L)),
                    R.layout.layout_share_files_header, R.layout.layout_family_files_item);
            // Both photos fall on the same local date, so they share one header. Grouping by UTC
            // date would put them on different dates and make the ids differ.
            assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        } finally {
            // The default zone is global to the JVM, so it is restored even if the assert fails.
            TimeZone.setDefault(saved);
        }
    }
}
