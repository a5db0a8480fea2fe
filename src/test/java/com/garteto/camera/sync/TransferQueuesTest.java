/*
 * Robolectric tests for the transfer service end to end, plus the helpers that
 * TransferQueueRulesTest reuses. start waits for the manager, signs in and fetches the transfer
 * and user-data services. takePhoto writes a JPEG and inserts an unsynced row; tests queue that
 * row with addMedia, and uploaded polls it until both its sync status and its upload status show
 * completion. The download test takes an uploaded row, deletes its album file, and checks that a
 * queued download brings the file back and empties both download lists.
 */
package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.service.TransferService;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The transfer service's queues (TRANSFER_SERVICE) from the app's start against the stand-in
 * server: a camera photo queued on it goes up and its row turns synced; a gallery photo handed to
 * the backup queue is saved and goes up; a cloud photo queued for download comes down into the
 * album folder.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferQueuesTest {

    TransferService transfers;
    UserDataService data;

    @Before
    public void start() throws Exception {
        StandInServer.ensureRunning();
        // Signing in needs the manager ready, so this waits first, allowing up to 600 rounds.
        BackupTest.idleUntil(() -> SysaLinManager.getInstance().isReady(), 600);
        BackupTest.signIn();
        transfers = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
        data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
    }

    /** A photo taken on the device, saved as the camera saves it, not yet synced. */
    static File photoFile(String name) throws Exception {
        // The DCIM folder under the app's files directory; mkdirs leaves it as it is when it
        // already exists.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 bitmap written as JPEG at quality 90 gives a real image file, so its
            // length is a true file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    Media takePhoto(String name) throws Exception {
        File photo = photoFile(name);
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        media.setType(10);
        media.setUri(photo.getPath());
        media.setResourceId(UUID.randomUUID() + ".jpg");
        media.setCreateTime(System.currentTimeMillis());
        // The stored size is the file's real length, which the storage-full rule in
        // TransferQueueRulesTest compares against free space.
        media.setOriginalFileSize(photo.length());
        media.setCreateSource(1);
        media.setStatus(SyncStatus.NOT_SYNC);
        media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
        // The row is only inserted, and queuing it is left to the caller, so tests can change the
        // file or settings first.
        data.insertMedia(media);
        return media;
    }

    Media uploaded(final String id) throws Exception {
        BackupTest.idleUntil(() -> {
            Media row = data.getMediaByPrimaryKey(id);
            // Both fields must show completion; SYNCED alone is not taken to mean the upload has
            // finished.
            return row.getStatus() == SyncStatus.SYNCED && row.getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED;
        }, 600);
        // Re-read after the wait, so the caller checks the row as it stands at the end.
        return data.getMediaByPrimaryKey(id);
    }

    @Test
    public void aPhotoQueuedOnTheCameraQueueGoesUpAndItsRowTurnsSynced() throws Exception {
        final List<Integer> heard = new CopyOnWriteArrayList<>();
        final Media photo = takePhoto("IMG_T001.jpg");
        // The listener is added before addMedia, so the first updates about the photo are heard.
        transfers.addQueueTaskListener(new TransferService.QueueTaskListener<UploadMedia>() {
            @Override
            public void onTasksUpdated(List<UploadMedia> tasks) {
                for (UploadMedia task : tasks) {
                    if (task.getMedia().getId().equals(photo.getId())) {
                        heard.add(task.getStatus());
                    }
                }
            }
        }, 2);
        transfers.addMedia(photo, 2);

        Media row = uploaded(photo.getId());
        assertEquals(SyncStatus.SYNCED, row.getStatus());
        assertFalse(row.getRemoteId() == null || row.getRemoteId().isEmpty());
        BackupTest.idleUntil(() -> heard.contains(UploadMedia.Status.ST_COMPLETE), 600);
        assertTrue(heard.toString(), heard.contains(UploadMedia.Status.ST_COMPLETE));
    }

    @Test
    public void aGalleryPhotoHandedToTheBackupQueueIsSavedAndGoesUp() throws Exception {
        File shot = photoFile("IMG_T003.jpg");
        Media gallery = new Media();
        gallery.setType(10);
        gallery.setUri(shot.getPath());
        gallery.setLocal_source_uri(shot.getPath());
        gallery.setCreateTime(System.currentTimeMillis());
        gallery.setOriginalFileSize(shot.length());
        gallery.setStatus(SyncStatus.SYSTEM_FILE);

        // The gallery row has no id of its own, so it is found afterwards by its local path; the
        // saved row must carry create source 2, unlike takePhoto's 1.
        transfers.addSystemMedias(java.util.Collections.singletonList(gallery), 12, true);
        Media saved = data.getMediaByLocalResourceUrl(shot.getPath());
        assertEquals(2, saved.getCreateSource());
        Media row = uploaded(saved.getId());
        assertEquals(SyncStatus.SYNCED, row.getStatus());
        assertFalse(row.getRemoteId() == null || row.getRemoteId().isEmpty());
    }

    @Test
    public void aCloudPhotoQueuedForDownloadComesDownIntoTheAlbumFolder() throws Exception {
        Media photo = takePhoto("IMG_T002.jpg");
        transfers.addMedia(photo, 2);
        Media row = uploaded(photo.getId());
        final File target = ImageLoaderFactory.getMediaFile(row.getType(), row.getResourceId());
        target.delete();

        // The file was deleted just before this call, so its existence afterwards can only come
        // from this download.
        transfers.exportDownloadMedia(new DownloadMedia(row, DownloadMedia.DOWNLOADMEDIA_SOURCE_PHOTO, 33));
        BackupTest.idleUntil(() -> target.exists() && transfers.getDownloadMedias().isEmpty(), 600);
        assertTrue(target.getPath(), target.exists());
        assertTrue(target.length() > 0);
        assertTrue(transfers.getDownloadMedias().isEmpty());
        // Both the service's list and the stored download rows must end empty.
        assertTrue(data.getDownloadMedias().isEmpty());
    }
}
