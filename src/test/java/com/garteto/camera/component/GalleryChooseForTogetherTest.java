/*
 * Each test signs in through MainScreens, backs up a small JPEG through GalleryScreens and reaches
 * the storage service by name from SysaLinManager. It then drives a screen only by clicks and
 * waits through AccountScreens, checking the outcome both on the screen and in storage. The static
 * helpers at the end build albums and put a photo into them, blocking until storage reports it,
 * because the screens under test read that storage state when they start.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.garteto.camera.component.fragment.TogetherChooseAlbumFragment;
import com.garteto.camera.component.fragment.TogetherChooseTimelineFragment;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageResultCallback;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Choosing photos of an album for a together album: choose-all and done put the album's photo
 * into the together album, and the screen closes reporting that the album changed. A tap on the
 * only photo turns choose-all into deselect, there and on the add screen's timeline page, and the
 * camera-roll entry of its album page opens the camera roll.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryChooseForTogetherTest {

    @Test
    public void theChosenPhotosGoIntoTheTogetherAlbum() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("for-together.jpg", 32, 24);
        // The service is looked up by its registered name and cast; the other tests and helpers
        // take the same instance.
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        Album source = albumHolding(storage, "Walks", photo);
        Album together = album(storage, "Picnic", 3);

        // Both extras are needed: the source album fills the grid, and the id of the together
        // album (type 3 here) names where done puts the chosen photos.
        TogetherChooseGalleryActivity screen = AccountScreens.open(TogetherChooseGalleryActivity.class, new Intent()
                .putExtra("BUNDLEKEY_ALBUM", source).putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", together.getId()));
        GridView grid = screen.findViewById(R.id.asset_grid);
        // Loading is asynchronous, so the test waits for an adapter that holds something and
        // choose-all has the photo to pick.
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        AccountScreens.click(screen, R.id.buttonChooseAll);
        AccountScreens.click(screen, R.id.buttonDone);
        // The result code and extras are read only once the activity is finishing.
        AccountScreens.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of -1 makes a missing extra fail, since the test expects 1.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT", -1));
        // The together album was made empty just above, so index 0 must be the one chosen photo.
        assertEquals(photo.getId(), storage.listMediaOfAlbum(together.getId()).get(0).getId());
    }

    @Test
    public void afterARotationTheChosenPhotosStillGoIntoTheTogetherAlbum() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("turned-for-together.jpg", 32, 24);
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        Album source = albumHolding(storage, "Trips", photo);
        Album together = album(storage, "Party", 3);

        // setup() takes the activity through create, start and resume before the rotation is
        // simulated.
        ActivityController<TogetherChooseGalleryActivity> controller = Robolectric.buildActivity(TogetherChooseGalleryActivity.class, new Intent()
                .putExtra("BUNDLEKEY_ALBUM", source).putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", together.getId())).setup();
        // recreate() destroys the activity and builds a new one from the same intent and saved
        // state, so the old instance must not be used after this.
        controller.recreate();
        // get() now returns the rebuilt activity, whose grid is looked up afresh.
        TogetherChooseGalleryActivity screen = controller.get();
        GridView grid = screen.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        AccountScreens.click(screen, R.id.buttonChooseAll);
        AccountScreens.click(screen, R.id.buttonDone);
        AccountScreens.waitFor(screen::isFinishing);
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT", -1));
        assertEquals(photo.getId(), storage.listMediaOfAlbum(together.getId()).get(0).getId());
    }

    @Test
    public void theGalleryChoosersOpenForSendingWithoutExtras() throws Exception {
        MainScreens.loggedIn();
        // Both choosers are opened with an empty intent, and each must still show the send label
        // on its send button.
        for (Activity chooser : new Activity[] {AccountScreens.open(GalleryChooseActivity.class, new Intent()),
                AccountScreens.open(GalleryGridHeaderChooseActivity.class, new Intent())})
            assertEquals(chooser.getString(R.string.sendphoto_send), ((Button) chooser.findViewById(R.id.buttonSend)).getText().toString());
    }

    @Test
    public void tappingTheOnlyPhotoOffersDeselect() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("tapped-for-together.jpg", 32, 24);
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        TogetherChooseGalleryActivity screen = AccountScreens.open(TogetherChooseGalleryActivity.class, new Intent()
                .putExtra("BUNDLEKEY_ALBUM", albumHolding(storage, "Hikes", photo))
                .putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", album(storage, "Fair", 3).getId()));
        tapAndSeeDeselect(screen, photo);
    }

    @Test
    public void onTheAddPagesTappingTheOnlyPhotoOffersDeselectAndTheCameraRollOpens() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("timeline-for-together.jpg", 32, 24);
        // A bare FragmentActivity hosts the two add pages, which therefore run without their usual
        // screen.
        FragmentActivity host = AccountScreens.open(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TogetherChooseTimelineFragment())
                .add(android.R.id.content, new TogetherChooseAlbumFragment()).commitNow();
        // The grid is searched across the whole host, reaching whichever added page holds
        // asset_grid.
        tapAndSeeDeselect(host, photo);

        ListView albums = host.findViewById(R.id.listView1);
        // The album page also loads asynchronously, so the click waits for at least one row.
        AccountScreens.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0);
        // Row 0 is clicked with a view freshly made by the adapter, as a tap on the camera-roll
        // entry.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        // The next started intent must target the camera-roll activity.
        assertEquals(SystemGalleryActivity.class.getName(), AccountScreens.next(host).getComponent().getClassName());
    }

    /** Taps the photo, the grid's only one, and checks that choose-all now reads deselect. */
    static void tapAndSeeDeselect(Activity screen, Media photo) throws Exception {
        GridView grid = screen.findViewById(R.id.asset_grid);
        // The photo is found by its remote id, since grid items carry the backed-up media.
        AccountScreens.waitFor(() -> GalleryScreens.position(grid, photo.getRemoteId()) >= 0);
        // The position is computed again because the wait's lambda cannot hand it out.
        int at = GalleryScreens.position(grid, photo.getRemoteId());
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        assertEquals(screen.getString(R.string.gallery_select_deselect),
                ((Button) screen.findViewById(R.id.buttonChooseAll)).getText().toString());
    }

    /** An album of type 2 with this title, once the photo is in it. */
    static Album albumHolding(CloudMediaService storage, String title, Media photo) throws Exception {
        // Type 2 is the type these source albums are made with.
        Album source = album(storage, title, 2);
        // The link is made with a no-op callback; success is judged by polling storage below.
        storage.fetchFamilyMediaByIds(source.getId(), new ArrayList<>(Collections.singletonList(photo.getId())), ignored());
        AccountScreens.waitFor(() -> {
            try {
                // Exactly one medium is expected, as the album was just made; a failing query
                // counts as not yet.
                return storage.listMediaOfAlbum(source.getId()).size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        return source;
    }

    static Album album(CloudMediaService storage, String title, int type) throws Exception {
        // A one-element array lets the anonymous callback store the album, since the local itself
        // must stay effectively final.
        final Album[] made = new Album[1];
        storage.fetchAlbums(title, type, new StorageResultCallback<Album>() {
            public void onSuccess(Album album) { }
            public void onError(Album album) { }
            // Only this outcome stores the album; the other two leave made[0] null and the wait
            // keeps polling.
            public void onCancel(Album album) { made[0] = album; }
        });
        AccountScreens.waitFor(() -> made[0] != null);
        return made[0];
    }

    /**
     * Callback whose three outcomes do nothing, for calls whose effect is checked by polling
     * instead.
     */
    static <T> StorageResultCallback<T> ignored() {
        return new StorageResultCallback<T>() {
            public void onSuccess(T t) { }
            public void onError(T t) { }
            public void onCancel(T t) { }
        };
    }
}
