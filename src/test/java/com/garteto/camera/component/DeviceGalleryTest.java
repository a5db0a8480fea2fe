package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.garteto.camera.component.fragment.SystemGalleryChooseFragment;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.sync.BackupConditionsTest;
import com.garteto.camera.sync.BackupTest;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The device's own photos from the albums page, for a signed-in user with two photos in
 * DCIM/Camera: the camera roll opens on them; choosing both and tapping Backup puts them in the
 * cloud, and the device gallery follows the backup to its end; chosen on mobile data with uploads
 * Wi-Fi only, they wait through a sync pass and go up once Wi-Fi connects.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceGalleryTest {

    /** The device gallery as the albums page opens it, once it lists the camera roll's photos. */
    static SystemGalleryActivity cameraRoll(int photos) throws Exception {
        CameraEntranceActivity main = AccountScreens.open(CameraEntranceActivity.class, new Intent().putExtra("CURRENTPAGE", 1));
        ListView albums = main.findViewById(R.id.listView1);
        AccountScreens.waitFor(() -> albums.getAdapter().getCount() > 0);
        albums.performItemClick(null, 0, 0);
        SystemGalleryActivity gallery = AccountScreens.open(SystemGalleryActivity.class, AccountScreens.next(main));
        AccountScreens.waitFor(() -> gallery.adapter.getAlbumItems().size() == photos);
        return gallery;
    }

    /** Backup by hand from the device gallery: its chooser, every photo chosen, Backup tapped. */
    static void backUpByHand(SystemGalleryActivity gallery) throws Exception {
        DeviceScreens.syncSettled();
        AccountScreens.click(gallery, R.id.buttonManualBackup);
        SystemGalleryChooseActivity chooser = AccountScreens.open(SystemGalleryChooseActivity.class, AccountScreens.next(gallery));
        GridView grid = chooser.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> grid.getAdapter().getCount() > 0);
        ((SystemGalleryChooseFragment) chooser.getSupportFragmentManager().findFragmentById(R.id.container)).onHeaderClick(grid, null, 0);
        AccountScreens.click(chooser, R.id.buttonBackup);
    }

    @Test
    public void theCameraRollListsTheDevicePhotos() throws Exception {
        MainScreens.loggedIn();
        DeviceScreens.cameraPhotos("IMG_1001.jpg", "IMG_1002.jpg");
        cameraRoll(2);
    }

    @Test
    public void theCameraRollListsAMonthOldPhotoBeforeTodaysOne() throws Exception {
        MainScreens.loggedIn();
        List<String> photos = DeviceScreens.cameraPhotos("IMG_1031.jpg", "IMG_1032.jpg");
        ContentValues taken = new ContentValues();
        taken.put("datetaken", System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                Uri.parse("content://media/external/images/media"), taken, "_data=?", new String[]{photos.get(0)});
        SystemGalleryActivity gallery = cameraRoll(2);
        assertEquals(photos.get(0), gallery.adapter.getAlbumItems().get(0).getMedia().getLocal_source_uri());
    }

    @Test
    public void twoChosenPhotosGoUpOnBackup() throws Exception {
        MainScreens.loggedIn();
        List<String> photos = DeviceScreens.cameraPhotos("IMG_1011.jpg", "IMG_1012.jpg");
        SystemGalleryActivity gallery = cameraRoll(2);
        backUpByHand(gallery);
        BackupTest.idleUntil(() -> DeviceScreens.synced(photos) == 2, 200);
        assertEquals(2, DeviceScreens.synced(photos));
        // the device gallery below heard the backup through to its end (queue done: display 3)
        BackupTest.idleUntil(() -> gallery.importState == 3, 100);
        assertEquals(3, gallery.importState);
    }

    @Test
    public void photosBackedUpOnMobileDataWithWifiOnlyGoUpOnWifiAfterASync() throws Exception {
        MainScreens.loggedIn();
        AccountScreens.users().setUploadOnlyInWifi(true);
        List<String> photos = DeviceScreens.cameraPhotos("IMG_1021.jpg", "IMG_1022.jpg");
        SystemGalleryActivity gallery = cameraRoll(2);
        BackupConditionsTest.network(ConnectivityManager.TYPE_MOBILE);
        backUpByHand(gallery);
        MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        AccountScreens.waitFor(() -> sync.getSyncState().getStatus() == 22);
        DeviceScreens.syncSettled();
        BackupConditionsTest.network(ConnectivityManager.TYPE_WIFI);
        // sync passes go on (as pull-to-refresh starts them): a pass backs up at most every 5 s
        BackupTest.idleUntil(() -> {
            sync.startSync();
            return DeviceScreens.synced(photos) == 2;
        }, 600);
        assertEquals(2, DeviceScreens.synced(photos));
    }
}
