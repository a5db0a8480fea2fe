/*
 * Drives the task screen and the upload task list through real services. The first test holds
 * upload queue 2, writes a small JPEG, records it as unsynced media, adds it to that queue and
 * taps its row twice. The other tests share twoWaitingBackups, which backs up two camera photos by
 * hand with no network until the sync state reaches 21, and systemPhotos, which finds the
 * device-photo page. The last test presses pause all and resume all around switching to Wi-Fi,
 * then waits for both photos to sync.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.component.fragment.UploadTaskSystemphotosFragment;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferService;
import com.garteto.camera.sync.BackupConditionsTest;
import com.garteto.camera.sync.BackupTest;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The task screen of a signed-in user with a photo waiting in a held upload queue: it opens on
 * the upload tab, which lists the photo; a tap pauses it, another resumes it. Device photos
 * backed up offline are listed once each, on the task screen and on the upload task list; paused
 * all, they go up on Wi-Fi once resumed all.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreenTest {

    @Test
    public void aWaitingUploadIsListedAndATapPausesAndResumesIt() throws Exception {
        MainScreens.loggedIn();
        TransferService transfers = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
        // The queue is paused before the media is added, so the photo stays listed and its row can
        // be inspected.
        transfers.pauseQueue(2);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_TASK.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 16 by 16 bitmap saved as JPEG gives a real, non-empty file whose length is then
            // recorded as the original size.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        media.setType(10);
        media.setUri(photo.getPath());
        media.setResourceId("task-" + media.getId() + ".jpg");
        media.setCreateTime(System.currentTimeMillis());
        media.setOriginalFileSize(photo.length());
        media.setCreateSource(1);
        media.setStatus(SyncStatus.NOT_SYNC);
        media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
        GalleryScreens.data().insertMedia(media);
        transfers.addMedia(media, 2);

        TaskActivity screen = AccountScreens.open(TaskActivity.class, new Intent());
        assertTrue(screen.findViewById(R.id.tab1).isSelected());
        ListView list = screen.findViewById(R.id.list);
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        // A fixed 480 by 800 layout creates the list's child views, so getChildAt(0) has a view to
        // pass to performItemClick. The layout is repeated after each tap for the same reason.
        list.layout(0, 0, 480, 800);
        assertTrue(row(list).startsWith(media.getResourceId()));

        // After the first tap the row text must end with "Paused". After the second tap one row
        // must remain without that ending, so a tap toggles the row instead of removing it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(row(list), row(list).endsWith("Paused"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list), !row(list).endsWith("Paused"));
    }

    /** Two device photos backed up by hand while the phone has no network: they wait (state 21). */
    static List<String> twoWaitingBackups() throws Exception {
        MainScreens.loggedIn();
        List<String> photos = DeviceScreens.cameraPhotos("IMG_2001.jpg", "IMG_2002.jpg");
        SystemGalleryActivity gallery = DeviceGalleryTest.cameraRoll(2);
        // The network is cut before the backup starts, and the wait ends only once the sync state
        // reports 21.
        BackupConditionsTest.network(-1);
        DeviceGalleryTest.backUpByHand(gallery);
        MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        AccountScreens.waitFor(() -> sync.getSyncState().getStatus() == 21);
        return photos;
    }

    /** The device-photo page of the upload task list as the device gallery opens it. */
    static UploadTaskSystemphotosFragment systemPhotos() throws Exception {
        UploadTaskActivity screen = AccountScreens.open(UploadTaskActivity.class, new Intent().putExtra("ARGS_FROM", 1));
        // One second of looper time lets the activity attach its pages before the fragment manager
        // is searched. If no device-photo page turns up, the helper throws an AssertionError.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Fragment page : screen.getSupportFragmentManager().getFragments())
            if (page instanceof UploadTaskSystemphotosFragment)
                return (UploadTaskSystemphotosFragment) page;
        throw new AssertionError("no device-photo page");
    }

    @Test
    public void waitingDeviceBackupsAreListedOnceEach() throws Exception {
        twoWaitingBackups();
        TaskActivity screen = AccountScreens.open(TaskActivity.class, new Intent());
        assertTrue(screen.findViewById(R.id.tab1).isSelected());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Only the first row is checked for a path containing "/android".
        assertTrue(row(list), row(list).contains("/android"));

        ListView tasks = systemPhotos().getView().findViewById(R.id.list);
        // the section header and one row for each photo
        assertEquals(3, tasks.getAdapter().getCount());
    }

    @Test
    public void pauseAllThenResumeAllOnWifiLetsTheBackupsGo() throws Exception {
        List<String> photos = twoWaitingBackups();
        Button pause = systemPhotos().getView().findViewById(R.id.buttonPause);
        // The original text is kept so the test can check that the second click restores it.
        String pauseAll = pause.getText().toString();
        pause.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.task_resume_all), pause.getText().toString());

        BackupConditionsTest.activeNetwork(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi becomes the active network and the looper is idled before the resume click, so the
        // resume sees a connection.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pause.performClick();
        assertEquals(pauseAll, pause.getText().toString());
        // idleUntil is given a limit of 200 for both photos to be synced; the assert after it
        // reports the final count if they never are.
        BackupTest.idleUntil(() -> DeviceScreens.synced(photos) == 2, 200);
        assertEquals(2, DeviceScreens.synced(photos));
    }

    /**
     * Returns the toString of the adapter's item at position 0, which the tests treat as that
     * row's text.
     */
    private static String row(ListView list) {
        return list.getAdapter().getItem(0).toString();
    }
}
