package com.garteto.camera.component;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.MediaSyncManager;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's albums page of a signed-in user opens on the timeline; once a sync with the
 * cloud finishes (as a pull on the page starts one), the timeline lists the user's backed-up photo.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTimelineTest {

    @Test
    public void afterASyncTheTimelineListsTheUsersPhoto() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("on-timeline.jpg", 32, 24);
        Intent intent = new Intent().setClassName("com.telroto.cloudcamera.china", CameraEntranceActivity.class.getName());
        intent.putExtra("CURRENTPAGE", 1);
        CameraEntranceActivity screen = AccountScreens.open(CameraEntranceActivity.class, intent);
        AccountScreens.waitFor(() -> screen.findViewById(R.id.asset_grid) != null);

        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).startSync();
        GridView grid = screen.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        boolean found = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MediaItem && photo.getId().equals(((MediaItem) item).getMedia().getId()))
                found = true;
        }
        assertTrue(found);
    }
}
