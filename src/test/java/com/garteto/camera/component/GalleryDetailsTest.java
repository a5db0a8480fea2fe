package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.FileTransferService;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The details of a photo that came down from the cloud without them (another device sent a copy
 * of a backed-up photo with its EXIF): a tap on it in the timeline
 * opens the viewer, whose menu shows the details sheet; the sheet asks the cloud for the photo's
 * details (the row is then synced with them) and shows its EXIF values.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryDetailsTest {

    @Test
    public void theViewersDetailsFetchThePhotosExifFromTheCloud() throws Exception {
        MainScreens.loggedIn();
        Media content = GalleryScreens.backedUpPhoto("exif.jpg", 32, 24);
        String remoteId = GalleryScreens.cloudPhoto(content.getResourceId(), content.getBucketId(),
                "{\"Exif\":{\"Model\":\"Pixel Test\",\"ISO\":200,\"FNumber\":2.8,\"ExposureTime\":0.125,\"FlashMode\":1}}");
        CameraEntranceActivity screen = GalleryScreens.timeline(remoteId);
        assertEquals(SyncStatus.SYNCED_MEDIA_NOT_DETAIL, GalleryScreens.data().getMediaByRemoteId(remoteId).getStatus());

        // the screen's image of the photo is in the cache, as after an earlier look at it
        FileTransferService cache = (FileTransferService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        AccountScreens.waitFor(() -> cache.sendRequest(content.getResourceId(), content.getBucketId(), MediaVariant.ADAPT, null) != null);

        GridView grid = screen.findViewById(R.id.asset_grid);
        grid.layout(0, 0, 480, 1600);
        int position = GalleryScreens.position(grid, remoteId);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
        Intent viewerIntent = AccountScreens.next(screen);
        MediaViewPagerActivity viewer = AccountScreens.open(MediaViewPagerActivity.class, viewerIntent);
        AccountScreens.waitFor(() -> viewer.currentItem != null);
        assertEquals(remoteId, viewer.currentItem.getMedia().getRemoteId());

        // the menu opens once the page shows the photo
        AccountScreens.waitFor(viewer::isCurrentLiked);
        AccountScreens.click(viewer, R.id.buttonMore);
        viewer.moreMenuPopup.getContentView().findViewById(R.id.buttonDetail).performClick();
        AccountScreens.waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag("GalleryDetailDialog") != null);
        GalleryDetailDialog details = (GalleryDetailDialog) viewer.getSupportFragmentManager().findFragmentByTag("GalleryDetailDialog");
        AccountScreens.waitFor(() -> details.media.getStatus() == SyncStatus.SYNCED);
        assertEquals(SyncStatus.SYNCED, GalleryScreens.data().getMediaByRemoteId(remoteId).getStatus());
        assertEquals("Pixel Test", details.deviceNameView.getText().toString());
        assertEquals("200", details.isoView.getText().toString());
        assertEquals("F/" + String.format("%.1f", 2.8), details.diaphragmView.getText().toString());
        assertEquals("1/8", details.exposureView.getText().toString());
        assertEquals(viewer.getString(R.string.camera_on), details.flashLightView.getText().toString());
    }
}
