/*
 * Robolectric tests for the transfer service's rules, reusing a TransferQueuesTest instance for
 * sign-in, services and its photo helpers. Each test puts a photo or a download on a queue and
 * changes one condition. It then checks queue status, upload task status or the stored row. Where
 * a rule should hold work back, the test idles on a condition that never holds, so the queue has
 * time to act before the checks.
 */
package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.service.TransferService;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules the transfer queues run by: a user's pause holds a queue (and is remembered) until it
 * is lifted on purpose; a photo larger than the space left waits with storage full; the Wi-Fi-only
 * setting holds uploads on a mobile network until Wi-Fi connects; a photo whose file is gone fails
 * without stopping the queue; uploads and downloads left unfinished are taken up again when the
 * sync thread starts; a download of an object the cloud does not hold fails and stays listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferQueueRulesTest {

    TransferQueuesTest queues = new TransferQueuesTest();
    TransferService transfers;
    UserService users;

    @Before
    public void start() throws Exception {
        queues.start();
        transfers = queues.transfers;
        users = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    }

    int status(String id) throws Exception {
        return queues.data.getMediaByPrimaryKey(id).getStatus();
    }

    /**
     * Registers a listener on the given queue type and records the status from every update about
     * the one media id; tasks with no media are skipped.
     */
    List<Integer> listen(final String mediaId, int queueType) {
        final List<Integer> heard = new CopyOnWriteArrayList<>();
        transfers.addQueueTaskListener(new TransferService.QueueTaskListener<UploadMedia>() {
            @Override
            public void onTasksUpdated(List<UploadMedia> tasks) {
                for (UploadMedia task : tasks) {
                    if (task.getMedia() != null && mediaId.equals(task.getMedia().getId())) {
                        heard.add(task.getStatus());
                    }
                }
            }
        }, queueType);
        return heard;
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow of ConnectivityManager then reports a connected network of the
        // given type as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aPausedQueueHoldsItsPhotoUntilThePauseIsLiftedOnPurpose() throws Exception {
        transfers.updateQueueStatus(12, 2);
        // The pause is kept by the user service as well, not only in the queue.
        assertTrue(users.isTaskPaused());
        Media photo = queues.takePhoto("IMG_R001.jpg");
        transfers.addMedia(photo, 12);
        // Setting every queue to 0 does not count as lifting the pause on purpose: queue 12 must
        // still report 2 and its task must stay pending.
        transfers.setAllQueuesStatus(0);
        BackupTest.idleUntil(() -> false, 15);
        assertEquals(2, transfers.getQueueStatus(12).getStatus());
        assertEquals(UploadMedia.Status.ST_PENDING, transfers.getUploadMedias(12).get(0).getStatus());
        assertNotEquals(SyncStatus.SYNCED, status(photo.getId()));

        // This call names queue 12 directly, lifts its pause and runs it; only then does the photo
        // reach SYNCED.
        transfers.setQueueStatusAndRun(12, 0);
        assertEquals(SyncStatus.SYNCED, queues.uploaded(photo.getId()).getStatus());
    }

    @Test
    public void wifiOnlyHoldsUploadsOnAMobileNetworkUntilWifiConnects() throws Exception {
        users.setUploadNetMode(0);
        network(ConnectivityManager.TYPE_MOBILE);
        Media photo = queues.takePhoto("IMG_R002.jpg");
        transfers.addMedia(photo, 2);
        BackupTest.idleUntil(() -> false, 15);
        assertEquals(22, transfers.getQueueStatus(2).getStatus());
        assertNotEquals(SyncStatus.SYNCED, status(photo.getId()));

        network(ConnectivityManager.TYPE_WIFI);
        // Besides the shadow's new network, the service is told directly that Wi-Fi has connected.
        transfers.onNetworkChanged(true, ConnectivityManager.TYPE_WIFI);
        assertEquals(SyncStatus.SYNCED, queues.uploaded(photo.getId()).getStatus());
    }

    @Test
    public void aPhotoLargerThanTheSpaceLeftWaitsWithStorageFull() throws Exception {
        Media photo = queues.takePhoto("IMG_R007.jpg");
        users.getCurrentUser().getUserInfo().setTotal_storage(1000);
        // Free space becomes total minus used, which is size - 1, one byte short; for a 1200-byte
        // file, used is -199, so free is 1000 - (-199) = 1199.
        users.getCurrentUser().getUserInfo().setUsed_storage(1000 - photo.getOriginalFileSize() + 1);
        transfers.addMedia(photo, 2);
        BackupTest.idleUntil(() -> false, 15);
        assertEquals(24, transfers.getQueueStatus(2).getStatus());
        assertNotEquals(SyncStatus.SYNCED, status(photo.getId()));
    }

    @Test
    public void aPhotoWhoseFileIsGoneFailsAndTheQueueGoesOn() throws Exception {
        Media gone = queues.takePhoto("IMG_R003.jpg");
        // Deleting the file after the row was inserted leaves a row whose uri points at nothing.
        new File(gone.getUri()).delete();
        Media kept = queues.takePhoto("IMG_R004.jpg");
        List<Integer> heard = listen(gone.getId(), 2);
        // The missing photo is queued first, so the kept one can sync only if the queue moves past
        // the failure.
        transfers.addMedia(gone, 2);
        transfers.addMedia(kept, 2);

        assertEquals(SyncStatus.SYNCED, queues.uploaded(kept.getId()).getStatus());
        assertTrue(heard.toString(), heard.contains(UploadMedia.Status.ST_FAILED));
        assertTrue(heard.toString(), !heard.contains(UploadMedia.Status.ST_COMPLETE));
    }

    @Test
    public void workLeftUnfinishedIsTakenUpAgainWhenTheSyncThreadStarts() throws Exception {
        Media cloud = queues.takePhoto("IMG_R005.jpg");
        transfers.addMedia(cloud, 2);
        Media row = queues.uploaded(cloud.getId());
        // The album file's place is derived from type and resource id; deleting it lets the test
        // see the download recreate it.
        File target = com.garteto.camera.util.ImageLoaderFactory.getMediaFile(row.getType(), row.getResourceId());
        target.delete();
        // The download row is written straight to storage rather than through the transfer
        // service, and the next photo is inserted but never queued, so both must be found when
        // startSyncThread runs.
        queues.data.saveDownloadMedias(java.util.Collections.singletonList(
                new DownloadMedia(row, DownloadMedia.DOWNLOADMEDIA_SOURCE_PHOTO, 33)));
        Media left = queues.takePhoto("IMG_R006.jpg");

        transfers.startSyncThread();
        assertEquals(SyncStatus.SYNCED, queues.uploaded(left.getId()).getStatus());
        BackupTest.idleUntil(() -> target.exists() && queues.data.getDownloadMedias().isEmpty(), 200);
        assertTrue(target.exists());
        assertTrue(queues.data.getDownloadMedias().isEmpty());
    }

    @Test
    public void aDownloadOfAnObjectTheCloudDoesNotHoldFailsAndStaysListed() throws Exception {
        Media missing = new Media();
        missing.setId(UUID.randomUUID().toString());
        missing.setType(10);
        missing.setResourceId("none-" + UUID.randomUUID() + ".jpg");
        // The bucket exists on the server, but the random resource id names an object that was
        // never uploaded.
        missing.setBucketId("photocloud-standin");
        DownloadMedia download = new DownloadMedia(missing, DownloadMedia.DOWNLOADMEDIA_SOURCE_PHOTO, 33);
        transfers.exportDownloadMedia(download);

        BackupTest.idleUntil(() -> !transfers.getDownloadMedias().isEmpty()
                && transfers.getDownloadMedias().get(0).getStatus() == 5, 200);
        assertEquals(5, transfers.getDownloadMedias().get(0).getStatus());
        assertEquals(1, queues.data.getDownloadMedias().size());
        // The failed download stays listed both in the service and in storage, each with status 5.
        assertTrue(queues.data.getDownloadMedias().get(0).getStatus() == 5);
    }
}
