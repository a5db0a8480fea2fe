/*
 * Drives the together album gallery, its photo viewer and its date adapter under Robolectric,
 * against the together service. Most tests log in, create an album, add backed-up photos and list
 * the albums. They then hand the first album to a screen through the "BUNDLEKEY_TOGETHER" extra.
 * Service setup goes through the blocking call helper, so the data exists before any screen opens.
 * Screens come from the shared open helper, or from an ActivityController where a test must
 * destroy or recreate them. Because the main looper only runs when idled, asynchronous results are
 * awaited by polling rather than asserted at once.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.TogetherInfoTest.call;
import static com.garteto.camera.component.TogetherInfoTest.together;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garteto.camera.component.adapter.TogetherDateAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.testing.HeldPool;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A together album's gallery for its creator: a member's photo shows by time and under that
 * member, and the photo opens the viewer, whose like saves it for the creator. Deleting a photo
 * whose thumbnail is not cached opens its dialog at once; the thumbnail downloads in the background.
 * A delete in the viewer that the server refuses is reported as failed; one it accepts puts the
 * next photo in the deleted one's place.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherGalleryScreenTest {

    /** The first photo cell of a sort page's grid, once the page has loaded one photo. */
    static int photoCell(Fragment page) throws Exception {
        // Polls for at most 3000 rounds, each moving the main looper's clock 50 ms and sleeping 10
        // ms: about 150 s of looper time and at least 30 s of wall time before the assertion below
        // fails.
        GridView grid = (GridView) page.getView().findViewById(R.id.asset_grid);
        // the page's first load starts from a delayed pull-to-refresh
        for (int i = 0; i < 3000 && cellOf(grid) < 0; i++) {
            // Advancing the clock is what lets a delayed post, such as the refresh that starts the
            // first load, come due and run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The real sleep gives background threads time to answer, since idling the looper does
            // not run them.
            Thread.sleep(10);
        }
        // If the loop ran out, the test fails here instead of handing -1 to the caller's
        // performItemClick.
        assertTrue(cellOf(grid) >= 0);
        // The result is an adapter position, so it can be above 0 when items that are not Media
        // come first.
        return cellOf(grid);
    }

    /**
     * Returns the first position whose item is a Media, or -1 when the grid has no adapter yet or
     * none of its items is one; the null check lets photoCell poll before the page sets its
     * adapter.
     */
    static int cellOf(GridView grid) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) instanceof Media)
                return i;
        return -1;
    }

    @Test
    public void theGalleryShowsAMembersPhotoByTimeAndByMemberAndTheViewerLikesIt() throws Exception {
        // The returned account is kept so that login can switch back to it after the second
        // loggedIn below.
        String owner = MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Picnic", "", 3, c)).getRemoteId();
        // A second account joins and adds the photo, so the photo belongs to a member who is not
        // the creator.
        MainScreens.loggedIn();
        call((ServiceCallback<String> c) -> together().joinTogether(albumId, c));
        Media photo = FamilyPhotosTest.backedUp("IMG_PICNIC.jpg");
        call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, Collections.singletonList(photo.getRemoteId()), c));

        // Back as the creator, who is the one whose like must save the member's photo.
        MainScreens.login(owner);
        // the album as the shoot-together list hands it on (that list's page, AlbumContainerFragment, is not in the build yet)
        List<TogetherAlbum> mine = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c));
        TogetherGalleryActivity gallery = open(TogetherGalleryActivity.class, new Intent().putExtra("BUNDLEKEY_TOGETHER", mine.get(0)));
        assertEquals("Picnic", ((android.widget.TextView) gallery.findViewById(R.id.textViewTitle)).getText().toString());

        int first = photoCell(gallery.timelineFragment);
        GridView byTime = (GridView) gallery.timelineFragment.getView().findViewById(R.id.asset_grid);
        // performItemClick needs a row view; getView with a null convert view builds a fresh one
        // for the found position.
        byTime.performItemClick(byTime.getAdapter().getView(first, null, byTime), first, 0);
        // This viewer intent is only inspected, never opened; position 0 is expected whatever grid
        // index the clicked cell had.
        Intent timeViewer = next(gallery);
        assertEquals(0, timeViewer.getIntExtra("BUNDLEKEY_MEDIAPOSITION", -1));
        assertEquals(0, timeViewer.getIntExtra("BUNDLEKEY_TOGETHER_MEDIA_SORT_TYPE", -1));
        // The member page loads separately, so it is polled in the same way.
        int cell = photoCell(gallery.userFragment);
        GridView byMember = (GridView) gallery.userFragment.getView().findViewById(R.id.asset_grid);
        byMember.performItemClick(byMember.getAdapter().getView(cell, null, byMember), cell, 0);
        Intent viewerIntent = next(gallery);
        // Sort type 1 marks the member page, against 0 for the time page above.
        assertEquals(1, viewerIntent.getIntExtra("BUNDLEKEY_TOGETHER_MEDIA_SORT_TYPE", -1));
        TogetherMediaViewPagerActivity viewer = open(TogetherMediaViewPagerActivity.class, viewerIntent);
        // The viewer resolves its current photo asynchronously, so it is awaited before being
        // compared.
        AccountScreens.waitFor(() -> viewer.currentPhoto != null);
        assertEquals(photo.getRemoteId(), viewer.currentPhoto.getRemoteId());
        viewer.findViewById(R.id.buttonLike).performClick();
        // The save runs asynchronously; only the success toast shows that the like went through.
        AccountScreens.waitFor(() -> viewer.getString(R.string.together_save_successed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhotosDeleteDialogOpensWithoutWaitingForItsThumbnailToDownload() throws Exception {
        MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Beach", "", 3, c)).getRemoteId();
        Media photo = FamilyPhotosTest.backedUp("IMG_BEACH.jpg");
        call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, Collections.singletonList(photo.getRemoteId()), c));
        List<TogetherAlbum> mine = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c));
        TogetherGalleryActivity gallery = open(TogetherGalleryActivity.class, new Intent().putExtra("BUNDLEKEY_TOGETHER", mine.get(0)));
        // Waits until the photo is on the page, so that choose-all below has something to select.
        photoCell(gallery.timelineFragment);
        // the thumbnail the backup cached leaves the cache
        StorageCacheService cache = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        // Dropping the cached thumbnail forces the delete dialog to fetch it.
        cache.deleteCacheFile(photo.getResourceId(), MediaVariant.THUMBNAIL);

        View page = gallery.timelineFragment.getView();
        page.findViewById(R.id.buttonChooseAll).performClick();
        page.findViewById(R.id.buttonDelete).performClick();
        // the dialog is up with no thumbnail yet: the main thread did not download it (Android refuses that)
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checked straight after the click with no idling, so the dialog cannot have waited for
        // the download.
        assertTrue(dialog.isShowing());
        assertNull(((ImageView) dialog.findViewById(R.id.imageViewPreview1)).getDrawable());
        // it downloads in the background
        AccountScreens.waitFor(() -> cache.isFileReady(photo.getResourceId(), photo.getBucketId(), MediaVariant.THUMBNAIL));
    }

    @Test
    public void aDeleteTheServerRefusesIsReportedAsFailed() throws Exception {
        MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Lake", "", 3, c)).getRemoteId();
        Media photo = FamilyPhotosTest.backedUp("IMG_LAKE.jpg");
        call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, Collections.singletonList(photo.getRemoteId()), c));
        List<TogetherAlbum> mine = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c));
        // The viewer is opened directly at position 0, without going through the gallery.
        TogetherMediaViewPagerActivity viewer = open(TogetherMediaViewPagerActivity.class,
                new Intent().putExtra("BUNDLEKEY_TOGETHER", mine.get(0)).putExtra("BUNDLEKEY_MEDIAPOSITION", 0));
        AccountScreens.waitFor(() -> viewer.currentPhoto != null);
        // the album is disbanded meanwhile, so the server refuses the delete
        call((ServiceCallback<String> c) -> together().disbandTogether(albumId, c));

        viewer.findViewById(R.id.buttonMore).performClick();
        // The delete button sits in the popup that the more button opens, reached through the
        // application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.buttonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        // Waiting for any toast and then comparing makes a wrong message fail with its text rather
        // than time out.
        AccountScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(viewer.getString(R.string.gallery_delete_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoDeletedInTheViewerGivesWayToTheNextOne() throws Exception {
        MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Creek", "", 3, c)).getRemoteId();
        Media first = FamilyPhotosTest.backedUp("IMG_CREEK1.jpg");
        Media second = FamilyPhotosTest.backedUp("IMG_CREEK2.jpg");
        call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, Arrays.asList(first.getRemoteId(), second.getRemoteId()), c));
        List<TogetherAlbum> mine = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c));
        TogetherMediaViewPagerActivity viewer = open(TogetherMediaViewPagerActivity.class,
                new Intent().putExtra("BUNDLEKEY_TOGETHER", mine.get(0)).putExtra("BUNDLEKEY_MEDIAPOSITION", 0));
        AccountScreens.waitFor(() -> viewer.currentPhoto != null);
        // The second photo's id is read before the delete, because the list changes once the photo
        // is removed.
        String next = viewer.photoList.get(1).getRemoteId();

        viewer.findViewById(R.id.buttonMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.buttonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        // The success toast is awaited first, so currentPhoto is read only after the delete has
        // been handled.
        AccountScreens.waitFor(() -> viewer.getString(R.string.gallery_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // the next photo slid into the same place, and the viewer now acts on it
        assertEquals(next, viewer.currentPhoto.getRemoteId());
    }

    @Test
    public void aViewerLeftWhileItsDeleteRunsTakesTheAnswerCalmly() throws Exception {
        MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Pond", "", 3, c)).getRemoteId();
        Media photo = FamilyPhotosTest.backedUp("IMG_POND.jpg");
        call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, Collections.singletonList(photo.getRemoteId()), c));
        List<TogetherAlbum> mine = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c));
        // Built through a controller so that the test can drive the viewer through pause, stop and
        // destroy.
        ActivityController<TogetherMediaViewPagerActivity> screen = Robolectric.buildActivity(TogetherMediaViewPagerActivity.class,
                new Intent().putExtra("BUNDLEKEY_TOGETHER", mine.get(0)).putExtra("BUNDLEKEY_MEDIAPOSITION", 0)).setup();
        TogetherMediaViewPagerActivity viewer = screen.get();
        AccountScreens.waitFor(() -> viewer.currentPhoto != null);

        // the shared executor's threads are held, so the delete is answered only after the viewer is gone
        CountDownLatch release = HeldPool.hold();
        try {
            viewer.findViewById(R.id.buttonMore).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.buttonDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
            // The viewer is destroyed while its delete is still queued.
            screen.pause().stop().destroy();
        } finally {
            // Released in finally so that a failing click cannot leave the shared pool blocked for
            // later service calls.
            release.countDown();
        }
        // The success toast still arrives after destroy, so the late answer is handled without the
        // screen.
        AccountScreens.waitFor(() -> viewer.getString(R.string.gallery_delete_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRotatedGalleryStillShowsThePhotoByTimeAndByMember() throws Exception {
        MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Garden", "", 3, c)).getRemoteId();
        Media photo = FamilyPhotosTest.backedUp("IMG_GARDEN.jpg");
        call((ServiceCallback<List<TogetherPhoto>> c) -> together().addPhotos(albumId, Collections.singletonList(photo.getRemoteId()), c));
        List<TogetherAlbum> mine = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c));
        ActivityController<TogetherGalleryActivity> screen = Robolectric.buildActivity(TogetherGalleryActivity.class,
                new Intent().putExtra("BUNDLEKEY_TOGETHER", mine.get(0))).setup();

        // recreate swaps in a new activity instance, so the fragments are read from screen.get()
        // only afterwards.
        screen.recreate();
        TogetherGalleryActivity gallery = screen.get();
        photoCell(gallery.timelineFragment);
        photoCell(gallery.userFragment);
    }

    @Test
    public void photosTakenEarlyAndLateOnOneLocalDayShareOneDateHeader() {
        // The default zone is JVM-wide; it is saved here and restored in finally so later tests
        // are unaffected.
        TimeZone before = TimeZone.getDefault();
        // A fixed zone makes the local-day boundary the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            TogetherPhoto evening = new TogetherPhoto();
            evening.setCreateTime(1777723200000L); // 2026-05-02 20:00 in Shanghai
            TogetherPhoto morning = new TogetherPhoto();
            morning.setCreateTime(1777653000000L); // 2026-05-02 00:30 in Shanghai
            TogetherDateAdapter adapter = new TogetherDateAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(),
                    R.layout.layout_time_sort_header, R.layout.layout_files_item);
            // The photos are given newest first, the reverse of their capture order.
            adapter.setPhotos(Arrays.asList(evening, morning));
            // In UTC, 00:30 at UTC+8 falls on the previous day (16:30), so the two ids match only
            // if days are counted in the default zone.
            assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
