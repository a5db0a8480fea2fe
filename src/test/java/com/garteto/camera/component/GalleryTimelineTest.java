/*
 * Robolectric tests that sign in a new user, seed backed-up photos through GalleryScreens, and
 * drive the albums page of the main screen and then the photo viewer. The first test starts a sync
 * through the service registered as "SYNCMOD_SERVICE" and then scans the timeline grid's adapter
 * for the photo. The other two tests open the timeline on given remote ids, tap the photo's cell,
 * and open the viewer from the intent that the tap started. All three share process-wide state
 * through SysaLinManager and the current user, so each one calls MainScreens.loggedIn before it
 * seeds or opens anything.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.MediaSyncManager;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The main screen's albums page of a signed-in user opens on the timeline; once a sync with the
 * cloud finishes (as a pull on the page starts one), the timeline lists the user's backed-up photo;
 * a tap on it opens the viewer, whose page loads the photo and opens its share, send, menu and edit.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTimelineTest {

    @Test
    public void afterASyncTheTimelineListsTheUsersPhoto() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("on-timeline.jpg", 32, 24);
        // The component is named explicitly, and CURRENTPAGE 1 selects the albums page, the page
        // that pageOf also gives for TAB_ALBUM.
        Intent intent = new Intent().setClassName("com.telroto.cloudcamera.china", CameraEntranceActivity.class.getName());
        intent.putExtra("CURRENTPAGE", 1);
        CameraEntranceActivity screen = AccountScreens.open(CameraEntranceActivity.class, intent);
        // The albums page adds its views after the activity is created, so looking up asset_grid
        // before this wait can return null.
        AccountScreens.waitFor(() -> screen.findViewById(R.id.asset_grid) != null);

        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).startSync();
        GridView grid = screen.findViewById(R.id.asset_grid);
        // The grid fills only after the sync has delivered items, so the test polls until the
        // adapter holds at least one entry.
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        boolean found = false;
        // Every position is scanned because the test does not fix the order of entries, and the
        // instanceof check skips any entry that is not a MediaItem.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // The match uses the local id from getId, while the other tests locate photos by their
            // remote id.
            if (item instanceof MediaItem && photo.getId().equals(((MediaItem) item).getMedia().getId()))
                found = true;
        }
        assertTrue(found);
    }

    @Test
    public void aBackedUpPhotoOpensInTheViewerWithItsMenu() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("in-viewer.jpg", 32, 24);
        CameraEntranceActivity screen = GalleryScreens.timeline(photo.getRemoteId());
        GridView grid = screen.findViewById(R.id.asset_grid);
        // position is an adapter index, but getChildAt counts only visible children, so the first
        // visible position is subtracted; for example, position 5 with first visible 3 gives child
        // 2.
        int position = GalleryScreens.position(grid, photo.getRemoteId());
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
        // AccountScreens.next gives the intent that the tap started, so the viewer opens exactly
        // as the tap would open it.
        MediaViewPagerActivity viewer = AccountScreens.open(MediaViewPagerActivity.class, AccountScreens.next(screen));

        // once the page shows the photo, its actions open
        AccountScreens.waitFor(viewer::isCurrentLiked);
        assertTrue(viewer.findViewById(R.id.buttonShare).isEnabled());
        assertTrue(viewer.findViewById(R.id.buttonSendTo).isEnabled());
        AccountScreens.click(viewer, R.id.buttonMore);
        // moreMenuPopup is read as a field directly, which works because the test lives in the
        // viewer's package.
        assertTrue(viewer.moreMenuPopup.isShowing());
        // on Wi-Fi the editor opens on the photo's original
        ConnectivityManager cm = (ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is switched to connected Wi-Fi only now, right before the edit button is
        // clicked, so the edit action sees Wi-Fi when it checks connectivity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        viewer.moreMenuPopup.getContentView().findViewById(R.id.buttonEdit).performClick();
        // Only the class of the next started activity is checked; its extras are not.
        assertEquals(MediaEditActivity.class.getName(), AccountScreens.next(viewer).getComponent().getClassName());
    }

    @Test
    public void aLikeAnsweredAfterASwipeLeavesTheOtherPhotoAsItIs() throws Exception {
        MainScreens.loggedIn();
        Media first = GalleryScreens.backedUpPhoto("liked-first.jpg", 32, 24);
        Media second = GalleryScreens.backedUpPhoto("liked-second.jpg", 32, 24);
        CameraEntranceActivity screen = GalleryScreens.timeline(first.getRemoteId(), second.getRemoteId());
        GridView grid = screen.findViewById(R.id.asset_grid);
        int position = GalleryScreens.position(grid, first.getRemoteId());
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
        MediaViewPagerActivity viewer = AccountScreens.open(MediaViewPagerActivity.class, AccountScreens.next(screen));
        // The viewer fills mediaItems later, and at least two items are needed so that a
        // neighbouring page exists to swipe to.
        AccountScreens.waitFor(() -> viewer.mediaItems != null && viewer.mediaItems.size() >= 2);
        int liked = viewer.currentPosition;
        Media likedMedia = viewer.mediaItems.get(liked).getMedia();
        // the user swipes on before the server answers the like of the first photo
        int other = liked == 0 ? 1 : liked - 1;
        // The id is captured before the calls, so that any overwrite by updateMedia shows up in
        // the assertion.
        String otherId = viewer.mediaItems.get(other).getMedia().getId();
        // The selection moves to the other page before updateMedia delivers the liked photo, and
        // the assertion checks that the item now selected still holds its own media.
        viewer.onPageSelected(other);
        viewer.updateMedia(likedMedia);
        assertEquals(otherId, viewer.mediaItems.get(other).getMedia().getId());
    }
}
